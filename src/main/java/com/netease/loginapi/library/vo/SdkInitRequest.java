/*
 * Builds the SDK initialization request. onPreSerialize refuses to run once initialization is
 * recorded. It generates a fresh AES key and sends it as pinfo, RSA-encrypted with the server
 * public key. It then signs product, a fixed version string, the uniqueID parameter and a
 * timestamp with the client private key. onSerialized puts product, pinfo and params into a fixed
 * order.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.BaseParam;
import com.netease.loginapi.util.AesCipher;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.RsaUtil;
import com.netease.urs.android.http.NameValuePair;
import com.netease.urs.android.http.utils.parameter.SerializeCallback;
import com.netease.urs.android.http.utils.parameter.annotation.ParamKey;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * SDK初始化请求
 */
public class SdkInitRequest extends BaseParam implements SerializeCallback {

    @ParamKey(name = "pinfo")
    private String pinfo;

    @ParamKey(name = "product")
    private String product;

    private transient long timestamp;
    private transient String uniqueId;

    public SdkInitRequest() {
        super(true);
        // The request carries no id, and the id check is disabled for it.
        disableIDCheck().setId(null);
    }

    private String buildSign() throws Exception {
        StringBuilder source = new StringBuilder();
        source.append(product).append("2.1.5.0").append(uniqueId).append(timestamp);
        String sign = RsaUtil.sign(NEConfig.getURSClientPrivateKey(), source.toString());
        sign = Commons.delHiddenStr(sign);
        sign = URLEncoder.encode(sign, "utf-8");
        return sign;
    }

    private String randomString(int length) {
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            // Each character is drawn from the range 0 to 254.
            builder.append((char) random.nextInt(255));
        }
        return builder.toString();
    }

    private String encryptAesKey() throws Exception {
        // 在AesKey前面拼接4个随机字符后用公钥加密
        String aesKey = randomString(4) + getAesKey();
        byte[] raw = aesKey.getBytes();
        // delHiddenStr cleans the RSA output before it becomes pinfo, just as buildSign does for
        // the signature.
        return Commons.delHiddenStr(RsaUtil.encryptByPublicKey(raw, NEConfig.getURSServerPublicKey()));
    }

    @Override
    public List<NameValuePair> onSerialized(List<NameValuePair> list) {
        // The list is sorted with ParamOrderComparator, given this fixed order of keys.
        String[] fixOrder = new String[]{"product", "pinfo", "params"};
        Collections.sort(list, new ParamOrderComparator(this, fixOrder));
        return list;
    }

    @Override
    public void onPreSerialize() {
        // Throws runtime code 2030 when NEConfig already reports initialization for 2.
        if (NEConfig.checkIfInit(2))
            throw URSException.ofRuntime(2030, "已经初始化");
        // The order matters. The AES key must be set before encryptAesKey reads it, and product
        // must be set before buildSign uses it. uniqueId is read with queryParam before signing.
        timestamp = System.currentTimeMillis();
        uniqueId = queryParam("uniqueID");
        try {
            setAesKey(AesCipher.generateRandomKey());
            product = NEConfig.getProduct();
            pinfo = encryptAesKey();
            appendParameter("ctt", timestamp);
            appendParameter("sign", buildSign());
        } catch (Exception e) {
            // Any failure in key generation, encryption or signing becomes IO code 1006, carrying
            // the cause's message.
            throw URSException.ofIO(1006, "无法创建用于SDK初始化接口的参数:" + e.getMessage());
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("product:").append(product).append("\n")
                .append("pinfo").append(pinfo).append("\n")
                .append(super.toString());
        return builder.toString();
    }
}
