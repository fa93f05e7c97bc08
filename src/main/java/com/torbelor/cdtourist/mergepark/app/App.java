/*
 * Sets up logging and a static application instance, then decides at launch how web resources are
 * unpacked into local storage. firstLauncher extracts the archives bundled in assets after an APK
 * version change, and it also applies any downloaded hot-update zips through archiverFile. Each
 * path that completes posts event 4633 with true on Rxbus. Version bookkeeping uses SpUtil keys:
 * version_code for the APK, hot_version_code for the installed resource version and
 * hot_version_temp_code for a version waiting to be applied. The push SDK, the Mob SDK and the
 * chat module start only when initThreadSdk is called, not in onCreate.
 */
package com.torbelor.cdtourist.mergepark.app;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import chpark.jiguang.chat.application.IComponentApplication;

import cn.jpush.android.api.JPushInterface;

import com.torbelor.cdtourist.mergepark.R;
import com.torbelor.cdtourist.mergepark.listener.ArchiverListener;
import com.torbelor.cdtourist.mergepark.utils.CommonUtil;
import com.torbelor.cdtourist.mergepark.utils.CompressFilter;
import com.torbelor.cdtourist.mergepark.utils.FileUtil;
import com.torbelor.cdtourist.mergepark.utils.GlobalSettings;
import com.torbelor.cdtourist.mergepark.utils.Rxbus;
import com.torbelor.cdtourist.mergepark.utils.SpUtil;
import com.torbelor.cdtourist.mergepark.utils.archiver.ArchiverManager;
import com.mob.MobSDK;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.io.File;

/**
 * Application类
 */

public class App extends MultiDexApplication {

    /**
     * Assigned in onCreate, so getInstance returns null until that has run.
     */
    private static App mInstance;

    //////////assets资源名称///////////
    private String srcAsset = "dist";

    @Override
    public void onCreate() {
        super.onCreate();

        //使用orhanobut的logger用于自动调试日志
        Logger.addLogAdapter(new AndroidLogAdapter());

        mInstance = this;
        // 强制更新框只在本次运行中显示，上次运行留下的标记作废
        SpUtil.setBoolean("is_show", false);
        //设置热更新当前apk版本号
        GlobalSettings.HOT_VERSION = getString(R.string.hot_version);
    }

    public static App getInstance() {
        return mInstance;
    }

    public void initThreadSdk() {

        // Starts the push and Mob SDKs and reports policy consent as granted before the chat
        // module is initialized.
        JPushInterface.init(this);
        JPushInterface.setDebugMode(false);
        MobSDK.init(this);
        MobSDK.submitPolicyGrantResult(true, null);

        modulesApplicationInit();
    }

    /**
     * 检查热更新版本
     */
    private void checkHotVersion() {
        // Segments are compared as integers from the left, and the first unequal one decides. With
        // current "1.3.0" and new "1.4", segment 1 gives 4 > 3, so change is true. A segment missing
        // from the current version counts as 0, so "1.2" against "1.2.1" sets change.
        boolean change = false;
        // The current version comes from CommonUtil.getHotVersion and the new one from the
        // resource string read in onCreate. Integer.parseInt throws NumberFormatException on a
        // non-numeric segment, and nothing in this method catches it.
        String[] CurrentHOTS = CommonUtil.getHotVersion().split("\\.");
        String[] newHOTS = GlobalSettings.HOT_VERSION.split("\\.");
        // j is the longer length, so the trailing segments of either string are visited.
        int j = CurrentHOTS.length > newHOTS.length ? CurrentHOTS.length : newHOTS.length;
        for (int i = 0; i < j; i ++) {
            if (i < CurrentHOTS.length && i < newHOTS.length) {
                if (Integer.parseInt(newHOTS[i]) > Integer.parseInt(CurrentHOTS[i])) {
                    change = true;
                    break;
                }
                //高位版本号更小时，无需再比较低位
                if (Integer.parseInt(newHOTS[i]) < Integer.parseInt(CurrentHOTS[i])) {
                    // Example: new "1.2.9" against current "1.3.0" stops at segment 1 (2 < 3) with
                    // change still false.
                    break;
                }
            } else if (i < newHOTS.length && Integer.parseInt(newHOTS[i]) > 0) {
                //当前版本号位数较少时，新版本多出的非0位表示更新
                change = true;
                break;
            }
        }
        //如果需要更新，则保存下此次更新的版本号
        if (change) {
            // If there is no change, the stored hot_version_code is left as it was.
            SpUtil.setString("hot_version_code", GlobalSettings.HOT_VERSION);
        }
    }

