/*
 * Decodes the SDK init reply. For code 201 with an rk field, rk is RSA-decrypted with the client
 * private key to give an AES key. That key decrypts the message into JSON holding id, key and
 * sign.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.DefaultResponse;
import com.netease.loginapi.util.AesCipher;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.RsaUtil;

import org.json.JSONObject;

/**
 * SDK初始化返回解析
 */
public class SdkInitResult extends DefaultResponse {

    @SerializedKey("rk")
    private String encryptedKey;

    private transient String sdkId;
    private transient String sdkKey;
    private transient String sdkSign;

    public String getSdkId() {
        return sdkId;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    /**
     * Returns false when any of the three is empty. Otherwise it checks sign over id followed by
     * key, using the server public key.
     */
    public boolean verifySign() {
        if (!Commons.notEmpty(sdkId, sdkKey, sdkSign))
            return false;
        String verifyFrom = sdkId + sdkKey;
        return RsaUtil.verify(NEConfig.getURSServerPublicKey(), sdkSign, verifyFrom);
    }

    @Override
    public void onResponseDecoded() throws URSException {
        // Any other code, or a missing rk, leaves id, key and sign null.
        if (getCode() != 201 || TextUtils.isEmpty(encryptedKey))
            return;
        try {
            String aesKey = RsaUtil.decryptByPrivateKey(encryptedKey, NEConfig.getURSClientPrivateKey());
            String decrypted = AesCipher.decrypt(getMessage(), aesKey);
            JSONObject json = new JSONObject(decrypted);
            sdkId = json.optString("id");
            sdkKey = json.optString("key");
            sdkSign = json.optString("sign");
            if (!verifySign())
                throw URSException.ofIO(1023, "验证Sdk Init签名信息失败");
        } catch (Exception e) {
            // Decryption and JSON errors end here as IO code 1006.
            throw URSException.ofIO(1006, "解密Init数据失败");
        }
    }

}
