/*
 * Hex and AES helpers for the login flow. encryptParams turns a string into UTF-8 bytes, decodes
 * the login SDK's hex key with fromHex, encrypts with encryptAes and hex-encodes the result with
 * toHex. Each helper returns a neutral value instead of throwing on the cases it checks: toHex
 * gives an empty string for null, fromHex gives null for an empty string, and encryptAes gives
 * null on any of its caught cryptographic exceptions.
 */
package com.netease.newapp.ui.login;

import com.netease.loginapi.NEConfig;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    /**
     * 将二进制转换为16进制的字符表示
     *
     * @param buf 二级制
     */
    public static String toHex(byte buf[]) {
        if (buf == null) {
            return "";
        }

        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0x00FF undoes sign extension, so byte -1 becomes 255 and prints as ff.
            // Single digits are padded, so byte 10 becomes 0A.
            String its = Integer.toHexString(0x00FF & buf[i]);
            if (its.length() == 1) {
                its = "0" + its;
            }
            result.append(its.toUpperCase());
        }
        return result.toString();
    }

    /**
     * <br/><br/>
     * 将16进制字符串转换为二进制
     * <br/><br/>
     */
    public static byte[] fromHex(String hexString) {
        if (hexString.length() < 1) {
            return null;
        }
        // Two characters make one byte; with an odd length the last character is never read.
        byte[] result = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length() / 2; i++) {
            int high = Integer.parseInt(hexString.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexString.substring(i * 2 + 1, i * 2 + 2), 16);
            // Example: "7F" gives high 7 and low 15, so 7 * 16 + 15 = 127.
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    /**
     * <br/><br/>
     * AES加密
     * <br/><br/>
     */
    public static byte[] encryptAes(byte[] input, byte[] key) {
        try {
            SecretKeySpec skey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            return cipher.doFinal(input);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        // Reached only after a caught exception. encryptParams then passes null to toHex and so
        // yields an empty string.
        return null;
    }

    /**
     * The "params" of the account host's interfaces: the plain "k=v&k=v" text, AES-encrypted under
     * the hex key the login SDK holds in NEConfig, hex-encoded.
     */
    public static String encryptParams(String plain) {
        return toHex(encryptAes(plain.getBytes(Charset.forName("utf-8")), fromHex(NEConfig.getKey())));
    }
}
