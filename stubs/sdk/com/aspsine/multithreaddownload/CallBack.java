// Stand-in for the multithreaddownload library: hears how one download goes (on the main thread).
package com.aspsine.multithreaddownload;

public interface CallBack {

    void onStarted();

    void onConnecting();

    /** total is the length in bytes, -1 when the server does not say. */
    void onConnected(long total, boolean isRangeSupport);

    /** progress is the percentage done, -1 while the total is unknown. */
    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException e);
}
