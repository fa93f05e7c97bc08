package com.torbelor.cdtourist.mergepark.model;

/**
 * 页面要分享的内容
 */
public class ShareModel {
    private String title;
    private String content;
    private String url;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
