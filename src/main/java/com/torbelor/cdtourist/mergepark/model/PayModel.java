package com.torbelor.cdtourist.mergepark.model;

import java.util.Map;

/**
 * 页面发起的支付：支付宝用 aliSign，微信用 appid 至 sign；result 为支付宝的支付结果
 */
public class PayModel {
    // 订单类型，"2" 表示支付成功后刷新当前页
    public String type;
    public String id;
    public String BindTableID;
    // 支付宝
    public String aliSign;
    public Map<String, String> result;
    // 微信
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
}
