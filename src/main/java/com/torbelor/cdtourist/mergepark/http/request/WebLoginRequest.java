/*
 * Confirms a QR-code login. auth shows a confirmation alert, and the item at position 0 sends the
 * scanned code with the stored token to the webLogin endpoint. Only a failure gives feedback, as a
 * toast.
 */
package com.torbelor.cdtourist.mergepark.http.request;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.torbelor.cdtourist.mergepark.http.manager.RetrofitManager;
import com.torbelor.cdtourist.mergepark.utils.SpUtil;
import com.torbelor.cdtourist.mergepark.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 扫码登录请求
 */
public class WebLoginRequest {
    private Context context;
    private AlertDialog alertDialog;

    /**
     * context serves both the alert and the failure toast, so it must still be usable when the
     * request finishes.
     */
    public WebLoginRequest(Context context) {
        this.context = context;
    }

    /**
     * 扫码登录
     */
    private void login(String code){
        // The token is read from SpUtil when login runs, so a token stored after auth was opened
        // is the one sent.
        Map<String,Object> map = new HashMap<>();
        map.put("QRCodeValue",code);
        map.put("Token", SpUtil.getString("token"));
        RetrofitManager.builder().build().webLogin(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.showToast(context,"授权登录失败");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // A successful response gives no UI feedback, and the body is not read.
                    @Override
                    public void onNext(ResponseBody responseBody) {

                    }
                });

    }

    public void auth(final String code){
        AlertView.Builder builder = new AlertView.Builder();
        builder.setContext(context);
        builder.setTitle("授权提示");
        builder.setMessage("是否授权登录？");
        builder.setCancelText("取消");
        builder.setDestructive("授权");
        builder.setOthers(null);
        builder.setStyle(AlertView.Style.Alert);
        builder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Only position 0 sends the request; any other position does nothing.
                if(position==0){
                    login(code);

                }
            }
        });

        // A new AlertView is built on every auth call, so the isShowing check applies only to this
        // fresh instance, not to an alert from an earlier call.
        AlertView alert = builder.build();
        if(alert!=null&&!alert.isShowing()){
            alert.show();
        }
    }


}
