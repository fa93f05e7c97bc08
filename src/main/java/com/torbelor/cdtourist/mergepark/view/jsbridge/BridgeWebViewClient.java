/*
 * Ties page lifecycle callbacks to bridge injection and Rxbus events, without keeping any state.
 */
package com.torbelor.cdtourist.mergepark.view.jsbridge;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbelor.cdtourist.mergepark.utils.Rxbus;

/**
 * 页面加载完成时注入桥接 js 并发出 4640；历史记录变化时把新 URL 发到 4999 和 4745。
 */
public class BridgeWebViewClient extends WebViewClient {

    public BridgeWebViewClient(Context context, BridgeWebView webView) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 每个新页面都需要页面端的桥接对象
        BridgeUtil.webViewLoadLocalJs(view, "js/javascriptBridge.js");
        // Posted right after the script is handed to the WebView, once per finished page load.
        Rxbus.getInstance().post(4640, true);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // Both events carry the same URL and are posted on every history update, reloads included.
        Rxbus.getInstance().post(4999, url);
        Rxbus.getInstance().post(4745, url);
    }
}
