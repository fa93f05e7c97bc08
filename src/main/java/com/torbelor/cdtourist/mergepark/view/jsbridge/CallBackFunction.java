/*
 * Receives one string reply; BridgeWebView sends it on only when the page supplied a callbackId.
 */
package com.torbelor.cdtourist.mergepark.view.jsbridge;

/**
 * 一次调用的回复。
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
