/*
 * Carries out native actions for a page hosted in a BridgeWebView: sharing, push alias and tags,
 * payments, third-party login, screen and status-bar settings, the clipboard and JMessage chat.
 * Each public method takes one String argument, either raw text or JSON parsed with GsonUtil.
 * Results and requests for the host are not returned; they are posted on the Rxbus under numeric
 * codes. The share field links two steps: share() stores it before showing the popup, and the
 * popup's item click reads it in initShare. Many methods cast context to Activity, so the instance
 * must be built with an Activity.
 */
package com.torbelor.cdtourist.mergepark.javascript;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import chpark.jiguang.chat.activity.ChatActivity;
import chpark.jiguang.chat.activity.ConversationListActivity;
import chpark.jiguang.chat.activity.GroupActivity;
import chpark.jiguang.chat.application.IComponentApplication;
import chpark.jiguang.chat.model.Friend;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alipay.sdk.app.PayTask;
import com.android.zxing.CaptureActivity;
import com.torbelor.cdtourist.mergepark.R;
import com.torbelor.cdtourist.mergepark.activity.BrowserActivity;
import com.torbelor.cdtourist.mergepark.activity.CreateGestureActivity;
import com.torbelor.cdtourist.mergepark.annotation.ResolveInject;
import com.torbelor.cdtourist.mergepark.http.entity.Share;
import com.torbelor.cdtourist.mergepark.model.AppUrlModel;
import com.torbelor.cdtourist.mergepark.model.AppletParam;
import com.torbelor.cdtourist.mergepark.model.JLogin;
import com.torbelor.cdtourist.mergepark.model.MapModel;
import com.torbelor.cdtourist.mergepark.model.PayModel;
import com.torbelor.cdtourist.mergepark.model.ResolveCallbackModel;
import com.torbelor.cdtourist.mergepark.model.ThirdLoginModel;
import com.torbelor.cdtourist.mergepark.utils.CacheUtil;
import com.torbelor.cdtourist.mergepark.utils.CommonUtil;
import com.torbelor.cdtourist.mergepark.utils.GlobalSettings;
import com.torbelor.cdtourist.mergepark.utils.GsonUtil;
import com.torbelor.cdtourist.mergepark.utils.Rxbus;
import com.torbelor.cdtourist.mergepark.utils.SpUtil;
import com.torbelor.cdtourist.mergepark.utils.StatusBarUtil;
import com.torbelor.cdtourist.mergepark.utils.ThirdLoginUtil;
import com.torbelor.cdtourist.mergepark.utils.ToastUtil;
import com.torbelor.cdtourist.mergepark.view.SharePopupWindow;
import com.torbelor.cdtourist.mergepark.view.jsbridge.BridgeWebView;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Holds the context and web view given at construction, the share popup built once in init, the
 * most recent ThirdLoginUtil and the Share parsed by the latest share() call.
 */
public class JavascriptParse {
    private Context context;
    private BridgeWebView webView;
    public SharePopupWindow sharePopupWindow;
    private ThirdLoginUtil thirdLoginUtil;
    private Share share;

    public JavascriptParse(Context context, BridgeWebView webView) {
        this.context = context;
        this.webView = webView;
        init();
    }

