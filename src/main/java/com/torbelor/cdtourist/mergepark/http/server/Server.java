/*
 * Reads the server base address and the app download address from string resources through App.
 */
package com.torbelor.cdtourist.mergepark.http.server;

import com.torbelor.cdtourist.mergepark.R;
import com.torbelor.cdtourist.mergepark.app.App;

public class Server {
    /**
     * 基本地址
     */
    public static final String BASE_URL = getBaseUrl();

    public static final String getBaseUrl() {
        return App.getInstance().getString(R.string.base_url);
    }
    /***
     * 全局apk下载地址
     */
    public static final String getApkDownloadUrl() {
        return App.getInstance().getString(R.string.appdown);
    }
}
