package com.torbelor.cdtourist.mergepark.model;

/**
 * @ResolveInject 方法的延后回复：action 为方法名，data 为回复页面的数据
 */
public class ResolveCallbackModel {
    private String action;
    private String data;

    public ResolveCallbackModel(String action, String data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }
}
