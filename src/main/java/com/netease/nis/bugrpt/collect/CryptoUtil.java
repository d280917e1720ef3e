/*
 * The encoding of the report data (the upload head says isencoded "1"): AES/ECB/PKCS5Padding under a key made
 * from a pass phrase, as Base64 text. Keys are hex. The decoder of keys kept elsewhere (decodeKey) is not in the
 * tree: it throws, so nothing hidden is decoded.
 */
package com.netease.nis.bugrpt.collect;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {

    /**
     * The first 16 bytes of the pass phrase's SHA-256, in hex.
     */
    public static String createKey(String pass) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(pass.getBytes("UTF-8"));
        return hex(digest, 16);
    }

    public static String decodeKey(String encodedKey) {
        throw new UnsupportedOperationException("no key decoder");
    }

    public static String convert(String key, String text) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String data) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
    }

    private static Cipher cipher(int mode, String hexKey) throws Exception {
        byte[] key = new byte[hexKey.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    private static String hex(byte[] bytes, int length) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < length; i++) {
            hex.append(String.format("%02x", bytes[i] & 0xff));
        }
        return hex.toString();
    }
}
