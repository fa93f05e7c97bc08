package com.torbelor.cdtourist.mergepark.model;

/**
 * 启动广告：FilePath为图片地址，LinkAddress为点击后打开的地址
 */
public class AdvertiseModel {
    public String LinkAddress;
    public String FilePath;
}
