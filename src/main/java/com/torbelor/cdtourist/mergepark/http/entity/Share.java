package com.torbelor.cdtourist.mergepark.http.entity;

/**
 * 页面传来的分享内容
 */
public class Share {
    private String url;
    private String title;
    private String content;
    private String logo;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLogo() {
        return logo;
    }
}
