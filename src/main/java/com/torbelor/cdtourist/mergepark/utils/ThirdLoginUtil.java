/*
 * Parses the page's JSON into a ThirdLoginModel when constructed; each public login method then
 * asks ShareSDK for the chosen platform's user and passes the page's method name along as the
 * action. The result comes back through the PlatformActionListener and is posted on Rxbus as a
 * ResolveCallbackModel, so only subscribers already registered for those codes receive it.
 */
package com.torbelor.cdtourist.mergepark.utils;

import android.content.Context;

import com.torbelor.cdtourist.mergepark.model.ResolveCallbackModel;
import com.torbelor.cdtourist.mergepark.model.ThirdLoginModel;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 第三方登录：通过 ShareSDK 的 QQ、微信、新浪微博平台获取用户信息，
 * 成功时经 4727 把用户信息（userId、nickname、icon、platform 及页面传来的 isLogin）回复页面，
 * 失败或取消时经 4729 回复页面，action 均为页面调用的方法名
 */
public class ThirdLoginUtil {
    private Context context;
    private ThirdLoginModel loginModel;

    public ThirdLoginUtil(Context context, String json) {
        this.context = context;
        // Only the isLogin field of this model is used later, where it is echoed back in the
        // success result.
        this.loginModel = GsonUtil.fromJson(json, ThirdLoginModel.class);
    }

    public void qqLogin() {
        login(QQ.NAME, "qqLogin");
    }

    public void wechatLogin() {
        login(Wechat.NAME, "wechatLogin");
    }

    public void weiboLogin() {
        login(SinaWeibo.NAME, "weiboLogin");
    }

    private void login(String platformName, final String action) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.SSOSetting(false);
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onComplete(Platform loginPlatform, int i, HashMap<String, Object> user) {
                // The platform name and isLogin are added to the platform's own user fields before
                // the whole map is serialised to JSON.
                user.put("platform", loginPlatform.getName());
                user.put("isLogin", loginModel.isLogin);
                Rxbus.getInstance().post(4727, new ResolveCallbackModel(action, GsonUtil.toJson(user)));
            }

            @Override
            public void onError(Platform loginPlatform, int i, Throwable throwable) {
                // Only the error path shows a toast; the posted message is the throwable's own
                // message and may be null.
                ToastUtil.showToast(context, "登录失败");
                Rxbus.getInstance().post(4729, new ResolveCallbackModel(action, throwable.getMessage()));
            }

            @Override
            public void onCancel(Platform loginPlatform, int i) {
                // Cancelling posts a fixed message on the same code as errors, without a toast.
                Rxbus.getInstance().post(4729, new ResolveCallbackModel(action, "取消登录"));
            }
        });
        // A null account asks ShareSDK for the user who is currently authorised on this platform;
        // the listener above receives the outcome.
        platform.showUser(null);
    }
}