    private void modulesApplicationInit() {
        try {
            // Loads the chat module class by name and creates it with its no-arg constructor; init
            // runs only if the object implements IComponentApplication. The three checked
            // exceptions are printed and swallowed, so a missing module does not stop startup, but
            // an exception thrown inside init is not caught here.
            Class forName = Class.forName("chpark.jiguang.chat.application.JGApplication");
            Object newInstance = forName.newInstance();
            if (newInstance instanceof IComponentApplication) {
                ((IComponentApplication) newInstance).init(getInstance());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * apk更新后第一次启动，需要将assets下的压缩包进行解压
     */
    public void firstLauncher() {
        //判断资源是否需要更新
        if (SpUtil.getInt("version_code") < CommonUtil.getVersionCode(this)) {
            //apk版本第一次启动，记录当前apk版本号
            SpUtil.setInt("version_code", CommonUtil.getVersionCode(this));

            /**
             * 检查热更新版本是否是最新版本，非最新版本则设置为当前版本下必须更新
             */
            checkHotVersion();

            // The path ends in a separator so that archive file names can be appended directly.
            final String saveFile = CommonUtil.getFilePath(this) + srcAsset + File.separator;
            //删除旧的dist目录，删除成功后将assets中的压缩包写入该目录并解压
            File file = new File(saveFile);
            // The checks short-circuit: an existing folder must be deleted before the asset is
            // written. If either step fails, nothing is extracted and no 4633 event is posted.
            // Because version_code is already saved, the next launch takes the else branch and
            // does not retry.
            if ((!file.exists() || FileUtil.deleteDir(file)) && FileUtil.writeAssetToPhone(this, srcAsset, saveFile)) {
                // Only files that CompressFilter accepts are unpacked. If there are none, the
                // event is posted at once.
                File[] files = file.listFiles(new CompressFilter());
                if (files.length > 0) {
                    for (File f : files) {
                        final String srcFileName = saveFile + f.getName();
                        // This is overwritten for each archive, so with several archives it ends
                        // up holding the last one's name.
                        GlobalSettings.APP_DIR = FileUtil.getFileName(srcFileName);
                        ArchiverManager.getInstance().doUnArchiver(srcFileName, saveFile, new ArchiverListener() {
                            @Override
                            public void onEndArchiver() {
                                //解压完删除旧的压缩包
                                FileUtil.deleteFile(srcFileName);
                                // Posted once per archive, so several archives produce several
                                // 4633 events.
                                Rxbus.getInstance().post(4633, true);
                            }
                        });
                    }
                } else {
                    Rxbus.getInstance().post(4633, true);
                }
            }
        } else {
            // The APK version matches the last run, so the extracted resources are already in
            // place and the event is posted straight away.
            Rxbus.getInstance().post(4633, true);
        }

        /**
         * 判断是否有下载的新版本压缩包，有则进行解压覆盖更新
         */
        //遍历该文件夹，查询是否有下载好的压缩包，有的话则进行解压
        File zipfile = new File(GlobalSettings.ZIP_SAVE);
        // Runs on every launch after the branch above, so 4633 may be posted a second time. It
        // needs a non-empty pending version and an existing ZIP_SAVE directory.
        if (!TextUtils.isEmpty(SpUtil.getString("hot_version_temp_code")) &&
                FileUtil.isDirectoryExist(GlobalSettings.ZIP_SAVE)) {
            for (String name : zipfile.list()) {
                //目录文件夹名
                String unArchiverDir = GlobalSettings.FILE_SAVE + FileUtil.getFileName(name);
                // Only regular files are unpacked. Each one goes to a FILE_SAVE folder named from
                // the zip by FileUtil.getFileName.
                if (FileUtil.isFileExist(GlobalSettings.ZIP_SAVE + name)) {
                    FileUtil.makeDir(unArchiverDir);
                    //找到zip文件后，才进行文件夹操作
                    archiverFile(GlobalSettings.ZIP_SAVE + name, unArchiverDir);
                }
            }
        }
    }

    /**
     * 解压下载的压缩包，并将解压出的文件复制到资源目录中
     */
    private void archiverFile(final String srcFileName, final String unArchiverDir) {
        // All copying and cleanup run in the completion callback, after unpacking has finished.
        ArchiverManager.getInstance().doUnArchiver(srcFileName, unArchiverDir, "", new ArchiverListener() {
            @Override
            public void onEndArchiver() {
                //成功解压后，需要将文件复制到相应的目录中
                String filePath = CommonUtil.getFilePath(getApplicationContext());
                FileUtil.createDirector(filePath);
                //解压目录中没有dist时，复制到dist目录下
                boolean hasdist = false;
                for (File file : new File(unArchiverDir).listFiles()) {
                    if ("dist".equals(file.getName())) {
                        hasdist = true;
                    }
                }

                // Example: a zip that unpacks to index.html and js/ has no dist entry, so both are
                // copied into root + "dist/". A zip that unpacks to dist/ is copied into the root
                // itself and lands in the same dist folder.
                if (!hasdist) {
                    filePath = filePath + "dist/";
                }
                // Once a copy fails, isSuccess stays false and every later copy is skipped. Cleanup and
                // the version switch then do not happen.
                boolean isSuccess = true;
                for (File file : new File(unArchiverDir).listFiles()) {
                    //文件夹处理
                    if (file.isDirectory()) {
                        if (isSuccess && FileUtil.copyOrReplaceDir(unArchiverDir, file.getName(), filePath)) {
                            isSuccess = true;
                        } else {
                            isSuccess = false;
                        }
                    }
                    //文件处理
                    if (file.isFile()) {
                        if (isSuccess && FileUtil.copyFile(unArchiverDir + File.separator + file.getName(), filePath + file.getName())) {
                            isSuccess = true;
                        } else {
                            isSuccess = false;
                        }
                    }
                }

                // On failure the zip, the temp folder and the pending version are all kept, so the
                // next launch's scan can try again.
                if (isSuccess) {
                    //删除旧版zip、temp解压文件夹和完成解压的zip文件
                    FileUtil.deleteDir(GlobalSettings.ZIP_SAVE);
                    // The line above removes the whole ZIP_SAVE directory, not only this zip.
                    FileUtil.deleteFile(srcFileName);
                    FileUtil.deleteDir(unArchiverDir);
                    Rxbus.getInstance().post(4633, true);

                    //更新完后，记录当前包的版本号
                    SpUtil.setString("hot_version_code", SpUtil.getString("hot_version_temp_code"));
                    // Clearing the pending code makes later launches skip the zip scan in
                    // firstLauncher.
                    SpUtil.setString("hot_version_temp_code", "");
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate and makes classes in secondary dex files loadable for the rest of
        // startup.
        MultiDex.install(this);
    }
}
