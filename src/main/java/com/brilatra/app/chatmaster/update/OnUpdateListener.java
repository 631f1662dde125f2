package com.brilatra.app.chatmaster.update;

/**
 * 升级状态监听器
 */
public interface OnUpdateListener {
    /**
     * 开始升级检查
     */
    public void onStartCheck();

    /**
     * 完成升级检查{@link com.brilatra.app.chatmaster.update.UpdateInfo}
     *
     * @param updateInfo 升级信息
     */
    public void onFinishCheck(UpdateInfo updateInfo);

    /**
     * 开始下载
     */
    public void onStartDownload();

    /**
     * 下载中
     *
     * @param progress 下载进度
     */
    public void onDownloading(int progress);

    /**
     * 下载结束
     */
    public void onFinshDownload();
}
