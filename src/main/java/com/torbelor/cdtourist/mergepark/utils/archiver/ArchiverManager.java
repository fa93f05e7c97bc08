/*
 * Extracts a zip archive into a directory on RxJava's io scheduler and reports completion to the
 * listener on the Android main thread. One eagerly created instance serves all callers, and each
 * call starts its own independent extraction. The subscription is not kept, so a running
 * extraction cannot be cancelled. Entries are written in the order the archive lists them.
 */
package com.torbelor.cdtourist.mergepark.utils.archiver;

import com.torbelor.cdtourist.mergepark.listener.ArchiverListener;
import com.torbelor.cdtourist.mergepark.utils.FileUtil;
import com.torbelor.cdtourist.mergepark.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * zip解压：在io线程解压，成功后在主线程回调onEndArchiver；解压失败只记录日志，不回调
 */
public class ArchiverManager {

    private static final ArchiverManager instance = new ArchiverManager();

    private ArchiverManager() {
    }

    public static ArchiverManager getInstance() {
        return instance;
    }

    public void doUnArchiver(String srcFile, String destDir, ArchiverListener listener) {
        doUnArchiver(srcFile, destDir, "", listener);
    }

    /**
     * @param password 只支持""（不加密），java.util.zip不能解密加密的压缩包
     */
    public void doUnArchiver(final String srcFile, final String destDir, String password, final ArchiverListener listener) {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ZipFile zip = new ZipFile(srcFile);
                try {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        // Entry names are resolved relative to destDir, so an entry named
                        // "a/b.txt" is written to destDir/a/b.txt.
                        File file = new File(destDir, entry.getName());
                        if (entry.isDirectory()) {
                            file.mkdirs();
                        } else {
                            // An archive need not contain directory entries, so each file's parent
                            // directories are created before it is written.
                            file.getParentFile().mkdirs();
                            FileUtil.copyStream(zip.getInputStream(entry), new FileOutputStream(file));
                        }
                    }
                } finally {
                    // Closing in finally releases the archive even when an entry fails to extract.
                    zip.close();
                }
                // The value itself is never read; reaching this line means every entry was
                // written.
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean done) {
                        listener.onEndArchiver();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.getLogger().e("unzip " + srcFile + " failed: " + throwable);
                    }
                });
    }
}
