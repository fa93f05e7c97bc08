/*
 * Ignores the incoming data and always replies with the same fixed string.
 */
package com.torbelor.cdtourist.mergepark.view.jsbridge;

/**
 * 页面调用了没有注册的处理器时，用它回复页面。
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        function.onCallBack("DefaultHandler response data");
    }
}
