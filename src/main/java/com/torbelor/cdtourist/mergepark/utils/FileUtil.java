/*
 * File-system helpers for the asset and hot-update flow: recursive delete, asset extraction,
 * directory copy-or-replace, single-file copy, and the copyStream that every copy here and in
 * CacheUtil goes through. The copy entry points log an IOException and return false instead of
 * throwing. copyStream takes ownership of both streams and closes them.
 */
package com.torbelor.cdtourist.mergepark.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 删除文件或整个目录；不存在时也算删除成功
     */
    public static boolean deleteDir(File dir) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion
        // there.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // The children's results are ignored and this line decides: for a path that never existed,
        // delete is false but !exists is true, so the result is true.
        return dir.delete() || !dir.exists();
    }

    public static void deleteDir(String dir) {
        deleteDir(new File(dir));
    }

    public static void deleteFile(String path) {
        // The boolean result of delete is dropped.
        new File(path).delete();
    }

    /**
     * 把assets下的asset（文件或目录）复制到destDir
     *
     * @return asset不存在或复制出错时返回false
     */
    public static boolean writeAssetToPhone(Context context, String asset, String destDir) {
        try {
            copyAsset(context.getAssets(), asset, new File(destDir));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copyAsset(AssetManager assets, String asset, File dest) throws IOException {
        // An empty listing means a file; a path that does not exist also lists as empty, so open
        // throws, and writeAssetToPhone turns that into false.
        String[] children = assets.list(asset);
        if (children != null && children.length > 0) {
            dest.mkdirs();
            for (String child : children) {
                // Asset paths always use "/" no matter what the platform separator is.
                copyAsset(assets, asset + "/" + child, new File(dest, child));
            }
        } else {
            copyStream(assets.open(asset), new FileOutputStream(dest));
        }
    }

    /**
     * 文件名去掉目录和扩展名，如 /a/b/dist.zip -> dist
     */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps names that start with a dot intact: ".nomedia" stays ".nomedia",
        // and "dist.tar.gz" becomes "dist.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * 地址中带扩展名的文件名（去掉查询参数），如 http://host/a/hot-1.2.zip?x=1 -> hot-1.2.zip
     */
    public static String getFileFullName(String url) {
        int query = url.indexOf('?');
        String path = query > -1 ? url.substring(0, query) : url;
        // Without any '/', lastIndexOf gives -1 and the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isDirectoryExist(String path) {
        return new File(path).isDirectory();
    }

    public static boolean isFileExist(String path) {
        return new File(path).isFile();
    }

    public static void makeDir(String path) {
        makeDir(new File(path));
    }

    public static boolean makeDir(File dir) {
        // mkdirs returns false when the directory already exists, and isDirectory turns that case
        // into success.
        return dir.mkdirs() || dir.isDirectory();
    }

    public static void createDirector(String path) {
        makeDir(path);
    }

    /**
     * 把srcParent下的dirName目录复制到destDir下，同名目录先删除再复制
     */
    public static boolean copyOrReplaceDir(String srcParent, String dirName, String destDir) {
        File dest = new File(destDir, dirName);
        try {
            // The copy runs only if the old dest was removed or never existed; a failure partway
            // through leaves dest partly copied.
            return deleteDir(dest) && copyDir(new File(srcParent, dirName), dest);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean copyDir(File src, File dest) throws IOException {
        if (!makeDir(dest)) {
            return false;
        }
        for (File child : src.listFiles()) {
            if (child.isDirectory()) {
                if (!copyDir(child, new File(dest, child.getName()))) {
                    return false;
                }
            } else {
                // Files are copied byte for byte; nested directories recurse, and any failed
                // subdirectory stops the copy with false.
                copyStream(new FileInputStream(child), new FileOutputStream(new File(dest, child.getName())));
            }
        }
        return true;
    }

    /**
     * 复制文件，目标已存在时覆盖，缺少的上级目录会创建
     */
    public static boolean copyFile(String src, String dest) {
        try {
            // Creates any missing parent directories before the output stream opens, so writing
            // into a new subdirectory works.
            new File(dest).getParentFile().mkdirs();
            copyStream(new FileInputStream(src), new FileOutputStream(dest));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 把in写入out，完成后关闭两者
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Closed even when read or write throws, so callers must hand in fresh streams and not
            // use them again afterwards.
            in.close();
            out.close();
        }
    }
}
