package com.torbelor.cdtourist.mergepark.model;

/**
 * 页面要求在应用内打开的地址（openUrl、authorizeToken）
 */
public class AppUrlModel {
    private String url;
    private String token;
    private String id;

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public String getId() {
        return id;
    }
}