    /**
     * Builds the popup once and routes each item click to initShare with the clicked position, so
     * share must already be set by share() before any item is tapped.
     */
    private void init() {
        sharePopupWindow = new SharePopupWindow(context);
        sharePopupWindow.setOnItemClickListener(new SharePopupWindow.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                initShare(position);
            }
        });
    }

    /**
     * Turns a popup position into ShareSDK parameters for the stored share and starts sharing.
     * Positions 0 to 4 map to Weibo, WeChat, WeChat Moments, QQ and QZone; any other position
     * leaves platform null, which closes the popup with a toast and shares nothing.
     */
    private void initShare(int position) {
        Platform platform = null;
        Platform.ShareParams sp = new Platform.ShareParams();
        String url;
        // A URL that does not start with "http" must contain "#"; only the part after the first
        // "#" is kept. For example "index#detail?id=3" becomes the fixed host followed by
        // "#detail?id=3".
        if (share.getUrl().startsWith("http")) {
            url = share.getUrl();
        } else {
            url = "https://www.tourist-share.example/fenxiang/#" + share.getUrl().split("#")[1];
        }
        Logger.i("click share ----> position = " + position);
        switch (position) {
            case 0:
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                // Weibo gets no title or link field, so the title and URL are joined into the
                // text.
                sp.setText(share.getTitle() + url);
                break;
            case 1:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(share.getTitle());
                sp.setText(share.getContent());
                sp.setUrl(url);
                break;
            case 2:
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(share.getTitle());
                sp.setText(share.getContent());
                sp.setUrl(url);
                break;
            case 3:
                platform = ShareSDK.getPlatform(QQ.NAME);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(share.getTitle());
                sp.setText(share.getContent());
                // QQ and QZone take the link through setTitleUrl, whereas the WeChat cases use
                // setUrl.
                sp.setTitleUrl(url);
                break;
            case 4:
                platform = ShareSDK.getPlatform(QZone.NAME);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(share.getTitle());
                sp.setText(share.getContent());
                sp.setTitleUrl(url);
                break;
            default:
                break;
        }
        // A non-empty logo URL is sent as the image; otherwise the bundled icon is decoded and
        // attached as bitmap data.
        if (!TextUtils.isEmpty(share.getLogo())) {
            sp.setImageUrl(share.getLogo());
        } else {
            Bitmap imageData = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            sp.setImageData(imageData);
        }
        if (platform == null) {
            sharePopupWindow.dismiss();
            ToastUtil.showToast(context, "暂时无法分享");
            return;
        }
        // SSOSetting(false) runs before the listener is set and before share() is called, so it
        // applies to this share.
        platform.SSOSetting(false);
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform sharePlatform, int action, Throwable throwable) {
                sharePopupWindow.dismiss();
            }

            @Override
            public void onComplete(Platform sharePlatform, int action, HashMap<String, Object> result) {
                ToastUtil.showToast(context, "分享成功");
                sharePopupWindow.dismiss();
            }

            @Override
            public void onCancel(Platform sharePlatform, int action) {
                sharePopupWindow.dismiss();
            }
        });
        platform.share(sp);
        // The popup is closed as soon as the share starts, as well as in each listener callback,
        // so closing it does not wait for the result.
        sharePopupWindow.dismiss();
    }


    /**
     * Parses the JSON into the shared Share field first, then shows the popup at the bottom of the
     * web view and posts the popup on code 4741.
     */
    public void share(String data) {
        share = GsonUtil.fromJson(data, Share.class);
        sharePopupWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
        Rxbus.getInstance().post(4741, sharePopupWindow);
    }

    //推送
    public void jpushRegister(String data) {
        // 每次随机生成别名序号并保存
        SpUtil.getInt("uuid");
        // A new random sequence number from 0 to 999 is drawn and stored under "uuid" on each
        // call, so jpushRemove later deletes the alias using the most recent number.
        Random random = new Random();
        int i = random.nextInt(1000);
        SpUtil.setInt("uuid", i);
        String regId = data;
        // A value containing "e" is taken as scientific notation and expanded, so "1.5E3" becomes
        // "1500". Any other value is passed to setAlias unchanged.
        if (regId.toLowerCase().indexOf("e") > -1) {
            regId = new BigDecimal(regId).toPlainString();
        }
        JPushInterface.setAlias(context, i, regId);
    }

    //调用app 弹框
    public void isShowModal(String data) {
        Rxbus.getInstance().post(4643, data);
    }

    /**
     * Works like jpushRegister but stores its sequence under "tag_uuid". A non-empty string is
     * split on commas and the tags are deduplicated by the set, so "a,b,a" sets {a, b}. An empty
     * or null string clears all tags instead.
     */
    public void jpushRegisterTag(String data) {
        SpUtil.getInt("tag_uuid");
        Random random = new Random();
        int i = random.nextInt(1000);
        SpUtil.setInt("tag_uuid", i);
        if (!TextUtils.isEmpty(data)) {
            Set<String> set = new HashSet<String>();
            String[] split = data.split(",");
            for (String tag : split) {
                set.add(tag);
            }
            JPushInterface.setTags(context, i, set);
        } else {
            JPushInterface.cleanTags(context, i);
        }

    }

    /**
     * Only the exact string "true" resumes push and stores is_receive as false. Any other value,
     * including null, stores true and stops push.
     */
    public void jpush(String data) {
        if ("true".equals(data)) {
            SpUtil.setBoolean("is_receive", false);
            JPushInterface.resumePush(context);
        } else {
            SpUtil.setBoolean("is_receive", true);
            JPushInterface.stopPush(context);
        }
    }

    /**
     * Only a positive stored sequence leads to a delete call. A stored 0 skips the call, and 0 is
     * a possible value because the numbers are drawn from 0 to 999.
     */
    public void jpushRemove(String data) {
        if (SpUtil.getInt("uuid") > 0) {
            JPushInterface.deleteAlias(context, SpUtil.getInt("uuid"));
        }
        if (SpUtil.getInt("tag_uuid") > 0) {
            JPushInterface.cleanTags(context, SpUtil.getInt("tag_uuid"));
        }
    }

    //跳转地图
    public void gotoMap(String data) {
        System.out.println(data);
        MapModel mapModel = GsonUtil.fromJson(data, MapModel.class);
        CommonUtil.gotoMap(context, mapModel);
    }

    //获取版本号
    @ResolveInject
    public void getVersion(String data) {
        String versionName = CommonUtil.getVersionName(context);
        Rxbus.getInstance().post(4727, new ResolveCallbackModel("getVersion", versionName));
    }

    //获取热更新版本号
    @ResolveInject
    public void getHotUpdateVersion(String data) {
        String versionName = CommonUtil.getHotVersion();
        Rxbus.getInstance().post(4727, new ResolveCallbackModel("getHotUpdateVersion", versionName));
    }


    //检查新版本
    public void checkNewVersion(String data) {
        Rxbus.getInstance().post(4630, "");
    }

    public void authorizeToken(String data) {
        Rxbus.getInstance().post(4753, data);
    }


    /**
     * Expects JSON with url, token and an optional id. The id is added to the intent only when it
     * is non-empty, and a value in scientific notation such as "2E2" is expanded to "200" first.
     */
    public void openUrl(String data) {
        Logger.i("openUrl");
        AppUrlModel model = GsonUtil.fromJson(data, AppUrlModel.class);
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", model.getUrl());
        intent.putExtra("token", model.getToken());
        String urlId = model.getId();
        if (!TextUtils.isEmpty(urlId)) {
            if (urlId.toLowerCase().indexOf("e") > -1) {
                urlId = new BigDecimal(urlId).toPlainString();
            }
            intent.putExtra("id", urlId);
        }
        context.startActivity(intent);
    }


    //qq登录
    @ResolveInject
    public void qqLogin(String data) {
        ThirdLoginModel loginModel = GsonUtil.fromJson(data, ThirdLoginModel.class);
        GlobalSettings.sLoginType = loginModel.isLogin;
        thirdLoginUtil = new ThirdLoginUtil(context, data);
        thirdLoginUtil.qqLogin();
    }

    //微信登录
    @ResolveInject
    public void wechatLogin(String data) {
        ThirdLoginModel loginModel = GsonUtil.fromJson(data, ThirdLoginModel.class);
        GlobalSettings.sLoginType = loginModel.isLogin;
        thirdLoginUtil = new ThirdLoginUtil(context, data);
        thirdLoginUtil.wechatLogin();
    }

    //新浪微博登录
    @ResolveInject
    public void weiboLogin(String data) {
        ThirdLoginModel loginModel = GsonUtil.fromJson(data, ThirdLoginModel.class);
        GlobalSettings.sLoginType = loginModel.isLogin;
        thirdLoginUtil = new ThirdLoginUtil(context, data);
        thirdLoginUtil.weiboLogin();
    }


    /**
     * Rejects a missing model or an empty aliSign with a toast. Otherwise it copies BindTableID
     * into id and runs payV2 on a new thread, because that call blocks until the payment finishes.
     */
    @ResolveInject
    public void aliPay(final String data) {
        final PayModel aliPayModel = GsonUtil.fromJson(data, PayModel.class);
        if (aliPayModel == null || TextUtils.isEmpty(aliPayModel.aliSign)) {
            Toast.makeText(context, "支付发生错误，请重新支付", Toast.LENGTH_SHORT).show();
            return;
        }
        aliPayModel.id = aliPayModel.BindTableID;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(aliPayModel.aliSign, true);
                aliPayModel.result = result;
                // The result map is attached to the model and posted on code 4661 from the
                // background thread, not the UI thread.
                Rxbus.getInstance().post(4661, aliPayModel);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A null prepayid counts as invalid input. For valid input the app id is registered with
     * WeChat and saved globally, the model is posted on code 4664, and the pay request is sent
     * afterwards, so the post runs before sendReq.
     */
    @ResolveInject
    public void wechatPay(String data) {
        PayModel wechatPayModel = GsonUtil.fromJson(data, PayModel.class);
        if (wechatPayModel == null || wechatPayModel.prepayid == null) {
            Toast.makeText(context, "支付出现异常", Toast.LENGTH_SHORT).show();
        } else {
            wechatPayModel.id = wechatPayModel.BindTableID;
            try {
                IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wechatPayModel.appid);
                msgApi.registerApp(wechatPayModel.appid);
                GlobalSettings.WECHAT_APP_ID = wechatPayModel.appid;
                PayReq request = new PayReq();//调用微信支付api
                request.appId = wechatPayModel.appid;
                request.partnerId = wechatPayModel.partnerid;
                request.prepayId = wechatPayModel.prepayid;
                request.nonceStr = wechatPayModel.noncestr;
                request.timeStamp = wechatPayModel.timestamp;
                // WeChat App Pay expects this fixed package value in place of an order-specific
                // one.
                request.packageValue = "Sign=WXPay";
                request.sign = wechatPayModel.sign;
                Rxbus.getInstance().post(4664, wechatPayModel);
                msgApi.sendReq(request);
            } catch (Exception e) {
                Log.e("PAY_GET", "异常：" + e.getMessage());
                Toast.makeText(context, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //开启关闭手势
    public void gesture(String data) {
        if ("true".equals(data)) {
            SpUtil.setBoolean("is_gusture", true);
            byte[] bytes = CacheUtil.get(context).getAsBinary("gesture_password");
            if (bytes == null || bytes.length == 0) {
                ToastUtil.showToast(context, "请设置手势密码");
                Intent intent = new Intent(context, CreateGestureActivity.class);
                context.startActivity(intent);
            }
        } else {
            SpUtil.setBoolean("is_gusture", false);
        }
    }

    //存储token值
    public void setToken(String token) {
        SpUtil.setString("token", token);
    }

    //更新手势密码
    public void modifyGusture(String data) {
        // The extra flag value 1 is what sets this launch apart from the one in gesture(), which
        // passes no flag.
        Intent intent = new Intent(context, CreateGestureActivity.class);
        intent.putExtra("flag", 1);
        context.startActivity(intent);
    }


    //清除缓存
    public void clearCache(String data) {
        CommonUtil.clearCache(context);
    }

    //下载app
    public void download(String data) {
        // Hands the string to the system as a VIEW intent, so whichever app handles that URI opens
        // it; openUrlBrowser below does the same.
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri content_url = Uri.parse(data);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * Handles only messages with what == 1 and posts msg.obj as text under the name
     * "imageCacheAccess" on code 4727. All other messages are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Rxbus.getInstance().post(4727, new ResolveCallbackModel("imageCacheAccess", msg.obj.toString()));
            }
        }
    };

    //获取定位
    @ResolveInject
    public void getLocation(String data) {
        Rxbus.getInstance().post(4642, "location");
    }

    //消息角标个数
    public void noReadCount(String data) {
        Rxbus.getInstance().post(4659, data);
    }


    //扫码
    @ResolveInject
    public void scan(String data) {
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.setData(Uri.parse(data));
        ((Activity) context).startActivityForResult(intent, 4737);
    }

    //在应用内打开链接
    public void openUrlAPP(String data) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", data);
        context.startActivity(intent);
    }

    //打开浏览器URL
    public void openUrlBrowser(String data) {
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri content_url = Uri.parse(data);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * 设置亮度
     */
    public void addBrightness(String data) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.screenBrightness = Float.valueOf(200) * (1f / 255f);
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * 设置亮度
     */
    public void setBrightness(String data) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.screenBrightness = Float.valueOf(data) * (1f / 255f);
        ((Activity) context).getWindow().setAttributes(lp);
    }

    //设置状态栏白色 仅支持Android6及以上
    public void setStutasWhite(String data) {
        // On versions below Android 6 (API 23) this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

    }

    //设置状态栏黑色
    public void setStutasBlack(String data) {
        ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        StatusBarUtil.StatusBarLightMode((Activity) context);
    }

    //文本复制
    public void stringCopy(String data) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("stringCopy", data));
        ToastUtil.showToast(context, "已复制到剪切板");
    }

    //震动
    public void shake(String data) {
        // Vibrates once for 500 milliseconds whatever the argument is.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }


    //跳转小程序
    public void skipToAppletParam(String data) {
        AppletParam appletParam = GsonUtil.fromJson(data, AppletParam.class);
        CommonUtil.launcherMiniProgram(context, appletParam);
    }

    public void jMessageLogout(String data) {
        JMessageClient.logout();
    }

    //粘贴板
    public void clipboard(String data) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", data));
        ToastUtil.showToast(context, "已复制到剪切板");
    }

    public void getJMessage(String data) {
        Rxbus.getInstance().post(4743, "jmessage");
    }

    /**
     * Picks the chat target from username, falling back to loginName, and leaves it empty if both
     * are null. The name is then registered, its user info is fetched, and ChatActivity opens, all
     * in that order.
     */
    public void jMessageSendToUsername(String data) {
        final JLogin jLogin = GsonUtil.fromJson(data, JLogin.class);
        System.out.println(data);
        String userId = "";
        if (jLogin.getUsername() != null) {
            userId = jLogin.getUsername();
        } else if (jLogin.getLoginName() != null) {
            userId = jLogin.getLoginName();
        }
        // Lowercasing lets BigDecimal expand values such as "1E3" to "1000". A name that merely
        // contains "e", such as "steve", fails to parse and is kept as it is.
        if (userId.toLowerCase().indexOf("e") > -1) {
            try {
                userId = new BigDecimal(userId.toLowerCase()).toPlainString();
            } catch (NumberFormatException e) {
                // 不是科学计数法的数字，按原用户名使用
            }
        }
        System.out.println(userId);
        final String username = CommonUtil.getJMessageUserName(userId);
        RegisterOptionalUserInfo userInfo = new RegisterOptionalUserInfo();
        userInfo.setNickname(jLogin.getNickname());
        userInfo.setAvatar(jLogin.getAvatarImg());

        // 898001 表示用户已注册，同样进入会话
        JMessageClient.register(username, username, userInfo, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                if (i == 0 || i == 898001) {
                    JMessageClient.getUserInfo(username, new GetUserInfoCallback() {
                        @Override
                        public void gotResult(int i, String s, UserInfo userInfo) {
                            // A failed lookup returns silently, so the chat screen opens only
                            // after both the registration and the lookup succeed.
                            if (i != 0) {
                                return;
                            }
                            Intent intent = new Intent(context, ChatActivity.class);
                            intent.putExtra("targetId", userInfo.getUserName());
                            intent.putExtra("targetAppKey", userInfo.getAppKey());
                            // The conversation title comes from the incoming nickname, not from
                            // the fetched UserInfo.
                            intent.putExtra("conv_title", jLogin.getNickname());
                            context.startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * Parses a JSON array of Friend objects, then loads the application class by name and creates
     * a new instance of it by reflection. initFriend is called only when that instance implements
     * IComponentApplication. Lookup and instantiation errors are printed and otherwise ignored.
     */
    public void jMessageAddGroupList(String data) {
        ArrayList<Friend> friends = GsonUtil.fromJson(data, new TypeToken<ArrayList<Friend>>() {
        });

        try {
            Class<?> aClass = Class.forName("chpark.jiguang.chat.application.JGApplication");
            Object o = aClass.newInstance();
            if (o instanceof IComponentApplication) {
                ((IComponentApplication) o).initFriend(friends);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes the raw JSON on code 4744 without parsing it, leaving the login itself to the
     * subscriber.
     */
    public void jMessageLogin(String data) {
        Logger.d("jMessageLogin  data=" + data);
        Rxbus.getInstance().post(4744, data);
    }

    public void jMessageGroup(String data) {
        Intent intent = new Intent(context, GroupActivity.class);
        context.startActivity(intent);
    }

    public void jMessageConversation(String data) {
        Intent intent = new Intent(context, ConversationListActivity.class);
        context.startActivity(intent);
    }


}
