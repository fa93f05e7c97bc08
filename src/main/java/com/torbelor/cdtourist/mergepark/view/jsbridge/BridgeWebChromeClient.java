/*
 * Chrome client that hands file picking to the host through OpenFileChooserCallBack, with one
 * method for each WebView file-chooser entry point, and relays each received page title.
 */
package com.torbelor.cdtourist.mergepark.view.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torbelor.cdtourist.mergepark.utils.Rxbus;

/**
 * 把页面的文件选择交给 OpenFileChooserCallBack，并把页面标题发到 Rxbus 5001。
 */
public class BridgeWebChromeClient extends WebChromeClient {

    private OpenFileChooserCallBack openFileChooserCallBack;

    public BridgeWebChromeClient(Context context, OpenFileChooserCallBack openFileChooserCallBack) {
        this.openFileChooserCallBack = openFileChooserCallBack;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Rxbus.getInstance().post(5001, title);
    }

    // Android 5.0 及以上
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        openFileChooserCallBack.showFileChooserCallBack(filePathCallback, fileChooserParams);
        // Returning true tells the WebView the host will deliver the result, so filePathCallback
        // must later be invoked, with null if the user cancels.
        return true;
    }

    // Android 4.1 - 4.4
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // This is not an override: older WebViews look the method up by name, so its signature
        // must not change.
        openFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    public interface OpenFileChooserCallBack {

        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }
}
