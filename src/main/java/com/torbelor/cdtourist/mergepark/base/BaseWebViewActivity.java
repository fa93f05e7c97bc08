/*
 * Hosts a bridge WebView page and ties it to push, network-state, payment, scan-login and
 * file-upload flows. onCreate runs init (push setup, connectivity receiver, photo popup wiring)
 * and then subscribes to bus events that store the login value, react to pay results and keep the
 * WeChat pay model for later. When the page asks for a file, a chooser callback stores the pending
 * ValueCallback and either shows the photo popup or launches a generic picker. onActivityResult
 * then answers that callback with the processed file URIs, and clearUploadCallBack answers it with
 * null otherwise. findViewById must have assigned webView before initView runs, since initView
 * uses it.
 */
package com.torbelor.cdtourist.mergepark.base;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.torbelor.cdtourist.mergepark.R;
import com.torbelor.cdtourist.mergepark.http.request.WebLoginRequest;
import com.torbelor.cdtourist.mergepark.javascript.JavascriptHandler;
import com.torbelor.cdtourist.mergepark.listener.OnPhotoItemClickListener;
import com.torbelor.cdtourist.mergepark.model.PayModel;
import com.torbelor.cdtourist.mergepark.model.PayResultModel;
import com.torbelor.cdtourist.mergepark.model.ResolveCallbackModel;
import com.torbelor.cdtourist.mergepark.model.ThirdLoginModel;
import com.torbelor.cdtourist.mergepark.receiver.NetStateReceiver;
import com.torbelor.cdtourist.mergepark.utils.CommonUtil;
import com.torbelor.cdtourist.mergepark.utils.GlobalSettings;
import com.torbelor.cdtourist.mergepark.utils.GsonUtil;
import com.torbelor.cdtourist.mergepark.utils.ImageUtil;
import com.torbelor.cdtourist.mergepark.utils.Logger;
import com.torbelor.cdtourist.mergepark.utils.Rxbus;
import com.torbelor.cdtourist.mergepark.utils.SpUtil;
import com.torbelor.cdtourist.mergepark.view.PhotoPopupWindow;
import com.torbelor.cdtourist.mergepark.view.jsbridge.BridgeUtil;
import com.torbelor.cdtourist.mergepark.view.jsbridge.BridgeWebChromeClient;
import com.torbelor.cdtourist.mergepark.view.jsbridge.BridgeWebView;
import com.torbelor.cdtourist.mergepark.view.jsbridge.DefaultHandler;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class BaseWebViewActivity extends BaseActivity implements BridgeWebChromeClient.OpenFileChooserCallBack {

    public static final Logger logger = Logger.getLogger();

    // 选择图片弹窗
    protected PhotoPopupWindow photoPopupWindow;
    protected BridgeWebView webView;
    protected OnPhotoItemClickListener onPhotoItemClickListener;
    /**
     * Chooser mode from FileChooserParams, forwarded to the photo listener; it is still 0 when
     * init passes it to the listener's constructor.
     */
    protected int mode;
    /**
     * Pending single-Uri upload callback from openFileChooserCallBack; it is answered once and
     * then set to null so the page is neither left waiting nor answered twice.
     */
    protected ValueCallback<Uri> uploadMessage;
    /**
     * Pending Uri-array upload callback from showFileChooserCallBack, under the same
     * answer-once-then-null rule.
     */
    protected ValueCallback<Uri[]> uploadCallbackAboveL;
    /**
     * Registered in init and unregistered in onDestroy.
     */
    protected NetStateReceiver netStateReceiver;
    /**
     * Last string posted on bus code 4660; onNewIntent passes it into ThirdLoginModel.
     */
    protected String isLogin;
    /**
     * Set from bus code 4664 and read in onNewIntent when a payResult extra arrives.
     */
    protected PayModel wechatPayModel;// 微信支付类
    protected JavascriptHandler javascriptHandler;

    /****************************** 生命周期 ********************************/

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initObservable();  
    }

    /********************************* 方法 ********************************/

    public void findViewById() {
        // If the subclass layout lacks this id, webView stays null and initView fails.
        webView = (BridgeWebView) findViewById(R.id.webview);
    }

    @Override
    public void initView() {
        // Passing this activity as the OpenFileChooserCallBack routes the page's file inputs to
        // openFileChooserCallBack and showFileChooserCallBack below.
        webView.setWebChromeClient(new BridgeWebChromeClient(this, this));
        webView.setDefaultHandler(new DefaultHandler());
        // 注册Javascript处理器
        javascriptHandler = new JavascriptHandler(this, this.webView);
        javascriptHandler.registerHandler();
        // 加载本地js桥接文件
        BridgeUtil.webViewLoadLocalJs(webView, "js/javascriptBridge.js");
        BridgeUtil.webViewLoadLocalJs(webView, "js/config.js");
    }

    /**
     * 初始化数据
     */
    private void init() {
    	
    	// jpush
        JPushInterface.init(this);
        JPushInterface.setDebugMode(true); 

        // netStateBroadcast
        netStateReceiver = new NetStateReceiver();
        // Listens for connectivity changes; this registration is paired with unregisterReceiver in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netStateReceiver, filter);
        
        photoPopupWindow = new PhotoPopupWindow(this);
        // The listener receives mode while it is still 0; showFileChooserCallBack later updates it
        // through setMode.
        onPhotoItemClickListener = new OnPhotoItemClickListener(this, mode, new OnPhotoItemClickListener.OnPhotoDismissListener() {

            @Override
            public void onDismiss() {
                if (photoPopupWindow != null) {
                    photoPopupWindow.dismiss();
                }
            }

            @Override
            public void onClearCallBack() {
                // Lets the listener release the pending WebView upload callback with a null
                // answer.
                clearUploadCallBack();
            }
        });
        photoPopupWindow.setOnItemClickListener(onPhotoItemClickListener);
    }
    
    /**
     * 初始化订阅器
     */
    private void initObservable() {
        // Bus code 4660 carries a string; each subscription is added to the inherited
        // subscriptions collection, and observeOn puts the handlers on the main thread where
        // fields and the WebView are touched.
        subscriptions.add(Rxbus.getInstance().register(4660).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {

            @Override
            public void call(String s) {
                isLogin = s;
            }
        }));
        subscriptions.add(Rxbus.getInstance().register(4661).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PayModel>() {

            @Override
            public void call(PayModel payModel) {

                // Parses the raw result string into a PayResultModel to read its status code.
                PayResultModel resultModel = new PayResultModel(payModel.result);
                String resultStatus = resultModel.getResultStatus();
                // resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 支付成功
                    if ("2".equals(payModel.type)) {
                        // For type "2" the page reloads its current URL in place through
                        // location.replace; other types are forwarded as JSON on bus code 4727.
                        webView.loadUrl("javascript:window.location.replace('" + webView.getUrl() + "')");
                    } else {
                        Rxbus.getInstance().post(4727, GsonUtil.toJson(payModel));
                    }
                    Toast.makeText(BaseWebViewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                } else {
                    // 支付失败
                    Rxbus.getInstance().post(4729, GsonUtil.toJson(payModel));
                    Toast.makeText(BaseWebViewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));
        subscriptions.add(Rxbus.getInstance().register(4664).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PayModel>() {

            @Override
            public void call(PayModel payModel) {
                // Only stores the model; the outcome arrives later through the payResult extra in
                // onNewIntent.
                BaseWebViewActivity.this.wechatPayModel = payModel;
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, cancel included, answers the pending upload callback
        // with null and returns, so the page's file input is not left waiting.
        if (resultCode != Activity.RESULT_OK) {
            clearUploadCallBack();
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Each image picked through Matisse is decoded, scaled and saved; results has one
                // slot per pick, e.g. three picks give three slots, and a slot stays null when its
                // image cannot be decoded.
                case 4625: // 自定义方式-调用多选方式

                    List<Uri> mSelected = Matisse.obtainResult(data);
                    results = new Uri[mSelected.size()];
                    if (mSelected != null && mSelected.size() > 0) {
                        for (int i = 0; i < mSelected.size(); i++) {
                            Uri uri = mSelected.get(i);
                            System.out.println("path:" + uri.toString());
                            try {
                                // 通过输入流读取选中的图片
                                InputStream inputStream = this.getContentResolver().openInputStream(uri);
                                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                inputStream.close();
                                Matrix matrix = new Matrix();
                                if (bitmap != null) {
                                    // Scales to 60%, e.g. 1000x800 becomes 600x480.
                                    matrix.postScale(0.6f, 0.6f);
                                    Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    if (rotaBitmap != null) {
                                        String path = ImageUtil.saveImageToFold(rotaBitmap);
                                        System.out.println("path:" + path);
                                        // With no pending upload callback the method returns
                                        // without answering anything.
                                        if (uploadMessage == null && uploadCallbackAboveL == null) {
                                            return;
                                        }
                                        // An empty or missing saved path ends the loop, leaving
                                        // later slots null, and control moves on to delivering the
                                        // array.
                                        if (TextUtils.isEmpty(path) || !(new File(path).exists())) {
                                            Log.w("BIPark", "path empty or not exists.");
                                            break;
                                        }
                                        if (path != null) {
                                            results[i] = Uri.fromFile(new File(path));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    // The single-Uri callback receives only the last slot, while the array
                    // callback receives every slot; whichever answers is cleared.
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(results[results.length - 1]);
                        uploadMessage = null;
                        break;
                    } else if (uploadCallbackAboveL != null) {
                        uploadCallbackAboveL.onReceiveValue(results);
                        uploadCallbackAboveL = null;
                        break;
                    }
                    break;
                case 4626: // 拍照上传

                    // 加载拍照保存的原图
                    Bitmap bitmap = BitmapFactory.decodeFile(GlobalSettings.IMAGE_SAVE_FILE_NAME);
                    if (bitmap == null) {
                        clearUploadCallBack();
                        break;
                    }
                    Matrix matrix = new Matrix();
                    // 加载原图方向，防止拍照转90度和180度
                    matrix.setRotate(CommonUtil.getBitmapDegree(GlobalSettings.IMAGE_SAVE_FILE_NAME));
                    // 将bitmap按比例缩小一半
                    matrix.postScale(0.5f, 0.5f);
                    Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    String path = ImageUtil.saveImageToFold(rotaBitmap);
                    try {
                        if (uploadMessage == null && uploadCallbackAboveL == null) {
                            return;
                        }
                        // The URI is delivered only when the saved file exists; otherwise, or
                        // after an exception, control reaches clearUploadCallBack, which answers
                        // null.
                        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                            Uri result = Uri.fromFile(new File(path));
                            if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(result);
                                uploadMessage = null;
                                break;
                            }
                            if (uploadCallbackAboveL != null) {
                                uploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                                uploadCallbackAboveL = null;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    clearUploadCallBack();
                    break;
                // Both chooser callbacks use request code 4624 for the generic picker, and
                // data.getData() is handed unchanged to whichever callback is pending.
                case 4624: // 打开文件管理器
                    try {
                        // 这里要判空
                        if (uploadMessage == null && uploadCallbackAboveL == null) {
                            return;
                        }
                        Uri result = data.getData(); 
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(result);
                            uploadMessage = null;
                        } else if (uploadCallbackAboveL != null) {
                            uploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                            uploadCallbackAboveL = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The scanned text arrives in the "data" string extra.
                case 4737: // 扫码
                	if ( data != null ) {
                		String data_info = data.getStringExtra("data");
                		if ( data_info != null ) {
                			String command = "weblogincode";
                			if ( data_info.indexOf(command) > -1 ) { //登录
                				// Adding 13, the length of "weblogincode=", skips past the key,
                				// e.g. in "x?weblogincode=abc" the match is at 2, so the substring
                				// starts at 15 and yields "abc".
                				int index = data_info.indexOf(command+"=")+13;
                				String code = data_info.substring(index);
                				WebLoginRequest webLoginRequest = new WebLoginRequest(this);
                				webLoginRequest.auth(code);
                        	} else {//其它业务
                        		// Any other scanned text is posted on bus code 4727 as a "scan"
                        		// ResolveCallbackModel.
                        		Rxbus.getInstance().post(4727, new ResolveCallbackModel("scan", data_info));
                        	}
                		}
                	}
                	break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            clearUploadCallBack();
        }
    }

    /**
     * 清除本地uploadCallBack
     */
    protected void clearUploadCallBack() {
        // The API level picks the callback: below 21 the single-Uri one is answered, otherwise the
        // array one, and a callback of the other kind is left untouched.
        if (Build.VERSION.SDK_INT < 21) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
        } else {
            if (uploadCallbackAboveL != null) {
                uploadCallbackAboveL.onReceiveValue(null);
                uploadCallbackAboveL = null;
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        /**
         * 根据设置恢复或停止推送
         */
        if (!SpUtil.getBoolean("is_receive")) {
            JPushInterface.resumePush(this);
        } else {
            JPushInterface.stopPush(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // jpush
        JPushInterface.onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent below read the new extras instead of the launch intent.
        setIntent(intent);
        // -1 means the extra is absent; 1 and 0 are handled below, and other values are ignored.
        int pay_result = getIntent().getIntExtra("payResult", -1);
        String code = getIntent().getStringExtra("code");
        // A non-empty "code" extra is wrapped with isLogin into a ThirdLoginModel and posted as
        // JSON on bus code 4727.
        if (!TextUtils.isEmpty(code)) {
            ThirdLoginModel thirdLoginModel = new ThirdLoginModel(1, isLogin, code);
            Rxbus.getInstance().post(4727, GsonUtil.toJson(thirdLoginModel));
        }
        if (pay_result != -1) {
            if (pay_result == 1) {
                // On success nothing happens unless a model was stored from bus code 4664; type
                // "2" reloads the page and other types are posted on 4727.
                if (wechatPayModel != null) {
                    if ("2".equals(wechatPayModel.type)) {
                        webView.loadUrl("javascript:window.location.reload()");
                    } else {
                        Rxbus.getInstance().post(4727, GsonUtil.toJson(wechatPayModel));
                    }
                }
            } else if (pay_result == 0) {
                // A failure posts the stored model on bus code 4729.
                Rxbus.getInstance().post(4729, GsonUtil.toJson(wechatPayModel));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // jpush
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed, the receiver registered in init() is unregistered and the
        // page's bus subscriptions are released before super.onDestroy().
        if (webView != null) {
            webView.destroy();
        }
        if (netStateReceiver != null) {
            unregisterReceiver(netStateReceiver);
        }
        if (javascriptHandler != null) {
            javascriptHandler.unsubscribe();
        }
        super.onDestroy();
    }
    
    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> valueCallback, String acceptType) {
        uploadMessage = valueCallback;
        if (!TextUtils.isEmpty(acceptType) && acceptType.toLowerCase().indexOf("image/") > -1) {
            photoPopupWindow.showAtLocation(this.webView, Gravity.CENTER, 0, 0);
        } else {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "Chooser"), 4624);
        }
    }

    @Override
    public void showFileChooserCallBack(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        uploadCallbackAboveL = valueCallback;
        // The mode is handed to the photo listener before the popup can be shown.
        mode = fileChooserParams.getMode();
        onPhotoItemClickListener.setMode(mode);
        // 仅当所有接受类型都是图片时才弹出图片选择框
        boolean flag = false;
        String accept_type[] = fileChooserParams.getAcceptTypes();
        // An empty array keeps flag false, so the generic picker opens; a single non-image type
        // also clears it, e.g. {"image/png","application/pdf"} gives false.
        if ( accept_type.length > 0 ) {
	        flag = true;
	        for ( String acceptType : accept_type ) {
	        	if ( !flag || acceptType.toLowerCase().indexOf("image/") <= -1 ) {
	        		flag = false;
	        	}
	        }
        }
        if ( flag ) {
			photoPopupWindow.showAtLocation(this.webView, Gravity.CENTER, 0, 0);
		} else {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "Chooser"), 4624);
		}
    }

}
