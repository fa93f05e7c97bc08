/*
 * Hosts a JS-bridged WebView. It loads the URL from the launching intent once a location
 * permission request settles, and gives page scripts native handlers for closing, Alipay and
 * WeChat payment, sharing, user id lookup and authorization. A pay handler stores its JSON and pay
 * type, then paySign sends the order to the server through Retrofit. The returned order string
 * goes to aliPay, whose result comes back over Rxbus code 4752, or to wechatPay, whose result
 * arrives as a "payResult" extra in onNewIntent; both end in the page's "callback" handler. The
 * token and id live in fields and in SpUtil, and Rxbus messages refresh them. Back navigation
 * reads the WebView history so it can skip over the local authorize page.
 */
package com.torbelor.cdtourist.mergepark.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alipay.sdk.app.PayTask;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.torbelor.cdtourist.mergepark.R;
import com.torbelor.cdtourist.mergepark.annotation.ActivityInject;
import com.torbelor.cdtourist.mergepark.base.BaseWebViewActivity;
import com.torbelor.cdtourist.mergepark.http.manager.RetrofitManager;
import com.torbelor.cdtourist.mergepark.model.AppUrlModel;
import com.torbelor.cdtourist.mergepark.model.PayModel;
import com.torbelor.cdtourist.mergepark.model.PayOrderModel;
import com.torbelor.cdtourist.mergepark.model.PayResultModel;
import com.torbelor.cdtourist.mergepark.model.ShareModel;
import com.torbelor.cdtourist.mergepark.utils.GlobalSettings;
import com.torbelor.cdtourist.mergepark.utils.GsonUtil;
import com.torbelor.cdtourist.mergepark.utils.Rxbus;
import com.torbelor.cdtourist.mergepark.utils.SpUtil;
import com.torbelor.cdtourist.mergepark.utils.ToastUtil;
import com.torbelor.cdtourist.mergepark.view.SharePopupWindow;
import com.torbelor.cdtourist.mergepark.view.jsbridge.BridgeHandler;
import com.torbelor.cdtourist.mergepark.view.jsbridge.BridgeUtil;
import com.torbelor.cdtourist.mergepark.view.jsbridge.BridgeWebChromeClient;
import com.torbelor.cdtourist.mergepark.view.jsbridge.BridgeWebView;
import com.torbelor.cdtourist.mergepark.view.jsbridge.BridgeWebViewClient;
import com.torbelor.cdtourist.mergepark.view.jsbridge.CallBackFunction;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ActivityInject(contentViewId = R.layout.activity_browser)
public class BrowserActivity extends BaseWebViewActivity {

    private TextView titleTextView;
    private LinearLayout closeLayout;

    /**
     * Kept in step with the SpUtil "token" entry; when empty, pay and authorize requests send the
     * page to loginUrl instead.
     */
    private String token;
    /**
     * Set to true when the order request fails with a 401 and the login page is loaded; cleared
     * once a payment result is delivered to the page or when authorizeApp runs.
     */
    private boolean isPay = false;
    /**
     * Chosen by whichever pay handler ran last; paySign.onNext reads it to pick the SDK, and
     * onNewIntent reads it so only a WeChat result intent is forwarded.
     */
    private int payType = 1;//1 - zfb,2-wx
    /**
     * Local asset page whose "#/authorize" fragment is what onBackPressed and isGo2Back search for
     * in URLs.
     */
    private String loginUrl = "file:///android_asset/dist/index.html#/authorize";
    private String jsUrl = "file:///android_asset/dist/js/";
    /**
     * Last share payload parsed from the page; when null, initShare shares the current page URL as
     * plain text instead.
     */
    private ShareModel share;
    /**
     * Raw JSON from the most recent pay handler; it stays stored when the user is sent to log in
     * first.
     */
    private String payParams;
    public SharePopupWindow sharePopupWindow;

