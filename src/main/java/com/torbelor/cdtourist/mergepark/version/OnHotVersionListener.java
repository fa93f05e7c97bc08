/*
 * Single callback that HotVersionUpload.attachDist invokes on the main thread.
 */
package com.torbelor.cdtourist.mergepark.version;

/**
 * 资源目录准备完成的回调
 */
public interface OnHotVersionListener {
    void onLoadSuccess();
}
