package com.torbelor.cdtourist.mergepark.listener;

/**
 * 解压监听：ArchiverManager解压完成后在主线程回调
 */
public interface ArchiverListener {
    void onEndArchiver();
}
