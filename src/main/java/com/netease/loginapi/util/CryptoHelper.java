/*
 * Signs formatted request strings with the client RSA private key from NEConfig, and decrypts
 * replies that carry an RSA-wrapped AES key. decryptAes reads the JSON fields rk and rdata and
 * Base64-decodes both. It unwraps the key through rsaDecrypt, whose private key comes from
 * NELoginJni.getConsts(3) via loadPrivateKey, then AES-decrypts the data to UTF-8 text. Failures
 * in the public crypto methods reach callers as CryptoException wrapping the cause.
 */
package com.netease.loginapi.util;

import android.util.Base64;

import com.netease.loginapi.NEConfig;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {

    /**
     * The text is built with String.format and URL-encoded before signing when doUrlEncode is
     * true. It is signed by RsaUtil.sign, passed through Commons.delHiddenStr, and URL-encoded
     * once more under the same flag. Any exception, including a bad format string, becomes a
     * CryptoException.
     */
    public static String formatAndEncrypt(String format, boolean doUrlEncode,
                                          Object... args) throws CryptoException {
        try {
            String sig = String.format(format, args);
            if (doUrlEncode) {
                sig = URLEncoder.encode(sig, "utf-8");
            }
            sig = Commons.delHiddenStr(RsaUtil.sign(
                    NEConfig.getURSClientPrivateKey(), sig));
            if (doUrlEncode) {
                sig = URLEncoder.encode(sig, "utf-8");
            }
            return sig;
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    public static String base64Encode(byte[] data) {
        // Base64.DEFAULT inserts line breaks into long output, so the regex removes every newline
        // character and leaves one unbroken line.
        return Base64.encodeToString(data, Base64.DEFAULT).replaceAll("\\\n",
                "");
    }

    public static byte[] base64Decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static String decryptAes(String aes) throws CryptoException {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(aes);
            String rk = jsonObject.getString("rk");
            String rData = jsonObject.getString("rdata");
            byte[] keyBytes = base64Decode(rk);
            byte[] dataBytes = base64Decode(rData);
            // rk holds the AES key wrapped with RSA and must be unwrapped before use; an
            // IllegalStateException from rsaDecrypt is still turned into CryptoException by the
            // catch below.
            keyBytes = rsaDecrypt(keyBytes);
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return new String(c.doFinal(dataBytes), "utf-8");
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Unlike the public methods, a failure here prints the stack trace and rethrows as an
     * unchecked IllegalStateException, so the method never returns null.
     */
    private static byte[] rsaDecrypt(byte[] encrypted) {
        byte[] decrypted = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            String pri = NELoginJni.getConsts(3);
            cipher.init(Cipher.DECRYPT_MODE, loadPrivateKey(pri));
            decrypted = cipher.doFinal(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return decrypted;
    }

    private static PrivateKey loadPrivateKey(String prikey_content)
            throws Exception {
        // The string must be Base64 of a PKCS#8 encoded RSA private key, otherwise generatePrivate
        // throws.
        byte[] buffer = base64Decode(prikey_content);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePrivate(keySpec);
    }

    /**
     * Checked exception that formatAndEncrypt and decryptAes use to wrap any underlying failure as
     * its cause.
     */
    public static class CryptoException extends Exception {

        public CryptoException() {
            super();
        }

        public CryptoException(String message) {
            super(message);
        }

        public CryptoException(String message, Throwable cause) {
            super(message, cause);
        }

        public CryptoException(Throwable cause) {
            super(cause);
        }
    }
}
