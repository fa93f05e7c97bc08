package com.torbelor.cdtourist.mergepark.model;

/**
 * 支付宝支付结果中 result 的内容
 */
public class ResultModel {
    public PayResponse alipay_trade_app_pay_response;

    public static class PayResponse {
        public String code;
        public String msg;
        public String app_id;
        public String out_trade_no;
        public String trade_no;
        public String total_amount;
        public String seller_id;
        public String timestamp;
    }
}
