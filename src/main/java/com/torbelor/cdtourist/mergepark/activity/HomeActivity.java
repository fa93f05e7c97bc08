/*
 * Hosts the app's bundled web front end in the base class's WebView and connects it to native
 * services: location, instant messaging login and unread notices, version and hot-update checks,
 * permissions, splash and advert overlays, launcher badges and back-key handling. Most wiring runs
 * through Rxbus subscriptions that initObservable registers before anything else starts. Those
 * handlers change shared fields such as advertiseModel, isShowModal, apkFileName and
 * sharePopupWindow, or call page handlers through webView.callHandler. Startup runs initView, then
 * loadInit, then either checkPermission or initData. An event with code 4633 later calls loadPage,
 * which opens the runtime copy of the page and restores the messaging session.
 */
package com.torbelor.cdtourist.mergepark.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import chpark.jiguang.chat.utils.TimeFormat;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.tu.loadingdialog.LoadingDailog;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.torbelor.cdtourist.mergepark.R;
import com.torbelor.cdtourist.mergepark.annotation.ActivityInject;
import com.torbelor.cdtourist.mergepark.app.App;
import com.torbelor.cdtourist.mergepark.app.AppManager;
import com.torbelor.cdtourist.mergepark.base.BaseWebViewActivity;
import com.torbelor.cdtourist.mergepark.callback.ICheckDeviceIDCallback;
import com.torbelor.cdtourist.mergepark.http.request.AdRequest;
import com.torbelor.cdtourist.mergepark.http.request.VersionRequest;
import com.torbelor.cdtourist.mergepark.listener.DownloadListener;
import com.torbelor.cdtourist.mergepark.model.AdvertiseModel;
import com.torbelor.cdtourist.mergepark.model.JLogin;
import com.torbelor.cdtourist.mergepark.model.JMessage;
import com.torbelor.cdtourist.mergepark.model.LocationModel;
import com.torbelor.cdtourist.mergepark.model.ResolveCallbackModel;
import com.torbelor.cdtourist.mergepark.utils.CommonUtil;
import com.torbelor.cdtourist.mergepark.utils.DownloadUtil;
import com.torbelor.cdtourist.mergepark.utils.FileUtil;
import com.torbelor.cdtourist.mergepark.utils.GlobalSettings;
import com.torbelor.cdtourist.mergepark.utils.GsonUtil;
import com.torbelor.cdtourist.mergepark.utils.Rxbus;
import com.torbelor.cdtourist.mergepark.utils.SoftKeyBoardListener;
import com.torbelor.cdtourist.mergepark.utils.SpUtil;
import com.torbelor.cdtourist.mergepark.utils.ToastUtil;
import com.torbelor.cdtourist.mergepark.version.OnHotVersionListener;
import com.torbelor.cdtourist.mergepark.version.impl.HotVersionUpload;
import com.torbelor.cdtourist.mergepark.view.SharePopupWindow;
import com.torbelor.cdtourist.mergepark.view.jsbridge.CallBackFunction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Activity whose layout comes from the ActivityInject annotation and whose WebView, subscriptions
 * and photo popup come from BaseWebViewActivity. It acts as the bridge between the bundled web
 * page and the native SDKs, mostly through Rxbus events and named JavaScript handlers.
 */
