package com.brilatra.app.chatmaster.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.android.app.core.util.AndUtil;
import com.android.app.core.util.ToastUtil;
import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.net.response.BaseResponse;
import com.brilatra.app.chatmaster.util.LogUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本升级: asks the check URL (NetClientAPI.VERSION + token) for the newest build, off the main thread,
 * and compares its version code with this build's. When it is newer the apk is downloaded into
 * UserConstant.ROOTPATH/apk and handed to the package installer.
 * <p>
 * isHintNewVersion(true) (the default) asks the user first; with false the apk is fetched without
 * asking, but only over wifi. isAutoInstall(true) (the default) opens the installer as soon as the
 * apk is in; with false the user is asked to install it. Every step is told to the
 * {@link OnUpdateListener} given to {@link #check(OnUpdateListener)}, on the main thread.
 * The dialogs need an Activity as the context; with any other context the user is never asked.
 */
public class UpdateHelper {

    private static final int TIMEOUT_MS = 10000;
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Context mContext;
    private final String checkUrl;
    private final boolean isAutoInstall;
    private final boolean isHintNewVersion;
    private OnUpdateListener updateListener;

    /** The check URL's answer: the server's envelope around the UpdateInfo. */
    private static class VersionResponse extends BaseResponse {
        private UpdateInfo result;
    }

    private UpdateHelper(Builder builder) {
        mContext = builder.context;
        checkUrl = builder.checkUrl;
        isAutoInstall = builder.isAutoInstall;
        isHintNewVersion = builder.isHintNewVersion;
    }

    public static class Builder {
        private Context context;
        private String checkUrl;
        private boolean isAutoInstall = true;
        private boolean isHintNewVersion = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** The URL answering the newest version (GET, JSON). */
        public Builder checkUrl(String checkUrl) {
            this.checkUrl = checkUrl;
            return this;
        }

        public Builder isAutoInstall(boolean isAutoInstall) {
            this.isAutoInstall = isAutoInstall;
            return this;
        }

        public Builder isHintNewVersion(boolean isHintNewVersion) {
            this.isHintNewVersion = isHintNewVersion;
            return this;
        }

        public UpdateHelper build() {
            return new UpdateHelper(this);
        }
    }

    public void check() {
        check(null);
    }

    /**
     * Starts the check. Without a network connection the check ends at once with no UpdateInfo
     * (onFinishCheck(null)); a failed request or a non-zero code ends it the same way.
     */
    public void check(OnUpdateListener listener) {
        updateListener = listener;
        if (updateListener != null) {
            updateListener.onStartCheck();
        }
        if (!new NetWorkUtils(mContext).isConnected()) {
            finishCheck(null);
            return;
        }
        new AsyncTask<String, Void, UpdateInfo>() {
            @Override
            protected UpdateInfo doInBackground(String... params) {
                return fetchUpdateInfo(params[0]);
            }

            @Override
            protected void onPostExecute(UpdateInfo updateInfo) {
                finishCheck(updateInfo);
            }
        }.execute(checkUrl);
    }

    /** Runs on a worker thread: GET the check URL and read its JSON. */
    private static UpdateInfo fetchUpdateInfo(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtil.e("update check: HTTP " + code + " from " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            VersionResponse response = new Gson().fromJson(out.toString("UTF-8"), VersionResponse.class);
            if (response == null || response.getCode() != 0) {
                LogUtil.e("update check failed: " + (response == null ? "empty answer" : response.getReason()));
                return null;
            }
            return response.result;
        } catch (Exception e) {
            LogUtil.e("update check failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void finishCheck(UpdateInfo updateInfo) {
        if (updateListener != null) {
            updateListener.onFinishCheck(updateInfo);
        }
        if (updateInfo == null || TextUtils.isEmpty(updateInfo.getApk_url())
                || updateInfo.getVersion_code() <= AndUtil.getVersionCode(mContext)) {
            return;
        }
        if (isHintNewVersion) {
            showUpdateDialog(updateInfo);
        } else if (new NetWorkUtils(mContext).getNetType() == 1) {
            // Unasked downloads only over wifi.
            download(updateInfo);
        } else {
            LogUtil.i("update " + updateInfo.getVersion_code() + " waits for wifi");
        }
    }

    /** Only a live Activity can hold a dialog; without one the user is not asked (nothing happens). */
    private boolean canShowDialog() {
        return mContext instanceof Activity && !((Activity) mContext).isFinishing();
    }

    private void showUpdateDialog(final UpdateInfo updateInfo) {
        if (!canShowDialog()) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.update_new_version,
                        updateInfo.getVersion_name() == null ? "" : updateInfo.getVersion_name()))
                .setMessage(updateInfo.getDescription())
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtil.showToastShort(mContext, R.string.updating_now);
                        download(updateInfo);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void download(UpdateInfo updateInfo) {
        File folder = new File(UserConstant.ROOTPATH, "apk");
        String name = "chatmaster-" + updateInfo.getVersion_code() + ".apk";
        final File apk = new File(folder, name);
        DownloadRequest request = new DownloadRequest.Builder()
                .setTitle(name)
                .setUri(updateInfo.getApk_url())
                .setFolder(folder)
                .build();
        DownloadManager.getInstance().download(request, name, new CallBack() {
            @Override
            public void onStarted() {
                if (updateListener != null) {
                    updateListener.onStartDownload();
                }
            }

            @Override
            public void onConnecting() {
            }

            @Override
            public void onConnected(long total, boolean isRangeSupport) {
            }

            @Override
            public void onProgress(long finished, long total, int progress) {
                // -1 while the length is unknown: nothing to report yet.
                if (progress >= 0 && updateListener != null) {
                    updateListener.onDownloading(progress);
                }
            }

            @Override
            public void onCompleted() {
                if (updateListener != null) {
                    updateListener.onFinshDownload();
                }
                if (isAutoInstall) {
                    install(apk);
                } else {
                    showInstallDialog(apk);
                }
            }

            @Override
            public void onDownloadPaused() {
            }

            @Override
            public void onDownloadCanceled() {
            }

            @Override
            public void onFailed(DownloadException e) {
                LogUtil.e("update download failed: " + e.getMessage());
                if (isHintNewVersion) {
                    // The user asked for it, so the failure is shown.
                    ToastUtil.showToastShort(mContext, R.string.update_download_fail);
                }
            }
        });
    }

    private void showInstallDialog(final File apk) {
        if (!canShowDialog()) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.update_downloaded)
                .setPositiveButton(R.string.update_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        install(apk);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Opens the package installer on the apk. From Android 7 the file goes out as a content URI of
     * the app's FileProvider (authority: package name + ".fileprovider").
     */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, APK_TYPE);
        mContext.startActivity(intent);
    }
}
