/*
 * Fetches advertisements once and picks the first entry whose publish flag is true. It broadcasts
 * that entry on Rxbus under event code 4740, and posts null instead when the request fails or no
 * entry is published. The request runs on an io thread, its callbacks run on the main thread, and
 * start and end times are logged around it.
 */
package com.torbelor.cdtourist.mergepark.http.request;

import android.util.Log;

import com.torbelor.cdtourist.mergepark.http.entity.AdvertisementPojo;
import com.torbelor.cdtourist.mergepark.http.manager.RetrofitManager;
import com.torbelor.cdtourist.mergepark.utils.Rxbus;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdRequest {
    private static final String TAG = "AdRequest";

    /**
     * Returns before any response arrives, so callers receive the result only as a 4740 event on
     * Rxbus and never as a return value.
     */
    public void getAd(){
        Log.i(TAG, "getAd:  startDate"+System.currentTimeMillis());
        Map<String,Object> map = new HashMap<>();
        map.put("isValid",true);
        map.put("flag",4);
        RetrofitManager.builder().build(3L).getAds(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonElement>() {
                    @Override
                    public void onCompleted() {
                        Log.i(TAG, "getAd:  endDate"+System.currentTimeMillis());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Log.i(TAG, "getAd:  endDate"+System.currentTimeMillis());
                        // A failed request still posts 4740 with null, so listeners see the same
                        // "no ad" outcome as an empty or fully unpublished list.
                        Rxbus.getInstance().post(4740, null);
                    }

                    @Override
                    public void onNext(JsonElement jsonElement) {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        // Expects a top-level JSON object that holds an items array; a body of
                        // another shape makes these calls throw before any event is posted from
                        // onNext.
                        JsonArray jsonArray = jsonObject.getAsJsonArray("items");

                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<AdvertisementPojo>>(){}.getType();
                        ArrayList<AdvertisementPojo> adList = gson.fromJson(jsonArray,listType);
                        AdvertisementPojo ad = null;
                        // List order decides the winner. For example, items [unpublished A,
                        // published B, published C] give B, and an empty list leaves ad null.
                        for (AdvertisementPojo pojo :adList ){
                            if(pojo.getPublish()){
                                ad = pojo;
                                break;
                            }
                        }
                        if(ad!=null){
                            Rxbus.getInstance().post(4740, ad);
                        }else {
                            Rxbus.getInstance().post(4740, null);
                        }
                        Log.i(TAG, "getAd:  endDate"+System.currentTimeMillis());

                    }
                });


    }
}
