/*
 * Listener for a download's start, progress by current length, finished file path, or failure
 * message.
 */
package com.torbelor.cdtourist.mergepark.callback;

public interface DownloadCallback {
    void onStartDownload();
    void onProgress(int currentLength);
    void onFinishDownload(String filePath);
    void onFail(String errorInfo);
}
