package com.torbelor.cdtourist.mergepark.model;

/**
 * 下单请求体（Resource/OrderExt/OrderPay），由页面的支付参数转来
 */
public class PayOrderModel {
    // 订单所属的业务记录
    public String BindTableID;
    public String type;
}
