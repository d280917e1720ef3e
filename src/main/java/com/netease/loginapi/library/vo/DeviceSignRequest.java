/*
 * Adds a device signature to a request. onPreSerialize signs the unique device id and the current
 * time with the client private key, then appends the id, timestamp and sign together, or appends
 * none of them when no signature can be made.
 */
package com.netease.loginapi.library.vo;

import android.content.Context;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.NELoginAPIFactory;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.library.BaseParam;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.DeviceUtil;
import com.netease.loginapi.util.RsaUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 设备签名请求参数
 */
public class DeviceSignRequest extends BaseParam {

    public DeviceSignRequest() {
        super(false);
    }

    /**
     * Signs the device id written twice followed by ctt, so id "ab" and ctt 123 give "abab123".
     * Returns null when the key or device id is empty, or when URL encoding fails.
     */
    private String encryptSign(long ctt, boolean encodeUrl) {
        String clientPrivateKey = NEConfig.getURSClientPrivateKey();
        Context context = URSdk.getContext();
        String uniqueDeviceId = DeviceUtil.getUniqueDeviceId(context);
        if (Commons.notEmpty(clientPrivateKey, uniqueDeviceId)) { // 生成sign
            String source = String.format("%s%s%s", uniqueDeviceId, uniqueDeviceId, ctt);
            String sign = RsaUtil.sign(clientPrivateKey, source);
            if (!encodeUrl)
                return sign;
            try {
                return URLEncoder.encode(sign, "utf-8");
            } catch (UnsupportedEncodingException ignore) {
            }
        }
        return null;
    }

    private String appendUniqueParams() {
        long ctt = System.currentTimeMillis();
        String sign = encryptSign(ctt, true); // 签名后再进行Url编码
        // The ctt that is sent is the same value that was signed, so the signed text can be
        // rebuilt from the sent uniqueID and ctt.
        if (sign != null) { // 存在sign才有意义
            String deviceId = DeviceUtil.getUniqueDeviceId(NELoginAPIFactory.getInstance().getApplicationContext());
            appendParameter("uniqueID", deviceId)
                    .appendParameter("uniqueID_cf", deviceId)
                    .appendParameter("ctt", ctt)
                    .appendParameter("sign", sign);
        }
        // Always returns null; the parameters are appended as a side effect.
        return null;
    }


    /**
     * 判断是否有保存得认证信息
     */
    public boolean hasCredentials() {
        return Commons.notEmpty(NEConfig.getId(), NEConfig.getKey());
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        appendUniqueParams();
    }
}
