package com.torbelor.cdtourist.mergepark.model;

/**
 * 页面 bridgeMessage 的消息：action 为 JavascriptParse 的方法名，resolve/reject 为页面的回调，
 * callbackData 为回复页面的数据
 */
public class BridgeMessageModel {
    private String action;
    private Object data;
    private String resolve;
    private String reject;
    private Object callbackData;

    public String getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }

    public String getResolve() {
        return resolve;
    }

    public String getReject() {
        return reject;
    }

    public void setCallbackData(Object callbackData) {
        this.callbackData = callbackData;
    }
}
