/*
 * Saves a Bitmap as a quality-90 JPEG under GlobalSettings.IMAGE_SAVE and returns the file's path,
 * or "" on failure.
 */
package com.torbelor.cdtourist.mergepark.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtil {

    /**
     * 把图片以JPEG保存到 GlobalSettings.IMAGE_SAVE 下，文件名唯一
     *
     * @return 保存文件的绝对路径，失败时为 ""
     */
    public static String saveImageToFold(Bitmap bitmap) {
        File dir = new File(GlobalSettings.IMAGE_SAVE);
        dir.mkdirs();
        FileOutputStream out = null;
        try {
            // createTempFile makes a new file named IMG_<random>.jpg, so saves never overwrite one
            // another.
            File file = File.createTempFile("IMG_", ".jpg", dir);
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                // Removes the just-created file when compression fails, so no empty JPEG is left
                // behind.
                file.delete();
                return "";
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // out stays null when createTempFile or opening the stream threw, and then there is
            // nothing to close.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
