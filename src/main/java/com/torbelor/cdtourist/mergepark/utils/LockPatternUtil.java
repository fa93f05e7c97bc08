/*
 * Turns a lock pattern into a SHA-1 digest so only the digest has to be kept; checkPattern hashes
 * the attempt the same way and compares the two.
 */
package com.torbelor.cdtourist.mergepark.utils;

import com.torbelor.cdtourist.mergepark.view.LockPatternView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * 手势密码工具类
 */
public class LockPatternUtil {

    /**
     * 手势转换为SHA-1哈希：每个圆点记为一个字节 row*3+column
     */
    public static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // On the 3x3 grid, row 1 column 2 gives 5; top-left, centre, bottom-right gives the
            // bytes 0, 4, 8. Order matters, so the reverse path hashes differently.
            bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            return MessageDigest.getInstance("SHA-1").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            // 所有Java平台都提供SHA-1
            throw new IllegalStateException(e);
        }
    }

    /**
     * 手势是否与保存的哈希一致；没有保存的密码(null)时为false
     */
    public static boolean checkPattern(List<LockPatternView.Cell> pattern, byte[] password) {
        // Arrays.equals returns false when exactly one side is null.
        return Arrays.equals(patternToHash(pattern), password);
    }
}
