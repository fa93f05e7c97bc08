/*
 * Reads a script from assets into memory and runs it in the given WebView.
 */
package com.torbelor.cdtourist.mergepark.view.jsbridge;

import android.webkit.WebView;

import com.torbelor.cdtourist.mergepark.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BridgeUtil {

    /**
     * 读取 assets 中的 js 文件并在 webView 中执行
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtil.copyStream(view.getContext().getAssets().open(path), out);
            // The bytes are decoded as UTF-8, so the asset must be stored in that encoding.
            view.evaluateJavascript(out.toString("UTF-8"), null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
