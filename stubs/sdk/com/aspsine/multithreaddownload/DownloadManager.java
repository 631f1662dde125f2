// Stand-in for the multithreaddownload library: downloads a URL to a file over HttpURLConnection.
package com.aspsine.multithreaddownload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each download runs on its own background thread, in one piece, and writes the file
 * folder/title. The CallBack hears every step on the main thread. A failed download leaves no
 * file behind.
 */
public class DownloadManager {

    private static final int TIMEOUT_MS = 15000;

    private static DownloadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Here the tag only names the download thread; the library also keys each download by its tag
     * so it can later be paused or cancelled, which this stub does not offer.
     */
    public void download(final DownloadRequest request, String tag, final CallBack callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStarted();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(request, callBack);
            }
        }, "download-" + tag).start();
    }

    private void fetch(DownloadRequest request, final CallBack callBack) {
        File file = new File(request.folder, request.title.toString());
        HttpURLConnection connection = null;
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onConnecting();
                }
            });
            connection = (HttpURLConnection) new URL(request.uri).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + request.uri);
            }
            String length = connection.getHeaderField("Content-Length");
            final long total = length != null ? Long.parseLong(length.trim()) : -1;
            final boolean rangeSupport = "bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onConnected(total, rangeSupport);
                }
            });

            request.folder.mkdirs();
            long finished = 0;
            int lastProgress = -2;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    finished += read;
                    final int progress = total > 0 ? (int) (finished * 100 / total) : -1;
                    if (progress != lastProgress || total <= 0) {
                        lastProgress = progress;
                        final long done = finished;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onProgress(done, total, progress);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onCompleted();
                }
            });
        } catch (final IOException | RuntimeException e) {
            file.delete();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailed(new DownloadException("download failed: " + e.getMessage(), e));
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
