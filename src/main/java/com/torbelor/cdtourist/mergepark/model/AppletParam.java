package com.torbelor.cdtourist.mergepark.model;

/**
 * 跳转微信小程序的参数
 */
public class AppletParam {
    // 移动应用在微信开放平台的 AppID
    public String appId;
    // 小程序原始 id（gh_ 开头）
    public String userName;
    // 小程序页面路径，可为空
    public String path;
}
