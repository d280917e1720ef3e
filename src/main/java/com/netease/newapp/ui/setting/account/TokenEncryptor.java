/*
 * Turns a token into a hex string: it prefixes "token=", encrypts the UTF-8 bytes with AES through
 * CryptoUtils using the NEConfig key decoded from hex, and hex-encodes the result.
 */
package com.netease.newapp.ui.setting.account;

import com.netease.loginapi.NEConfig;
import com.netease.newapp.ui.login.CryptoUtils;

import java.io.UnsupportedEncodingException;

public class TokenEncryptor {

    public static String encrypt(String token) {
        String encryptText = "";
        //加密需要加上关键字"token="
        String token2Encrypt = "token=" + token;
        byte[] key = CryptoUtils.fromHex(NEConfig.getKey());
        if (key != null) {
            try {
                byte[] data = CryptoUtils.encryptAes(token2Encrypt.getBytes("utf-8"), key);
                encryptText = CryptoUtils.toHex(data);
            } catch (UnsupportedEncodingException e) {
            }
        }
        return encryptText;
    }
}
