package com.minenia.emoji.customview.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;

import java.io.InputStream;

/**
 * Decodes every frame of a GIF with Glide's decoder.
 */
public class CustomGifDecoder {

    private GifFrame[] frames = new GifFrame[0];

    /** 0 when the GIF decoded, 1 when the data is not a GIF, another value when it can't be read. */
    public int read(InputStream in) {
        GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }
        });
        int status = decoder.read(in, 0);
        if (status == GifDecoder.STATUS_OK && decoder.getFrameCount() == 0) {
            // Glide's decoder keeps its own status, which a header that is not a GIF's leaves OK.
            return GifDecoder.STATUS_FORMAT_ERROR;
        }
        if (status != GifDecoder.STATUS_OK) {
            return status;
        }
        frames = new GifFrame[decoder.getFrameCount()];
        decoder.resetFrameIndex();
        for (int i = 0; i < frames.length; i++) {
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) {
                return GifDecoder.STATUS_PARTIAL_DECODE;
            }
            frames[i] = new GifFrame(frame.copy(Bitmap.Config.ARGB_8888, false), decoder.getDelay(i));
        }
        return status;
    }

    public GifFrame[] getFrames() {
        return frames;
    }

    public static class GifFrame {
        public Bitmap image;
        /** Milliseconds. */
        public int delay;

        public GifFrame(Bitmap image, int delay) {
            this.image = image;
            this.delay = delay;
        }
    }
}
