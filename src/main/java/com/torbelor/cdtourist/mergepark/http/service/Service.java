/*
 * Declares the Retrofit endpoints the app calls, each returning an RxJava Observable that issues
 * its request when subscribed. Relative paths resolve against the Retrofit instance's base URL.
 * The version checks carry fixed query strings, download takes an absolute URL, and order payment
 * posts a serialized order model.
 */
package com.torbelor.cdtourist.mergepark.http.service;

import com.torbelor.cdtourist.mergepark.http.entity.Version;
import com.torbelor.cdtourist.mergepark.model.PayOrderModel;
import com.google.gson.JsonElement;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * The two version queries differ only in their fixed parameters. Download's Streaming annotation
 * lets callers read the ResponseBody incrementally instead of Retrofit buffering it whole.
 */
public interface Service {

    /*****************************************************************************************************
     * Version
     ***************************************************************************************************/
    @GET("MobileApp/AppVersion/GetNewVersion?typeID=1&EditionTypeID=4")
    Observable<Version> getVersion();

    /**
     * 获取热更新
     */
    @GET("MobileApp/AppVersion/GetNewVersion?UpdateTypeID=5&EditionTypeID=4")
    Observable<Version> getHotVersion();
    /*****************************************************************************************************
     * 文件下载
     ***************************************************************************************************/
    @Streaming
    @GET
    //接口返回值格式 是Observable<ResponseBody>
    Observable<ResponseBody> download(@Url String url);

    /**
     * Each map entry becomes a query parameter. webLogin likewise returns the raw ResponseBody and
     * leaves parsing to the caller, while orderPay's body is converted by the configured
     * converter.
     */
    @GET("app/advertisement")
    Observable<JsonElement> getAds(@QueryMap Map<String, Object> params);

    /*****************************************************************************************************
     * WebLogin
     ***************************************************************************************************/
    @GET("Member/Index/SendToken")
    Observable<ResponseBody> webLogin(@QueryMap Map<String, Object> params);

    /*****************************************************************************************************
     * 订单支付接口
     ***************************************************************************************************/
    @POST("Resource/OrderExt/OrderPay")
    Observable<String> orderPay(@Body PayOrderModel body);
}
