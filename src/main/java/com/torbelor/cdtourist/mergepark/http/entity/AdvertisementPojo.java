package com.torbelor.cdtourist.mergepark.http.entity;

import com.torbelor.cdtourist.mergepark.model.AdvertiseModel;

/**
 * app/advertisement 返回的 items 元素；继承AdvertiseModel，所以可以直接投递给首页的4740订阅者
 */
public class AdvertisementPojo extends AdvertiseModel {
    // 是否已发布
    private boolean Publish;

    public boolean getPublish() {
        return Publish;
    }
}
