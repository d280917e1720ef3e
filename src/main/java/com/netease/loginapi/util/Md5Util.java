/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters, logging
 * and returning null if hashing throws.
 */
package com.netease.loginapi.util;

import com.netease.loginapi.NELog;

import java.security.MessageDigest;

public class Md5Util{
    private static final String TAG = Md5Util.class.getSimpleName();

    public static String md5(String s) {
        String result = null;
        try {
            // The bytes come from the platform default charset, so the same text can hash
            // differently where that charset differs.
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            byte[] btDigest = mdInst.digest(btInput);

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < btDigest.length; i++) {
                String hex = Integer.toHexString(btDigest[i] & 0xFF);
                // toHexString drops leading zeros, so a byte of 0x0a yields "a" and needs a
                // padding "0" to keep two characters per byte.
                if(hex.length() < 2) {
                    sb.append("0");
                }
                sb.append(hex);
            }

            result = sb.toString();
        } catch (Exception e) {
            NELog.e(TAG, NELog.stackWriter(e));
        }
        return result;
    }
}
