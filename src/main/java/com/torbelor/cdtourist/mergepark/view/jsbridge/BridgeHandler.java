/*
 * Callback contract that BridgeWebView invokes on the main thread for page messages.
 */
package com.torbelor.cdtourist.mergepark.view.jsbridge;

/**
 * 处理页面发来的一条消息。data 是页面传来的数据，function 把结果回给页面。
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
