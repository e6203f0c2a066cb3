package com.minenia.emoji.customview.utils.gif;

import android.graphics.Bitmap;

import com.bumptech.glide.gifencoder.AnimatedGifEncoder;

/**
 * Writes an animated, looping GIF with Glide's encoder.
 */
public class GIFEncoder {

    private final AnimatedGifEncoder encoder = new AnimatedGifEncoder();

    /** Takes the frame size from the first frame; frames are added with addFrame. */
    public void init(Bitmap firstFrame) {
        encoder.setSize(firstFrame.getWidth(), firstFrame.getHeight());
        encoder.setRepeat(0);
    }

    public void setFrameRate(float fps) {
        encoder.setFrameRate(fps);
    }

    public void start(String path) {
        encoder.start(path);
    }

    public void addFrame(Bitmap frame) {
        encoder.addFrame(frame);
    }

    public void finish() {
        encoder.finish();
    }
}
