/*
 * Single shared downloader. Each download call runs on a cached thread pool, streams the HTTP body
 * into destFileName.part in destFileDir, and renames that file to the final name only after the
 * stream has closed. Callbacks are posted to the main looper. During the transfer onDownloading
 * receives whole-percent progress capped at 99. After the rename it receives 100, followed by
 * onDownloadSuccess. On failure the partial file is removed and onDownloadFailed is called. A
 * non-200 response, an I/O error and a failed rename all take the failure path.
 */
package com.minenia.emoji.customview.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a file on a background thread and reports on the main thread. Progress reaches 100
 * only once the file is completely written.
 */
public class DownloadUtil {

    private static final DownloadUtil sInstance = new DownloadUtil();
    /**
     * A cached pool gives each concurrent download its own thread and reuses idle ones.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static DownloadUtil get() {
        return sInstance;
    }

    public void download(String url, String destFileDir, String destFileName, OnDownloadListener listener) {
        // Created on the calling thread but bound to the main looper, so callbacks reach the main
        // thread whatever thread called download.
        Handler handler = new Handler(Looper.getMainLooper());
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(destFileDir, destFileName);
                // The final name is written only by the rename, after the whole body has gone into
                // this separate file.
                File part = new File(destFileDir, destFileName + ".part");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any status other than 200 is treated as a failure.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    // This is -1 when the server sends no length. Progress then stays at 0 until
                    // the final 100.
                    long total = connection.getContentLengthLong();
                    // Creates any missing directories for destFileDir. If that fails, opening the
                    // output stream throws and the failure path runs.
                    part.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int last = -1;
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // For example, 5,000 of 20,000 bytes gives 25. The cap of 99 saves 100
                            // for the moment the file is in place, even if the body is longer than
                            // the stated length.
                            int progress = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                            // Posts only when the whole percent changes, which means about 100
                            // callbacks at most rather than one for every 8 KB read.
                            if (progress != last) {
                                last = progress;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloading(progress);
                                    }
                                });
                            }
                        }
                    }
                    // renameTo returns false instead of throwing, so a false result is turned into
                    // an exception for the shared failure path.
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot write " + file);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloading(100);
                            listener.onDownloadSuccess(file);
                        }
                    });
                } catch (Exception e) {
                    // Removes the partial file on any failure and leaves the final file alone.
                    part.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailed(e);
                        }
                    });
                }
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
