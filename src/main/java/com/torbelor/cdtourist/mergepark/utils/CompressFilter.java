/*
 * Accepts only regular files whose name ends in .zip in any letter case, so directories and other
 * extensions are rejected.
 */
package com.torbelor.cdtourist.mergepark.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * 只接受zip压缩包（ArchiverManager能解压的格式）
 */
public class CompressFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(".zip");
    }
}