@ActivityInject(
        contentViewId = R.layout.activity_main
)
public class HomeActivity extends BaseWebViewActivity {
    /**
     * Scheme prefix that loadPage puts in front of the runtime directory to build a local file
     * URL.
     */
    private final String preUrl = "file://";
    /**
     * Bundled asset copy of the page. It is loaded as a fallback when permissions are denied or
     * when event 4739 arrives.
     */
    public static final String homeUrl = "file:///android_asset/dist/index.html";
    /**
     * Time of the first back press that is waiting for confirmation. Zero means no press is
     * waiting.
     */
    private long preExit = 0;
    /**
     * Set once the page reports it has loaded (event 4640). After that, a null advert can hide the
     * splash image at once.
     */
    private boolean webViewLoaded = false;
    /**
     * What codes for the handler below. Each constant selects one branch of handleMessage.
     */
    private static final int MESSAGE_LOCATION_TO_HTML = 0x5151;
    private static final int MESSAGE_REFRESH_TO_HTML = 0x5152;
    private static final int MESSAGE_UPLOAD_AVATAR = 0x5153;
    /**
     * Stays null if construction fails in initALocation; every start call checks for null first.
     */
    public AMapLocationClient aLocationClient = null;
    public AMapLocationListener locationListener = new MyAMapLocationListener();
    /**
     * Last address reported by the location SDK. It is reused when a null or failing location
     * result has to be sent to the page.
     */
    private String address;
    public static final int MESSAGE_SECOND = 0x1540;
    public static final int MESSAGE_IMAGE_VISIBLE = 0x1541;
    private ImageView imageView;
    private ImageView adImageView;
    private TextView secondTextView;
    private TextView jumpTextView;
    /**
     * Countdown shown on the advert overlay. Starting at 3, it shows 2s, 1s and 0s at one-second
     * steps, so the overlay hides about four seconds after it appears.
     */
    private int seconds = 3;
    private AdvertiseModel advertiseModel;
    private boolean isShowModal;
    private LoadingDailog loadingDailog;
    /**
     * Makes sure the advert overlay and its countdown start at most once, even if the hide-splash
     * message arrives more than once.
     */
    private boolean isLoadAds = false;
    public static final int REQUEST_CODE_ASK_SINGLE_PERMISSION_BASE = 0x0201;
    private SharePopupWindow sharePopupWindow;
    private String apkFileName;
    /**
     * Becomes true only after the hot-update bundle reports success. onResume needs it before it
     * repeats the version check.
     */
    private boolean isAppInitSuccess;
    private VersionRequest versionRequest;
    private TextView textView;
    private LocationModel locationModel;
    private static final int REQUEST_HIDE_IMAGE_MESSAGE = 0x4141;
    /**
     * Created on the thread that builds the activity, so each branch runs on the main thread. That
     * lets SDK callbacks and timers touch views and the WebView safely.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Countdown tick: it lowers seconds, updates the label and schedules itself again.
                // Once seconds reaches 0 it hides the overlay and stops.
                case MESSAGE_SECOND:
                    if (seconds == 0) {
                        findViewById(R.id.main_layout).setVisibility(View.GONE);
                    } else {
                        seconds--;
                        secondTextView.setText(seconds + "s");
                        handler.sendEmptyMessageDelayed(MESSAGE_SECOND, 1000);
                    }
                    break;
                // Fired 1.5 s after the page reports loaded. The splash image is always hidden
                // here. The advert overlay is shown only if an advert has arrived, the show_ads
                // flag is set, and the overlay has not been shown before.
                case REQUEST_HIDE_IMAGE_MESSAGE:
                    if (advertiseModel != null && !isLoadAds) {
                        if (SpUtil.getBoolean("show_ads")) {
                            isLoadAds = true;
                            findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
                            handler.sendEmptyMessageDelayed(MESSAGE_SECOND, 1000);
                        }
                    }
                    imageView.setVisibility(View.GONE);
                    break;
                // Sends an unread-message summary built by onEvent to the page's imNoticeRefresh
                // handler as JSON.
                case MESSAGE_REFRESH_TO_HTML:
                    webView.callHandler("imNoticeRefresh", GsonUtil.toJson(msg.obj), new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });
                    break;
                // msg.obj must hold a local file path. Its toString() is used as the avatar file
                // to upload.
                case MESSAGE_UPLOAD_AVATAR:
                    System.out.println("path:" + msg.obj.toString());
                    JMessageClient.updateUserAvatar(new File(msg.obj.toString()), new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            System.out.println("i:" + i + "s:" + s);
                        }
                    });
                    break;
                // Sends the latest locationModel to the page by posting it under the getLocation
                // name on Rxbus code 4727.
                case MESSAGE_LOCATION_TO_HTML:
                    Rxbus.getInstance().post(4727, new ResolveCallbackModel("getLocation", GsonUtil.toJson(locationModel)));
                    break;
            }
        }
    };

    /**
     * Stores the URL under the same "url" extra key that loadPage reads. When the extra is present
     * it replaces the default page.
     */
    public static void putUrl(Intent intent, String url) {
        intent.putExtra("url", url);
    }

