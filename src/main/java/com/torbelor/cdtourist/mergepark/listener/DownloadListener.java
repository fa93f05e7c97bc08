package com.torbelor.cdtourist.mergepark.listener;

import com.torbelor.cdtourist.mergepark.utils.Logger;

/**
 * 下载监听：DownloadUtil在主线程回调。只有下载完成必须实现，其余按需覆盖
 */
public abstract class DownloadListener {

    public abstract void onFinishDownload(String path);

    public void onStartDownload() {
        // 默认不处理开始事件
    }

    /**
     * @param progress 百分比 0-100，服务器未给出长度时不回调
     */
    public void onProgress(int progress) {
        // 默认不显示进度
    }

    public void onFail(String errorInfo) {
        Logger.getLogger().e("download failed:" + errorInfo);
    }
}
