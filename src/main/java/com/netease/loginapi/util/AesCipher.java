/*
 * Hex-based symmetric encryption helpers. generateRandomKey returns a fresh key as lowercase hex.
 * encrypt and decrypt turn that hex key back into bytes with hexToBytes, run the Cipher named by
 * NELoginJni.getConsts(5) with a key spec for the algorithm named by getConsts(4), and move
 * ciphertext in and out as hex through toHex. Both directions need the same non-empty hex key. An
 * empty key throws before any cipher work, and cipher failures are logged through Trace and
 * rethrown as the SDK's own exception types.
 */
package com.netease.loginapi.util;

import android.text.TextUtils;

import com.netease.loginapi.library.exception.LoginException;
import com.netease.loginapi.library.exception.LoginRuntimeException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static final String HEX_CHARS = "0123456789abcdef";

    public static String emptyResult(String in, String encryptKey) {
        return new String();
    }

    public static String generateRandomKey() {
        String result;
        try {
            KeyGenerator generator = KeyGenerator.getInstance(NELoginJni.getConsts(4));
            // A 128-bit key encodes to a 32-character hex string. Any failure is logged with its
            // stack trace and reported as null rather than thrown.
            generator.init(128);
            result = toHex(generator.generateKey().getEncoded());
        } catch (Exception e) {
            Trace.pStack(AesCipher.class, e);
            result = null;
        }
        return result;
    }

    public static String swapCase(String in) {
        StringBuffer sb = new StringBuffer();
        // A null input yields an empty string instead of throwing.
        if (in != null) {
            for (int i = 0; i < in.length(); i++) {
                char ch = in.charAt(i);
                if (Character.isUpperCase(ch)) {
                    sb.append(Character.toLowerCase(ch));
                } else {
                    if (Character.isLowerCase(ch)) {
                        sb.append(Character.toUpperCase(ch));
                    } else {
                        sb.append(ch);
                    }
                }
            }
        }
        return sb.toString();
    }

    public static String encrypt(String in, String encryptKey) throws LoginRuntimeException {
        // A null or empty key is rejected with the coded unchecked exception "EK0" before any
        // cipher is looked up.
        if (TextUtils.isEmpty(encryptKey)) {
            throw new LoginRuntimeException("EK0");
        } else {
            try {
                Cipher cipher = Cipher.getInstance(NELoginJni.getConsts(5));
                // The hex key is decoded to raw bytes first, so a 32-character key gives a 16-byte
                // key spec.
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hexToBytes(encryptKey), NELoginJni.getConsts(4)));
                return toHex(cipher.doFinal(in.getBytes()));
            } catch (Exception e) {
                Trace.p(AesCipher.class, Trace.simpleStackTrace(e));
                // Every failure, including a malformed key or a null input, surfaces as the
                // unchecked LoginRuntimeException, whereas decrypt uses the checked
                // LoginException.
                throw new LoginRuntimeException(e);
            }
        }
    }

    private static String toHex(byte[] buf) {
        String result;
        // A null buffer gives "" rather than a NullPointerException.
        if (buf == null) {
            result = "";
        } else {
            // The capacity is set to two hex characters per byte, so the buffer never grows.
            StringBuffer hexBuilder = new StringBuffer(buf.length * 2);
            for (int i = 0; i < buf.length; i++) {
                appendHexByte(hexBuilder, buf[i]);
            }
            result = hexBuilder.toString();
        }
        return result;
    }

    private static void appendHexByte(StringBuffer sb, byte b) {
        // Writes the high nibble, then the low nibble. For byte -1 (0xff), b >> 4 sign-extends to
        // -1 and & 15 leaves 15, giving 'f'; b & 15 is also 15, so "ff" is appended. Byte 10 gives
        // "0a".
        sb.append(HEX_CHARS.charAt((b >> 4) & 15)).append(HEX_CHARS.charAt(b & 15));
    }

    public static String decrypt(String in, String encryptKey) throws LoginException {
        if (TextUtils.isEmpty(encryptKey)) {
            // An empty key throws the unchecked "DK0" exception, not the declared LoginException.
            throw new LoginRuntimeException("DK0");
        }
        try {
            // The ciphertext hex is decoded inside the try, so non-hex input raises
            // NumberFormatException and is reported as a LoginException.
            byte[] enc = hexToBytes(in);
            Cipher cipher = Cipher.getInstance(NELoginJni.getConsts(5));
            // The plaintext bytes are read back as UTF-8.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hexToBytes(encryptKey), NELoginJni.getConsts(4)));
            return new String(cipher.doFinal(enc), "UTF-8");
        } catch (Exception e) {
            Trace.p(AesCipher.class, Trace.simpleStackTrace(e));
            throw new LoginException(e);
        }
    }

    public static byte[] hexToBytes(String in) {
        // Two hex characters make one byte, and a trailing odd character is ignored. For example,
        // "abc" yields one byte from "ab".
        int length = in.length() / 2;
        int i = 0;
        byte[] bytes = new byte[length];
        while (true) {
            if (i >= length) {
                return bytes;
            }
            // The pair is parsed as an int and narrowed, so values above 127 wrap: "ff" parses to
            // 255 and is stored as -1.
            bytes[i] = Integer.valueOf(in.substring(i * 2, (i * 2) + 2), 16).byteValue();
            i++;
        }
    }
}
