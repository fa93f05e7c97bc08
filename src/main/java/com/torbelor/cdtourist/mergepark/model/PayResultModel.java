package com.torbelor.cdtourist.mergepark.model;

import com.torbelor.cdtourist.mergepark.utils.GsonUtil;

import java.util.Map;

/**
 * 支付宝 payV2 的结果：resultStatus "9000" 为成功，result 为 JSON 文本
 */
public class PayResultModel {
    private String resultStatus;
    private ResultModel result;
    private String memo;

    public PayResultModel(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = GsonUtil.fromJson(rawResult.get("result"), ResultModel.class);
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
