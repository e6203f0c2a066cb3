package com.minenia.emoji.customview.utils;

import android.content.Context;

import java.io.File;

/**
 * Saves an image from its URL to a file in the app's cache.
 */
public class ImageSaveUtil {

    public static void getGif(String url, Context context, OnSaveListener listener) {
        String name = "emoji_" + System.currentTimeMillis() + url.substring(url.lastIndexOf('.'));
        DownloadUtil.get().download(url, context.getCacheDir().getAbsolutePath(), name, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                listener.onSave(file.getAbsolutePath());
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(Exception e) {
                listener.onSave(null);
            }
        });
    }

    /** path is null when the image could not be saved. */
    public interface OnSaveListener {
        void onSave(String path);
    }
}
