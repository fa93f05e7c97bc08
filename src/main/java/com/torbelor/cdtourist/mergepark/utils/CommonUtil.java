/*
 * Stateless static helpers used across the app: device id, permission requests, network checks,
 * APK install, version info, unique file names, photo orientation, map and mini-program launch,
 * and cache clearing. checkPermission and the settings branch of installApk cast the Context to
 * Activity, so callers there must pass an Activity. getHotVersion reads SpUtil and GlobalSettings,
 * both of which need the App instance to be set up first.
 */
package com.torbelor.cdtourist.mergepark.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torbelor.cdtourist.mergepark.callback.ICheckDeviceIDCallback;
import com.torbelor.cdtourist.mergepark.callback.ICheckPermissionCallback;
import com.torbelor.cdtourist.mergepark.model.AppletParam;
import com.torbelor.cdtourist.mergepark.model.MapModel;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 通用工具类
 */
public class CommonUtil {

    // 安装apk前去开启"安装未知应用"权限的请求码，HomeActivity.onActivityResult处理
    public static final int REQUEST_INSTALL_PERMISSION = 0x1215;
    // 极光IM用户名前缀，用户名 = 前缀 + 页面的用户id
    private static final String JMESSAGE_USER_PREFIX = "mergepark_";

    /**
     * 运行时资源的根目录（应用files目录），以分隔符结尾
     */
    public static String getFilePath(Context context) {
        // The trailing separator lets callers append names directly, for example getFilePath(ctx)
        // + "dist".
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    public static String getJMessageUserName(String userId) {
        return JMESSAGE_USER_PREFIX + userId;
    }

    /**
     * 有READ_PHONE_STATE权限时返回设备号（取不到IMEI时用ANDROID_ID），否则deny
     */
    public static void checkDeviceId(Context context, ICheckDeviceIDCallback callback) {
        // Without the permission, deny is called and the method returns before TelephonyManager is
        // touched.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            callback.deny();
            return;
        }
        String deviceId = null;
        try {
            // getDeviceId may return null or throw; either way control falls through to the
            // ANDROID_ID lookup below.
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // Android 10起普通应用不能读IMEI
            Logger.getLogger().e("getDeviceId: " + e.getMessage());
        }
        // Catches both a null id and an empty id from the telephony call.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        callback.granted(deviceId);
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetSystemUsable(Context context) {
        // Checks isAvailable, whereas NetUtil.isConnected checks isConnected, so the two helpers
        // can give different answers.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * 安装apk；Android 8起没有"安装未知应用"权限时先打开设置页（请求码0x1215），返回后再安装
     */
    public static void installApk(Context context, String apkPath) {
        // canRequestPackageInstalls exists only from Android 8, and the version check
        // short-circuits before it on older systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
            ((Activity) context).startActivityForResult(intent, REQUEST_INSTALL_PERMISSION);
            return;
        }
        // The authority must match a FileProvider registered under packageName + ".fileprovider",
        // otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows a non-Activity context to start the installer, and GRANT_READ lets the
        // installer read the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * 当前热更新版本：热更新成功后保存的版本号，没有时为apk自带的版本
     */
    public static String getHotVersion() {
        // Empty when no hot update has been saved, because SpUtil.getString returns "" for a
        // missing key.
        String version = SpUtil.getString("hot_version_code");
        return TextUtils.isEmpty(version) ? GlobalSettings.HOT_VERSION : version;
    }

    public static int getVersionCode(Context context) {
        try {
            // Falls back to 0 when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 保留扩展名的唯一文件名，如 hot.zip -> 3f2a...e1.zip
     */
    public static String getRandomFileName(String name) {
        int dot = name.lastIndexOf('.');
        // For example, "hot.zip" has its dot at 3 and keeps ".zip"; "README" has no dot and gets
        // no extension; ".bashrc" has its dot at 0, so the whole name is kept as the extension.
        return UUID.randomUUID().toString().replace("-", "") + (dot > -1 ? name.substring(dot) : "");
    }

    /**
     * 权限都已授予时直接granted，否则向用户申请（PermissionsManager只申请缺少的权限）
     */
    public static void checkPermission(Context context, String[] permissions, final ICheckPermissionCallback callback) {
        // The Context must be an Activity. Either callback is forwarded unchanged to the app's own
        // callback.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) context, permissions, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                callback.granted();
            }

            @Override
            public void onDenied(String permission) {
                callback.deny();
            }
        });
    }

    /**
     * 照片的旋转角度（Exif方向）
     */
    public static int getBitmapDegree(String path) {
        try {
            // A missing tag defaults to ORIENTATION_NORMAL; flipped and transposed orientations
            // also fall to the default and give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 用地图应用打开位置（geo:纬度,经度?q=纬度,经度(名称)）
     */
    public static void gotoMap(Context context, MapModel mapModel) {
        String point = mapModel.lat + "," + mapModel.lng;
        // For example, lat 30.6, lng 104.0 and name "A B" give geo:30.6,104.0?q=30.6,104.0(A%20B);
        // encoding the name keeps spaces from breaking the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(mapModel.name) + ")"));
        context.startActivity(intent);
    }

    /**
     * 清除WebView缓存和应用缓存目录
     */
    public static void clearCache(Context context) {
        // A WebView is built only to call clearCache(true), which also drops the disk cache;
        // building a WebView requires the UI thread.
        new WebView(context).clearCache(true);
        // Deletes each child of the cache directory but keeps the directory itself.
        for (File file : context.getCacheDir().listFiles()) {
            FileUtil.deleteDir(file);
        }
    }

    /**
     * 通过微信打开小程序
     */
    public static void launcherMiniProgram(Context context, AppletParam appletParam) {
        // The API object is created on each call with the app id that comes with the parameters.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appletParam.appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appletParam.userName;
        req.path = appletParam.path;
        // The release type opens the published version of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
