/*
 * Mutable app-wide static settings: directory paths under the app's files directory, the APK
 * download URL read from string resources, and values that are set at run time, such as the hot
 * version, the payment app id and the login type.
 */
package com.torbelor.cdtourist.mergepark.utils;

import com.torbelor.cdtourist.mergepark.R;
import com.torbelor.cdtourist.mergepark.app.App;

import java.io.File;

/**
 * 全局配置。目录都在应用的files目录下，以分隔符结尾；
 * 第一次使用本类时初始化，所以要在App.onCreate设置了App实例之后才能使用
 */
public class GlobalSettings {

    /**
     * Computed during class initialisation and prefixed to every directory below, so ZIP_SAVE
     * becomes FILES_DIR + "zip/" and IMAGE_SAVE_FILE_NAME becomes IMAGE_SAVE + "camera.jpg".
     */
    private static final String FILES_DIR = App.getInstance().getFilesDir().getAbsolutePath() + File.separator;

    //热更新版本号，App.onCreate中从R.string.hot_version设置
    public static String HOT_VERSION;

    //assets中解压出的资源目录名
    public static String APP_DIR = "dist";

    //下载的热更新压缩包目录
    public static String ZIP_SAVE = FILES_DIR + "zip" + File.separator;

    //热更新压缩包解压目录
    public static String FILE_SAVE = FILES_DIR + "file" + File.separator;

    //图片保存目录
    public static String IMAGE_SAVE = FILES_DIR + "image" + File.separator;

    //拍照保存的原图
    public static String IMAGE_SAVE_FILE_NAME = IMAGE_SAVE + "camera.jpg";

    //apk下载地址
    public static String APPDOWN_URL = App.getInstance().getString(R.string.appdown);

    //微信支付时设置的appid
    public static String WECHAT_APP_ID;

    //第三方登录类型（ThirdLoginModel.isLogin）
    public static String sLoginType;
}
