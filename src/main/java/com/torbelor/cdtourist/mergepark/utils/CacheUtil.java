/*
 * Stores byte arrays as one file per key and reads them back, using FileUtil.copyStream in both
 * directions. Each call to get builds a new instance over the same directory, so instances share
 * files but no in-memory state.
 */
package com.torbelor.cdtourist.mergepark.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件缓存：每个key一个文件，放在应用files目录下的 CacheUtil 目录
 */
public class CacheUtil {

    private final File cacheDir;

    private CacheUtil(File cacheDir) {
        this.cacheDir = cacheDir;
        // The result is ignored; a directory that already exists is fine, and if it could not be
        // made, put only logs the resulting IOException.
        cacheDir.mkdirs();
    }

    public static CacheUtil get(Context context) {
        return new CacheUtil(new File(context.getFilesDir(), "CacheUtil"));
    }

    /**
     * 保存字节数据
     */
    public void put(String key, byte[] value) {
        try {
            // The key is used as the file name as it stands, and any earlier value for that key is
            // overwritten; copyStream closes both streams.
            FileUtil.copyStream(new ByteArrayInputStream(value), new FileOutputStream(new File(cacheDir, key)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取字节数据，没有保存过或读取失败时为 null
     */
    public byte[] getAsBinary(String key) {
        File file = new File(cacheDir, key);
        // A key that was never stored returns null without logging; a read failure also returns
        // null, but only after printing the stack trace.
        if (!file.exists()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            FileUtil.copyStream(new FileInputStream(file), out);
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
