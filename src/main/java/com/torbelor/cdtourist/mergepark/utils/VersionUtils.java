/*
 * Compares dotted numeric version strings segment by segment and returns only -1, 0 or 1.
 */
package com.torbelor.cdtourist.mergepark.utils;

/**
 * 版本号比较
 */
public class VersionUtils {

    /**
     * 按点分隔的整数逐段比较，缺少的段按0算（"1.2"等于"1.2.0"）
     *
     * @return a比b旧时小于0，相同时为0，a比b新时大于0
     */
    public static int compareVersion(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            // Segments compare as numbers, so "1.10" is newer than "1.9" (10 > 9); a non-numeric
            // or empty segment, as in "1..2", makes parseInt throw NumberFormatException.
            int x = i < as.length ? Integer.parseInt(as[i].trim()) : 0;
            int y = i < bs.length ? Integer.parseInt(bs[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