    /**
     * Calls super first so the base class's views are bound before the splash, advert and
     * countdown views are looked up.
     */
    @Override
    public void findViewById() {
        super.findViewById();
        imageView = (ImageView) findViewById(R.id.main_imageview);
        adImageView = (ImageView) findViewById(R.id.main_iv);
        secondTextView = (TextView) findViewById(R.id.main_second_textview);
        jumpTextView = (TextView) findViewById(R.id.main_jump_textview);
        // The skip label hides the advert overlay at once. The countdown keeps ticking, but it can
        // only hide the overlay again.
        jumpTextView.setClickable(true);
        jumpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.main_layout).setVisibility(View.GONE);
            }
        });
        // Opens the advert's link in an external app using ACTION_VIEW, then hides the overlay.
        // Clicks before an advert has arrived do nothing.
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advertiseModel != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(advertiseModel.LinkAddress));
                    startActivity(intent);
                    findViewById(R.id.main_layout).setVisibility(View.GONE);

                }
            }
        });
        // One loading dialog is built here and reused. Events 4736, 4633 and 4739 show or dismiss
        // it.
        LoadingDailog.Builder loadBuilder = new LoadingDailog.Builder(this);
        loadBuilder.setMessage("更新中...");
        loadingDailog = loadBuilder.create();
    }

    /**
     * Registers the subscriptions before super.initView so they are in place for events the base
     * setup or later steps may post.
     */
    @Override
    public void initView() {
        initObservable();
        super.initView();

        // Registers this activity for JMessage events; incoming messages arrive in onEvent.
        JMessageClient.registerEventReceiver(HomeActivity.this);
        versionRequest = new VersionRequest(this);
        // The location client has to exist before any event 4642 or GPS change tries to start it.
        initALocation();
        loadInit();
        // The advert result comes back as Rxbus event 4740, which the subscription set up above
        // handles.
        new AdRequest().getAd();
    }
    /**
     * Starts the permission and data flow. It also asks for gesture unlock when a gesture flag and
     * a saved token are both present.
     */
    private void loadInit(){
        versionRequest = new VersionRequest(this);
        // Both conditions are needed: the gesture flag and a non-empty saved token. Without a
        // token the gesture screen is skipped.
        if(SpUtil.getBoolean("is_gusture")&&!TextUtils.isEmpty(SpUtil.getString("token"))){
            webView.callHandler("isGesture", "1", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
            startActivity(GestureLoginActivity.class);
        }

        // When the soft keyboard closes, the page is told to close its tips.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                webView.callHandler("closeTips", "", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
            }
        });
        // Before Android M, permissions are granted at install, so initData can run straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }else {
            initData();
        }
    }
    /**
     * Asks for storage, phone state and both location permissions together. The result arrives in
     * onRequestPermissionsResult under REQUEST_CODE_ASK_SINGLE_PERMISSION_BASE.
     */
    private void checkPermission(){
        String[] permissions={Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE
                ,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};

        if (!isHasPermissionAll(permissions)){
            requestPermissions(permissions,REQUEST_CODE_ASK_SINGLE_PERMISSION_BASE);
        }else {
            initData();
        }
    }
    /**
     * Runs the version check and the threaded SDK setup, then asks for storage permission before
     * attaching the hot-update bundle.
     */
    private void initData(){
        if(versionRequest!=null){
            versionRequest.getVersion();
        }

        // Called only once the permission step is done. Before M, it runs directly from loadInit.
        App.getInstance().initThreadSdk();
        // Uses PermissionsManager, so its result is routed through notifyPermissionsChange in
        // onRequestPermissionsResult.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission_group.STORAGE}, new PermissionsResultAction() {
            @Override
            public void onGranted() {

                // Attaching the hot-update bundle needs storage access, which is why it runs only
                // in onGranted.
                HotVersionUpload hotVersionUpload = new HotVersionUpload(HomeActivity.this);
                hotVersionUpload.attachDist(new OnHotVersionListener() {

                    @Override
                    public void onLoadSuccess() {

                        // Marks init as complete, which allows the version recheck in onResume.
                        isAppInitSuccess = true;
                    }
                });

            }
            // Without storage the runtime bundle can't be used, so the bundled asset page is
            // loaded in its place.
            @Override
            public void onDenied(String permission) {
                ToastUtil.showToast(HomeActivity.this,"请开启存储读写权限");
                webView.loadUrl(homeUrl);
            }
        });
    }
    /**
     * Returns false at the first permission that is not granted. An empty array returns true.
     */
    private boolean isHasPermissionAll(String[] permissions) {
        for (int i=0;i<permissions.length;i++){
            if (ContextCompat.checkSelfPermission(this,permissions[i])!= PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }
    /**
     * Shows the privacy consent dialog. Cancel exits the app; Agree records SHOW_TIP and runs
     * loadInit.
     */
    private void loadTip(){
        final Dialog dialog = new Dialog(this);
        // Touching outside doesn't close the dialog, so the user has to pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_tip, null);
        TextView contentTextView=(TextView)view.findViewById(R.id.tip_content);
        SpannableString spannableString = new SpannableString("请你务必审慎阅读、充分理解“隐私政策和用户协议”各项条款。你可以在“设置”中查看、变更、删除你的个人信息并管理你的授权。\n你可阅读隐私政策和用户协议了解详细信息。如果你同意，请点击“同意”开始接受我们的服务");

        // The span covers characters 13 to 24 of the text, which is the quoted
        // policy-and-agreement title including both quote marks. It opens the agreement route of
        // the bundled page in BrowserActivity and draws the title underlined in the progress
        // colour.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(HomeActivity.this, BrowserActivity.class);
                intent.putExtra("url", "file:///android_asset/dist/index.html#/my/login/agreement?showheader=false");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {

                ds.setColor(getResources().getColor(R.color.progress_color_2));
                //设置了下划线
                ds.setUnderlineText(true);
            }
        }, 13, 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentTextView.setText(spannableString);
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Refusing consent shuts down the whole app through AppManager.
        view.findViewById(R.id.tip_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().AppExit(HomeActivity.this);
            }
        });
        // The flag is saved before loadInit runs, so the consent answer is stored before
        // permission prompts begin.
        view.findViewById(R.id.tip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtil.setBoolean("SHOW_TIP",true);
                loadInit();
               dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Runs when event 4633 arrives. It loads the page and, three seconds later, restores or
     * refreshes the messaging session.
     */
    private void loadPage(){
        String runtimeDir= CommonUtil.getFilePath(this);
        // A URL typed in UrlInputActivity replaces the local home page
        String url = getIntent().getStringExtra("url");
        loadingDailog.dismiss();
        // Posted to the WebView so the load runs on its queue once the view is ready.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // A non-empty "url" extra (see putUrl) is used in place of the runtime page.
                webView.loadUrl(TextUtils.isEmpty(url) ? preUrl+runtimeDir+"dist/index.html" : url);
            }
        });
        // The three-second delay gives the page time to load before imNoticeRefresh is called on
        // it.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no current JMessage user, it logs in again using the name stored by event
                // 4744, if one exists. Otherwise it just refreshes the unread summary.
                if(JMessageClient.getMyInfo()==null){
                    String jLoginName= SpUtil.getString("jlogin_name");
                    String jNickName=SpUtil.getString("jnick_name");
                    String jAvatar=SpUtil.getString("javatar");
                    if(!TextUtils.isEmpty(jLoginName)){
                         jMessageLogin(jLoginName,jNickName,jAvatar);
                    }
                }else{
                    initJMessage();
                }
            }
        },3000);
    }

    /**
     * Sets up a one-shot, high-accuracy location client that needs an address. Locating begins
     * only when startLocation is called by event 4642 or by GpsStatusReceiver.
     */
    private void initALocation(){
        // The AMap privacy consent and display flags are set before the client is created, as the
        // SDK requires.
        AMapLocationClient.updatePrivacyAgree(this,true);
        AMapLocationClient.updatePrivacyShow(this,true,true);
        try {
            // The constructor can throw, so it is wrapped and the exception is printed.
            aLocationClient = new AMapLocationClient(getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }
        aLocationClient.setLocationListener(locationListener);
        AMapLocationClientOption aLocationClientOption = new AMapLocationClientOption();
        // Caching is off, so each request gives a fresh fix rather than a stored one.
        aLocationClientOption.setLocationCacheEnable(false);
        // One-shot mode: each startLocation gives a single result to MyAMapLocationListener.
        aLocationClientOption.setOnceLocation(true);
        aLocationClientOption.setNeedAddress(true);
        aLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aLocationClient.setLocationOption(aLocationClientOption);
    }
    /**
     * Registers every Rxbus subscription and adds it to the base class's subscriptions. Each one
     * is subscribed on the io scheduler and observed on the main thread, so its body can touch
     * views and the WebView.
     */
    private void initObservable() {

        // Event 4744 carries a JLogin JSON string. The messaging name, nickname and avatar are
        // saved to preferences before registering, so later login paths (onResume, loadPage, 4743,
        // 4745) can use them again.
        subscriptions.add(Rxbus.getInstance().register(4744).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // The same converted user name goes to both the preference and the register call,
                // so later logins match the registered account.
                JLogin jLogin = GsonUtil.fromJson(s, JLogin.class);
                SpUtil.setString("jlogin_name", CommonUtil.getJMessageUserName(jLogin.getUsername()));
                SpUtil.setString("jnick_name",jLogin.getNickname());
                SpUtil.setString("javatar", jLogin.getAvatarImg());
                jMessageRegister(CommonUtil.getJMessageUserName(jLogin.getUsername()),jLogin.getNickname(),jLogin.getAvatarImg());
            }
        }));
        // Event 4743 restores the messaging session. It logs in with the saved credentials if
        // nobody is logged in, otherwise it refreshes the unread summary.
        subscriptions.add(Rxbus.getInstance().register(4743).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (JMessageClient.getMyInfo() == null) {
                    String jLoginName= SpUtil.getString("jlogin_name");
                    String jNickName=SpUtil.getString("jnick_name");
                    String jAvatar=SpUtil.getString("javatar");
                    if(!TextUtils.isEmpty(jLoginName)){
                        jMessageLogin(jLoginName,jNickName,jAvatar);
                    }

                } else {
                    initJMessage();
                }
            }
        }));
        // Event 4745 carries a URL. The session is restored in the same way as 4743, but only when
        // the URL contains the "#/info" route.
        subscriptions.add(Rxbus.getInstance().register(4745).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {

                if (s.indexOf("#/info") > -1 ) {
                    if (JMessageClient.getMyInfo() == null) {
                        String jLoginName= SpUtil.getString("jlogin_name");
                        String jNickName=SpUtil.getString("jnick_name");
                        String jAvatar=SpUtil.getString("javatar");
                        if(!TextUtils.isEmpty(jLoginName)){
                            jMessageLogin(jLoginName,jNickName,jAvatar);
                        }

                    } else {
                        initJMessage();
                    }

                }
            }
        }));

        // Keeps the share popup so onBackPressed can dismiss it.
        subscriptions.add(Rxbus.getInstance().register(4741).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SharePopupWindow>() {
            @Override
            public void call(SharePopupWindow popupWindow) {

                sharePopupWindow = popupWindow;
            }
        }));
        // reload the current page when the activity resumes
        subscriptions.add(Rxbus.getInstance().register(4628).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (webView != null) {
                    webView.loadUrl(webView.getUrl());
                    webView.callHandler("refresh", "", new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });
                }
            }
        }));
        // Event 4630 runs the version check again. versionRequest has already been created in
        // initView by then.
        subscriptions.add(Rxbus.getInstance().register(4630).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String url) {

                versionRequest.getVersion();
            }
        }));

        // Event 4631 loads the given URL through the WebView's queue.
        subscriptions.add(Rxbus.getInstance().register(4631).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(s);
                    }
                });
            }
        }));

        // Event 4632 gives the APK file that onActivityResult installs after the install
        // permission is granted.
        subscriptions.add(Rxbus.getInstance().register(4632).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String url) {

                apkFileName = url;
            }
        }));

        // Only the exact string "true" sets the modal flag. Any other value, null included, clears
        // it, so the back key goes back to normal navigation.
        subscriptions.add(Rxbus.getInstance().register(4643).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String isModal) {

                if ("true".equals(isModal)) {
                    isShowModal = true;
                } else {
                    isShowModal = false;
                }
            }
        }));
        // Event 4633 means the runtime bundle is ready, so the dialog is closed and loadPage runs.
        subscriptions.add(Rxbus.getInstance().register(4633).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isLoading) {

                loadingDailog.dismiss();
                loadPage();
            }
        }));
        // Event 4739 closes the dialog and loads the bundled asset page in place of the runtime
        // one.
        subscriptions.add(Rxbus.getInstance().register(4739).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isLoading) {

                loadingDailog.dismiss();
                webView.loadUrl(HomeActivity.homeUrl);
            }
        }));
        // Event 4736 shows the loading dialog built in findViewById.
        subscriptions.add(Rxbus.getInstance().register(4736).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isLoading) {

                loadingDailog.show();
            }
        }));
        // Event 4640 is the page's loaded signal. It marks the WebView as loaded and, 1.5 s later,
        // hides the splash and may show the advert.
        subscriptions.add(Rxbus.getInstance().register(4640).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isLoading) {
                webViewLoaded= true;
                // The delay keeps the splash on screen while the page draws its first frame.
                handler.sendEmptyMessageDelayed(REQUEST_HIDE_IMAGE_MESSAGE, 1500);
            }
        }));

        // Event 4740 gives the advert result from AdRequest. A non-null advert sets show_ads, is
        // stored for the click and overlay logic, and has its image loaded into the advert view in
        // the background.
        subscriptions.add(Rxbus.getInstance().register(4740).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AdvertiseModel>() {
            @Override
            public void call(AdvertiseModel ad) {
                // A null advert can leave the splash up while the page is still loading. Only
                // after the page has loaded is the splash hidden here; otherwise the delayed hide
                // message deals with it.
                if(ad!=null){
                    SpUtil.setBoolean("show_ads", true);
                    advertiseModel=ad;
                    Glide.with(HomeActivity.this).load(ad.FilePath).into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            adImageView.setImageDrawable(glideDrawable);
                        }
                    });
                }else{
                    if(webViewLoaded) {
                        imageView.setVisibility(View.GONE);
                    }
                }



            }
        }));
        //手势密码
        subscriptions.add(Rxbus.getInstance().register(4641).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            // Passes the gesture-password setting on to the page's isGusture handler without
            // change.
            @Override
            public void call(String isGesture) {
                webView.callHandler("isGusture", isGesture, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
            }
        }));
        //极光角标
        subscriptions.add(Rxbus.getInstance().register(4659).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            // Updates the launcher badge. An empty string counts as 0 and removes the badge; "5"
            // shows 5. The count is saved under "num". A non-numeric value makes parseInt throw.
            @Override
            public void call(String num) {
                int number=0;
                if(!TextUtils.isEmpty(num)){
                     number=Integer.parseInt(num);
                }
                if(number==0){
                    ShortcutBadger.removeCount(HomeActivity.this);
                }else{
                    ShortcutBadger.applyCount(HomeActivity.this,number);
                }
                SpUtil.setInt("num",number);
            }
        }));
        //获取定位
        subscriptions.add(Rxbus.getInstance().register(4642).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            // Location needs GPS switched on and coarse location permission. If GPS is off it
            // shows a toast and returns without locating.
            @Override
            public void call(String url) {
                LocationManager locationManager = (LocationManager) HomeActivity.this.getSystemService(Context.LOCATION_SERVICE);
                    // 判断GPS是否正常启动
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        ToastUtil.showToast(HomeActivity.this,"请开启GPS定位服务");

                        return;
                    }
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(HomeActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            // The client may be null if it couldn't be constructed in
                            // initALocation.
                            if (aLocationClient != null) {
                                aLocationClient.startLocation();
                            }
                        }

                        @Override
                        public void onDenied(String permission) {
                            ToastUtil.showToast(HomeActivity.this,"请开启应用定位权限");
                        }
                    });
            }

        }));
    }

    /**
     * Each time the activity pauses, the page is asked to reset its window.
     */
    @Override
    protected void onPause() {
        super.onPause();
        webView.callHandler("resetWindow", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Turns each one-shot location result into a LocationModel and sends it to the page through
     * MESSAGE_LOCATION_TO_HTML. With a null result or an exception, it sends the last address with
     * coordinates 0,0 and an empty device id.
     */
    public class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // On a null result the previous address field is reused, which may still be null.
            if (aMapLocation == null) {
                locationModel = new LocationModel(address,0.00,0.00,"");
                handler.sendEmptyMessage(MESSAGE_LOCATION_TO_HTML);
            } else {
                try {

                    // The address is stored in the field because the device-id callbacks read it
                    // later, after this method returns.
                    address = aMapLocation.getAddress();

                    // An empty address means nothing is sent to the page for this fix.
                    if(!TextUtils.isEmpty(address)){
                            // The device id is attached only if it is granted. Either way the
                            // coordinates are sent; on deny the id is an empty string.
                            CommonUtil.checkDeviceId(HomeActivity.this, new ICheckDeviceIDCallback() {
                                @Override
                                public void granted(String deviceId) {

                                    if (!TextUtils.isEmpty(address)) {
                                        locationModel = new LocationModel(address,aMapLocation.getLongitude(),aMapLocation.getLatitude(),deviceId);

                                        handler.sendEmptyMessage(MESSAGE_LOCATION_TO_HTML);
                                    }
                                }

                                @Override
                                public void deny() {

                                    if (!TextUtils.isEmpty(address)) {
                                        locationModel = new LocationModel(address,aMapLocation.getLongitude(),aMapLocation.getLatitude(),"");
                                        handler.sendEmptyMessage(MESSAGE_LOCATION_TO_HTML);
                                    }
                                }
                            });
                    }
                }catch (Exception e){
                    // If anything above throws, the page still gets an answer, carrying zero
                    // coordinates.
                    locationModel = new LocationModel(address,0.00,0.00,"");
                    handler.sendEmptyMessage(MESSAGE_LOCATION_TO_HTML);
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Maps a message to a one-line preview. Media and notification types use fixed string
     * resources, while prompt and text messages use their own text.
     */
    private String getMessageContent(MessageContent messageContent) {
        String text = "";
        switch (messageContent.getContentType()) {

            case location:
                text = getString(R.string.type_location);
                break;
            case voice:
                text = getString(R.string.type_voice);
                break;
            case image:
                text = getString(R.string.type_picture);
                break;
            case file:
                // A file message with a "video" extra is shown as a short video and not as a plain
                // file.
                if (!TextUtils.isEmpty(messageContent.getStringExtra("video"))) {
                    text = getString(R.string.type_smallvideo);
                } else {
                    text = getString(R.string.type_file);
                }
                break;
            case video:
                text = getString(R.string.type_video);
                break;
            case eventNotification:
                text = getString(R.string.group_notification);
                break;
            case custom:
                // A custom message whose blackList flag is true shows the server's blacklist text.
                // A null flag counts as false.
                Boolean isServer = ((CustomContent) messageContent).getBooleanValue("blackList");
                if (isServer != null && isServer) {
                    text = getString(R.string.jmui_server_803008);
                } else {
                    text = getString(R.string.type_custom);
                }
                break;
            case prompt:
                text = ((PromptContent) messageContent).getPromptText();
                break;
            // Any type not listed is cast to TextContent, so it must really be a text message.
            default:
                TextContent textMsg = (TextContent) messageContent;
                text = textMsg.getText();
        }
        return text;
    }

    /**
     * Builds the unread summary from the first conversation in the list and sends it to the page's
     * imNoticeRefresh. An empty list sends an empty JMessage so the page can clear its notice.
     */
    private void initJMessage() {
        // Registering again here keeps events flowing after a new login.
        JMessageClient.registerEventReceiver(this);
        List<Conversation> conversationList = JMessageClient.getConversationList();
        JMessage jMessage = new JMessage();
        // conversationList.get(0) is treated as the newest conversation, and its latest message
        // becomes the preview.
        if (conversationList.size() > 0) {
            cn.jpush.im.android.api.model.Message lastMessage = conversationList.get(0).getLatestMessage();

            // When there is a latest message, this partly filled object is replaced by one built
            // with the constructor.
            jMessage.setNoReadCount(JMessageClient.getAllUnReadMsgCount());
            jMessage.setNewMsgTitle(conversationList.get(0).getTitle());
            if (lastMessage != null) {
                TimeFormat timeFormat = new TimeFormat(HomeActivity.this, lastMessage.getCreateTime());
                // Group previews start with the conversation title, for example "Team:[Picture]".
                if (lastMessage.getTargetType() == ConversationType.group) {
                    jMessage = new JMessage(conversationList.get(0).getTitle() + ":" + getMessageContent(lastMessage.getContent()), timeFormat.getTime(), JMessageClient.getAllUnReadMsgCount());
                } else {
                    // If the current user's app key ends with the sender's app key, no sender name
                    // is added. Otherwise the sender's nickname comes first.
                    if (JMessageClient.getMyInfo().getAppKey().endsWith(lastMessage.getFromUser().getAppKey())) {
                        jMessage = new JMessage(getMessageContent(lastMessage.getContent()), timeFormat.getTime(), JMessageClient.getAllUnReadMsgCount());
                    } else {
                        jMessage = new JMessage(lastMessage.getFromUser().getNickname() + ":" + getMessageContent(lastMessage.getContent()), timeFormat.getTime(), JMessageClient.getAllUnReadMsgCount());
                    }
                }

            }
            webView.callHandler("imNoticeRefresh", GsonUtil.toJson(jMessage), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        } else {
            webView.callHandler("imNoticeRefresh", GsonUtil.toJson(jMessage), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }
    }

    /**
     * Logs in with the user name as the password. On success it refreshes the unread summary,
     * fills in a missing nickname, and downloads the avatar from the given URL and uploads it as
     * this user's avatar.
     */
    private void jMessageLogin(final String userName, final String nickname, final String avatar) {
        System.out.println(userName);
        JMessageClient.login(userName, userName, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                // Response code 0 means success. On any other code nothing else happens and the
                // login is not tried again.
                if (i == 0) {
                    initJMessage();
                    JMessageClient.getUserInfo(userName, new GetUserInfoCallback() {
                        @Override
                        public void gotResult(int i, String s, UserInfo userInfo) {
                            // If the user info can't be fetched, the nickname and avatar sync is
                            // skipped.
                            if (i != 0) {
                                return;
                            }
                            // The nickname is written only when the server copy is empty, so a
                            // nickname already on the server is not overwritten.
                            if(TextUtils.isEmpty(userInfo.getNickname())){
                                userInfo.setNickname(nickname);
                                JMessageClient.updateMyInfo(UserInfo.Field.nickname,userInfo,new BasicCallback(){

                                    @Override
                                    public void gotResult(int i, String s) {

                                    }
                                });

                            }
                            // The image directory is made before downloading so that the fixed
                            // target file can be written.
                            File imageDir = new File(GlobalSettings.IMAGE_SAVE);
                            FileUtil.makeDir(imageDir);
                            // Every successful login downloads the avatar again to the same
                            // "Image.jpg" path, replacing the previous file, and then uploads it.
                            DownloadUtil.download(avatar, GlobalSettings.IMAGE_SAVE + "Image.jpg", new DownloadListener() {
                                @Override
                                public void onFinishDownload(String localFilePath) {
                                    JMessageClient.updateUserAvatar(new File(localFilePath), new BasicCallback() {
                                        @Override
                                        public void gotResult(int i, String s) {

                                            System.out.println("i:" + i + "s:" + s);
                                        }
                                    });

                                }


                            });
                        }
                    });


                }

            }
        });


    }

    /**
     * Registers the user with the user name as the password, along with the nickname and avatar.
     * An account that already exists still goes on to login.
     */
    private void jMessageRegister(final String userName, final String nickname, final String avatar) {
        RegisterOptionalUserInfo userInfo = new RegisterOptionalUserInfo();
        userInfo.setNickname(nickname);
        userInfo.setAvatar(avatar);
        JMessageClient.register(userName, userName, userInfo, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String registerDesc) {
                // 898001: the user is already registered
                if (responseCode == 0 || responseCode == 898001) {

                    jMessageLogin(userName,nickname,avatar);

                }
            }
        });

    }

    /**
     * JMessage calls this for each incoming message once the receiver is registered. It builds the
     * unread count, time and a title-plus-preview line, then passes them to the handler.
     */
    public void onEvent(MessageEvent event) {

        final cn.jpush.im.android.api.model.Message msg = event.getMessage();
        JMessage jMessage = new JMessage();
        jMessage.setNoReadCount(JMessageClient.getAllUnReadMsgCount());
        jMessage.setNewMsgTime(new TimeFormat(HomeActivity.this, msg.getCreateTime()).getTime());
        // For group messages the title comes from the group conversation; for single chats the
        // preview starts with the sender's nickname.
        if (msg.getTargetType() == ConversationType.group) {
            GroupInfo groupInfo = (GroupInfo) msg.getTargetInfo();
            Conversation conversation = JMessageClient.getGroupConversation(groupInfo.getGroupID());

            // The preview uses the conversation's latest message, which after this event is
            // normally the message just received.
            jMessage.setNewMsgTitle(conversation.getTitle() + ":" + getMessageContent(conversation.getLatestMessage().getContent()));
        } else {

            UserInfo userInfo = (UserInfo) msg.getTargetInfo();
            Conversation conversation = JMessageClient.getSingleConversation(userInfo.getUserName(), userInfo.getAppKey());

            jMessage.setNewMsgTitle(conversation.getLatestMessage().getFromUser().getNickname()+":"+getMessageContent(conversation.getLatestMessage().getContent()));

        }
        // Going through the handler means the WebView call happens on the main thread, not on the
        // SDK's event thread.
        Message message = new Message();
        message.what = MESSAGE_REFRESH_TO_HTML;
        message.obj = jMessage;
        handler.sendMessage(message);


    }

    /**
     * Each time the activity resumes, it logs in to messaging again if a saved name exists, may
     * re-run the version check, warns when there is no network, and asks for the page reload
     * through event 4628.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String jLoginName= SpUtil.getString("jlogin_name");
        String jNickName=SpUtil.getString("jnick_name");
        String jAvatar=SpUtil.getString("javatar");
        if(!TextUtils.isEmpty(jLoginName)){
             jMessageLogin(jLoginName,jNickName,jAvatar);
        }
        // The version check runs again only when there is no stored temporary hot-version code,
        // is_show is false, and init has finished.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{ Manifest.permission_group.STORAGE}, new PermissionsResultAction() {
            @Override
            public void onGranted() {

                if (TextUtils.isEmpty(SpUtil.getString("hot_version_temp_code"))&&!SpUtil.getBoolean("is_show")&&isAppInitSuccess){
                    versionRequest.getVersion();
                }

            }
            @Override
            public void onDenied(String permission) {
                ToastUtil.showToast(HomeActivity.this,"请开启存储读写权限");
            }
        });

        // Shows a toast only; loading carries on even without a network.
        if (!CommonUtil.isNetSystemUsable(this)) {

            Toast.makeText(this, "网络链接不通，请切换网络", Toast.LENGTH_SHORT).show();
        }
        // Posting event 4628 triggers the subscription that reloads and refreshes the current
        // page.
        Rxbus.getInstance().post(4628, "");
    }

    /**
     * The page is also told to reset its window whenever window focus changes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        webView.callHandler("resetWindow", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Releases the location client and the JMessage receiver before destroying the WebView, and
     * calls super last.
     */
    @Override
    protected void onDestroy() {
        if (aLocationClient != null) {
            aLocationClient.onDestroy();
        }
        JMessageClient.unRegisterEventReceiver(this);
        if (webView != null) {
            //释放资源
            webView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Handles the return from the unknown-sources settings screen. With result OK on Android O and
     * later, it installs the APK saved by event 4632 if installs are now allowed, and otherwise
     * shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CommonUtil.REQUEST_INSTALL_PERMISSION) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (getPackageManager().canRequestPackageInstalls()) {
                        CommonUtil.installApk(this, apkFileName);
                    } else {
                        Toast.makeText(this, "未开启未知应用来源权限无法安装", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }


    }




    /**
     * The back key closes the first open layer in this order: photo popup, share popup, web modal.
     * Otherwise it navigates in the WebView or asks to confirm exit.
     */
    @Override
    public void onBackPressed() {
        if (photoPopupWindow != null && photoPopupWindow.isShowing()) {
            photoPopupWindow.dismiss();
            // Clearing the upload callback lets the page's file chooser finish even though nothing
            // was picked.
            clearUploadCallBack();
        } else if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
            sharePopupWindow.dismiss();
        } else if(isShowModal){
            // With a web modal open, the page is asked to close it, and the activity stays where
            // it is.
            webView.callHandler("closeModal", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        } else {
            // Top-level routes ask to confirm exit instead of going back. For example, a URL
            // ending "#/work" starts the exit prompt even when the WebView has history.
            if (webView.getUrl().endsWith("#/info") || webView.getUrl().endsWith("#/work") || webView.getUrl().endsWith("#/apply") || webView.getUrl().endsWith("#/contact") || webView.getUrl().endsWith("#/my") || webView.getUrl().endsWith("#/login")) {
                exit();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    exit();
                }
            }
        }
    }

    /**
     * Confirms exit with two back presses. For example, a second press 1.2 s after the first
     * exits, while a press 4 s later only clears the timer, so the next press shows the toast
     * again.
     */
    private void exit() {
        if (preExit == 0) {
            preExit = System.currentTimeMillis();
            Toast.makeText(HomeActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
        } else {
            // The gap is measured from the first press, and exit needs it to be under 3000 ms.
            long exitTime = System.currentTimeMillis() - preExit;
            if (exitTime < 3000) {
                AppManager.getInstance().AppExit(this);
                finish();
            } else {
                preExit = 0;
            }
        }

    }

    /**
     * Starts a one-shot location fix when the location providers change and GPS is now on.
     */
    public class GpsStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {


                    // Only the providers-changed action is handled; any other action is ignored.
                    if (intent.getAction().equals("android.location.PROVIDERS_CHANGED")) {
                        LocationManager locationManager = (LocationManager) HomeActivity.this.getSystemService(Context.LOCATION_SERVICE);
                        boolean isHasOpenLocation = locationManager.isProviderEnabled(
                                LocationManager.GPS_PROVIDER);
                        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在宽阔的天空下和空旷的地方定位准确、速度快）
                        if (isHasOpenLocation) {
                            if (aLocationClient != null) {
                                aLocationClient.startLocation();
                            }
                        }
                    }
            }


    }

    /**
     * 作用于OnRequestPermissionsResultCallback
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles the result of checkPermission's request. Other request codes are passed to
        // PermissionsManager so its actions (initData, onResume, event 4642) get their callbacks.
        if (requestCode==REQUEST_CODE_ASK_SINGLE_PERMISSION_BASE){
            // Only the first result decides, which belongs to READ_EXTERNAL_STORAGE. If it was
            // denied, a toast appears and the bundled asset page is loaded.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                initData();
            }else {
                ToastUtil.showToast(this,"权限不足可能会影响使用体验");
                webView.loadUrl(homeUrl);
            }
        }else {
            PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        }
    }
}
