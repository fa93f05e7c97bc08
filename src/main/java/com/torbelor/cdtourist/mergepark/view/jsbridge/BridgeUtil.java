package com.torbelor.cdtourist.mergepark.view.jsbridge;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BridgeUtil {

    /**
     * 读取 assets 中的 js 文件并在 webView 中执行
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        try {
            InputStream in = view.getContext().getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            view.evaluateJavascript(out.toString("UTF-8"), null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