    @Override
    public void initView() {
        // The inherited webView is used right below and is not assigned here, so the base setup
        // has to run first.
        super.initView();
        titleTextView = (TextView) findViewById(R.id.toolbar_title);
        closeLayout = (LinearLayout) findViewById(R.id.browser_close);
        // Launch extras are copied into SpUtil so getUserID and later readers see them; a missing
        // extra stores null.
        token = getIntent().getStringExtra("token");
        SpUtil.setString("token", token);
        SpUtil.setString("id", getIntent().getStringExtra("id"));
        // Pages that open a new window get a fresh BridgeWebView whose client is bound to the main
        // webView. The transport hands it to the WebView core, sendToTarget completes the request,
        // and returning true reports that a window was created.
        BridgeWebChromeClient webChromeClient = new BridgeWebChromeClient(this, this) {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                BridgeWebView newWebView = new BridgeWebView(BrowserActivity.this);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                newWebView.setWebViewClient(new BridgeWebViewClient(BrowserActivity.this, BrowserActivity.this.webView));
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        };
        webView.setWebChromeClient(webChromeClient);
        // The page load starts from the permission callbacks, so it happens whether or not the
        // permission is granted.
        granted();
        registerJsHandler();
        initObservable();
        // Each popup item passes its index, 0 to 4, to initShare, which maps it to a platform.
        sharePopupWindow = new SharePopupWindow(this);
        sharePopupWindow.setOnItemClickListener(new SharePopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(int type) {
                initShare(type);
            }
        });
    }

    /**
     * Registers the Rxbus listeners this screen reacts to; each subscription is kept in the
     * inherited subscriptions collection and delivers on the main thread.
     */
    private void initObservable() {
        // Code 4999 re-evaluates whether the close button is shown: visible only while the WebView
        // has history to go back to.
        subscriptions.add(Rxbus.getInstance().register(4999)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (webView != null && webView.canGoBack()) {
                                    closeLayout.setVisibility(View.VISIBLE);
                                } else {
                                    closeLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }));
        // Code 4640 pushes the token to the page's "load" handler, but only when the current URL
        // is remote (starts with "http") and contains the OAuth2 authorize path; local file pages
        // are skipped.
        subscriptions.add(Rxbus.getInstance().register(4640)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean msg) {
                        if (webView != null && !TextUtils.isEmpty(webView.getUrl())
                                && webView.getUrl().startsWith("http")) {
                            if (webView.getUrl().indexOf("Authorization/OAuth2/authorize") > -1) {
                                webView.callHandler("load", token, new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {

                                    }
                                });
                            }
                        }
                    }
                }));
        // Code 4753 carries AppUrlModel JSON. The token is always overwritten, even when empty,
        // while an empty id leaves the stored id alone.
        subscriptions.add(Rxbus.getInstance().register(4753)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String msg) {
                        AppUrlModel appUrlModel = GsonUtil.fromJson(msg, AppUrlModel.class);
                        token = appUrlModel.getToken();
                        String id = appUrlModel.getId();
                        if (!TextUtils.isEmpty(id)) {
                            // An id in exponent form is expanded, for example "1.2345E+4" becomes
                            // "12345" through BigDecimal.toPlainString.
                            if (id.toLowerCase().indexOf("e") > -1) {
                                id = new BigDecimal(id).toPlainString();
                            }
                            SpUtil.setString("id", id);
                        }
                        SpUtil.setString("token", appUrlModel.getToken());
                    }
                }));
        // Code 5001 carries the text for the toolbar title.
        subscriptions.add(Rxbus.getInstance().register(5001)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String msg) {
                        titleTextView.setText(msg);
                    }
                }));
        // Code 4752 receives the Alipay result map posted by aliPay's worker thread, wraps it in
        // PayResultModel and sends its JSON to the page's "callback" handler.
        subscriptions.add(Rxbus.getInstance().register(4752)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> msg) {
                        PayResultModel payResultModel = new PayResultModel(msg);
                        webView.callHandler("callback", GsonUtil.toJson(payResultModel), new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {

                            }
                        });
                        isPay = false;
                    }
                }));

    }

    /**
     * Both outcomes load the intent's "url" extra; a denial only adds a toast first. A missing or
     * empty url loads nothing.
     */
    private void granted() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
                        "android.permission-group.LOCATION"
                },
                new PermissionsResultAction() {

                    @Override
                    public void onGranted() {
                        String url = getIntent().getStringExtra("url");
                        if (!TextUtils.isEmpty(url))
                            webView.loadUrl(url);
                    }

                    @Override
                    public void onDenied(String permission) {
                        Toast.makeText(BrowserActivity.this, "请开启定位权限", Toast.LENGTH_SHORT).show();
                        String url = getIntent().getStringExtra("url");
                        if (!TextUtils.isEmpty(url))
                            webView.loadUrl(url);
                    }
                });
    }

    /**
     * The CallBackFunction handed to each handler is never used; any answer goes back through a
     * separate callHandler("callback") call.
     */
    private void registerJsHandler() {
        webView.registerHandler("closeWindow", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                finish();
            }

        });

        // Without a token the login page replaces the current one; payParams and payType stay set
        // for a later paySign.
        webView.registerHandler("aliPay", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                payParams = data;
                payType = 1;
                if (!TextUtils.isEmpty(token)) {
                    paySign();
                } else {
                    webView.loadUrl(loginUrl);
                }
            }

        });
        // Same flow as aliPay, but payType 2 sends the order result to wechatPay.
        webView.registerHandler("wechatPay", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                payParams = data;
                payType = 2;
                if (!TextUtils.isEmpty(token)) {
                    paySign();
                } else {
                    webView.loadUrl(loginUrl);
                }
            }

        });
        webView.registerHandler("share", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                share(data);
            }

        });
        // Replies asynchronously through getUserID rather than through the supplied function.
        webView.registerHandler("getUserID", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                getUserID();
            }

        });
        // Clears isPay before handing the token to the page or sending it to log in.
        webView.registerHandler("authorizeApp", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                isPay = false;
                authorize();
            }

        });
    }

    /**
     * Parses payParams into PayOrderModel and requests an order string; the subscriber runs on the
     * main thread because the last observeOn decides where its callbacks run.
     */
    public void paySign() {
        PayOrderModel payOrderModel = GsonUtil.fromJson(payParams, PayOrderModel.class);
        Observable<String> orderPay = RetrofitManager.builder().build().orderPay(payOrderModel);
        orderPay.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // An error message containing "401" is taken as an expired login: isPay is
                        // set and the login page is loaded. Any other error only shows a toast.
                        if (e.getMessage() != null && e.getMessage().indexOf("401") > -1) {
                            isPay = true;
                            webView.loadUrl(loginUrl);
                        } else {
                            Toast.makeText(BrowserActivity.this, "支付发生错误，请重新支付", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(String orderString) {
                        if (payType == 1) {
                            // Every double quote is stripped, so a JSON-quoted order such as
                            // "\"a=1&b=2\"" becomes a=1&b=2 before going to Alipay.
                            final String orderInfo = orderString.replace("\"", "");
                            aliPay(orderInfo);
                        } else {
                            // The WeChat order string is passed unchanged, because wechatPay
                            // parses it as PayModel JSON.
                            wechatPay(orderString);
                        }
                    }
                });
    }

    /**
     * An empty order string stops here with a toast. payV2 blocks until the Alipay flow ends, so
     * it runs on a new thread, and its result map returns to the main thread through Rxbus code
     * 4752.
     */
    public void aliPay(final String orderInfo) {
        if (orderInfo == null || TextUtils.isEmpty(orderInfo)) {
            Toast.makeText(this, "支付发生错误，请重新支付", Toast.LENGTH_SHORT).show();
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BrowserActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                //sdk支付/下单
                Rxbus.getInstance().post(4752, result);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Without a parsed model or prepayid no request is sent. Otherwise the app is registered under
     * the returned appid, which is also stored in GlobalSettings.WECHAT_APP_ID, and the signed
     * PayReq is sent. The payment outcome does not come back here but later through onNewIntent.
     */
    public void wechatPay(String body) {
        PayModel payModel = GsonUtil.fromJson(body, PayModel.class);
        if (payModel != null && payModel.prepayid != null) {
            try {
                IWXAPI api = WXAPIFactory.createWXAPI(this, payModel.appid);
                api.registerApp(payModel.appid);
                GlobalSettings.WECHAT_APP_ID = payModel.appid;
                PayReq req = new PayReq();
                req.appId = payModel.appid;
                req.partnerId = payModel.partnerid;
                req.prepayId = payModel.prepayid;
                req.nonceStr = payModel.noncestr;
                req.timeStamp = payModel.timestamp;
                // Fixed package value used for WeChat app payments, not taken from the server
                // response.
                req.packageValue = "Sign=WXPay";
                req.sign = payModel.sign;
                api.sendReq(req);
            } catch (Exception e) {
                Log.e("PAY_GET", "异常：" + e.getMessage());
                Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "支付出现异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A payload that fails to parse leaves share null, and initShare then falls back to the page
     * URL.
     */
    public void share(String data) {
        share = GsonUtil.fromJson(data,ShareModel.class);
        sharePopupWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Index 0 is Weibo, 1 WeChat, 2 WeChat Moments, 3 QQ and 4 QZone. WeChat targets take the link
     * through setUrl, QQ targets through setTitleUrl, and Weibo gets a single text field.
     */
    private void initShare(int position) {
        Platform.ShareParams sp = new Platform.ShareParams();
        String data = webView.getUrl();
        Platform platform = null;
        switch (position) {
            case 0:
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (share != null) {
                    sp.setText(share.getTitle() + share.getUrl());
                }else{
                    sp.setText(data);
                }
                break;
            case 1:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                if (share != null) {
                    sp.setTitle(share.getTitle());
                    sp.setText(share.getContent());
                    sp.setUrl(share.getUrl());
                }else{
                    sp.setText(data);
                }
                break;
            case 2:
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                if (share != null) {
                    sp.setTitle(share.getTitle());
                    sp.setText(share.getContent());
                    sp.setUrl(share.getUrl());
                }else{
                    sp.setText(data);
                }
                break;
            case 3:
                platform = ShareSDK.getPlatform(QQ.NAME);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                if (share != null) {
                    sp.setTitle(share.getTitle());
                    sp.setText(share.getContent());
                    sp.setTitleUrl(share.getUrl());
                }else{
                    sp.setText(data);
                }
                break;
            case 4:
                platform = ShareSDK.getPlatform(QZone.NAME);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                if (share != null) {
                    sp.setTitle(share.getTitle());
                    sp.setText(share.getContent());
                    sp.setTitleUrl(share.getUrl());
                }else{
                    sp.setText(data);
                }
                break;
        }
        // The image is attached for any platform when the payload has a non-empty image URL.
        if (share != null && !TextUtils.isEmpty(share.getImageUrl())) {
            sp.setImageUrl(share.getImageUrl());
        }
        platform.SSOSetting(false);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform plat, int i, HashMap<String, Object> hashMap) {
                ToastUtil.showToast(BrowserActivity.this, "分享成功");
                sharePopupWindow.dismiss();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                sharePopupWindow.dismiss();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                sharePopupWindow.dismiss();
            }
        });
        platform.share(sp);
        // The popup is dismissed right after share is called, and again in whichever listener
        // callback fires.
        sharePopupWindow.dismiss();
    }

    /**
     * Sends JSON such as {"ID":"12345"} to the page's "callback" handler, using the id last stored
     * in SpUtil.
     */
    private void getUserID() {
        Map<String, String> result = new HashMap<>();
        result.put("ID", SpUtil.getString("id"));
        webView.callHandler("callback", GsonUtil.toJson(result), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * With a token, the raw token string, not JSON, goes to "callback". After 1000 ms the history
     * is cleared and the close button re-evaluated, so the login steps can no longer be navigated
     * back to. Without a token the login page is loaded.
     */
    private void authorize() {
        if (!TextUtils.isEmpty(token)) {
            webView.callHandler("callback", token, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.clearHistory();
                    if (webView != null && webView.canGoBack()) {
                        closeLayout.setVisibility(View.VISIBLE);
                    } else {
                        closeLayout.setVisibility(View.GONE);
                    }
                }
            }, 1000);
        } else {
            webView.loadUrl(loginUrl);
        }
    }

    /**
     * Toolbar buttons are dispatched by view id; close notifies the page before finishing, the
     * same as leaving through onBackPressed.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.browser_back:
                onBackPressed();
                break;
            case R.id.browser_close:
                closeWindow();
                finish();
                break;
            case R.id.browser_share:
                sharePopupWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On the local authorize page reached straight from the remote OAuth2 page, history.go(-2)
        // jumps back past both entries in one step.
        if (webView.getUrl() != null && webView.getUrl().indexOf("#/authorize") > -1 && isGo2Back()) {
            webView.loadUrl("javascript:history.go(-2)");
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // With no history left, the page is notified through closeWindowCallback before the
            // activity finishes.
            closeWindow();
            finish();
        }
    }

    /**
     * Sends an empty payload; the page's answer is ignored.
     */
    private void closeWindow() {
        webView.callHandler("closeWindowCallback", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Removes session cookies and then all cookies from the X5 CookieManager. On API 21 and above
     * the change is written with flush; below that, with CookieSyncManager.sync.
     */
    private void delSession() {
        CookieSyncManager.createInstance(this);
        CookieManager mCookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= 21) {
            mCookieManager.removeSessionCookies(null);
            mCookieManager.removeAllCookie();
            mCookieManager.flush();
        } else {
            mCookieManager.removeSessionCookies(null);
            mCookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Scans the whole history and keeps the last index of each pattern. It returns true only when
     * the local "#/authorize" entry comes right after the remote OAuth2 entry. For [home 0,
     * OAuth2/authorize 1, #/authorize 2], index is 1 and authorizeIndex is 2, so the result is
     * true. When neither is found, both stay 0 and 0 + 1 != 0 gives false.
     */
    private boolean isGo2Back() {
        WebBackForwardList history = webView.copyBackForwardList();
        int index = 0, authorizeIndex = 0;
        if (history != null) {
            for (int i = 0; i < history.getSize(); i++) {
                System.out.println("history:" + history.getItemAtIndex(i));
                if (history.getItemAtIndex(i).getUrl().indexOf("#/authorize") > -1) {
                    authorizeIndex = i;
                }
                if (history.getItemAtIndex(i).getUrl().indexOf("Authorization/OAuth2/authorize") > -1) {
                    index = i;
                }
            }
        }
        return index + 1 == authorizeIndex ? true : false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so getIntent below reads the new extras rather than the launch
        // intent.
        setIntent(intent);
        // 100 is the default when the extra is missing, meaning there is no result to forward.
        int payResult = getIntent().getIntExtra("payResult", 100);
        if (payResult != 100 && payType == 2) {
            // The result code is sent as a plain string such as "0", not as JSON like the Alipay
            // result.
            webView.callHandler("callback", "" + payResult, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
            isPay = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bridge script and the config script are loaded again from assets on every resume.
        BridgeUtil.webViewLoadLocalJs(webView, "js/javascriptBridge.js");
        BridgeUtil.webViewLoadLocalJs(webView, "js/config.js");
    }
}
