/*
 * Runs the first-launch resource setup off the main thread, then checks on the same thread whether
 * the dist folder now exists and reacts on the main thread. Posting order matters: the loading
 * event goes out before the background work starts, and the fallback event, when needed, is posted
 * before the listener runs.
 */
package com.torbelor.cdtourist.mergepark.version.impl;

import android.content.Context;

import com.torbelor.cdtourist.mergepark.app.App;
import com.torbelor.cdtourist.mergepark.utils.CommonUtil;
import com.torbelor.cdtourist.mergepark.utils.FileUtil;
import com.torbelor.cdtourist.mergepark.utils.Rxbus;
import com.torbelor.cdtourist.mergepark.version.OnHotVersionListener;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 准备运行时的页面资源（getFilePath()+"dist/"）：
 * 显示加载框（4736），在io线程执行App.firstLauncher（apk版本变化时复制assets中的dist，
 * 完成后它发送4633加载该目录的首页），回到主线程后，如果dist目录没能建立则发送4739改用assets中的首页，
 * 最后回调onLoadSuccess
 */
public class HotVersionUpload {

    private Context context;

    public HotVersionUpload(Context context) {
        this.context = context;
    }

    public void attachDist(final OnHotVersionListener listener) {
        Rxbus.getInstance().post(4736, true);
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                App.getInstance().firstLauncher();
                // The check runs after firstLauncher returns, so it sees whatever that call
                // created; the path is the app files path plus "dist".
                return FileUtil.isDirectoryExist(CommonUtil.getFilePath(context) + "dist");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean hasDist) {
                        if (!hasDist) {
                            Rxbus.getInstance().post(4739, true);
                        }
                        // Called on both branches, so the listener cannot tell from this call
                        // which home page was chosen.
                        listener.onLoadSuccess();
                    }
                });
    }
}
