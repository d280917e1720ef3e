/*
 * Adds ctt and a sign to the base parameters. The sign passes a fixed prefix, the uniqueID
 * parameter and ctt to CryptoHelper.formatAndEncrypt.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.BaseParam;
import com.netease.loginapi.util.CryptoHelper;
import com.netease.urs.android.http.utils.parameter.SerializeCallback;

/**
 * 以时间戳和sign验证的参数
 */
public class TimestampSignRequest extends BaseParam implements SerializeCallback {

    public TimestampSignRequest() {
        super(true);
    }

    private String createSign(long ctt) throws Exception {
        String format = "rs@!cUrs%s%s";
        return CryptoHelper.formatAndEncrypt(format, true, queryParam("uniqueID"), ctt);
    }

    @Override
    protected boolean logParams() {
        // 不在日志中输出参数
        return false;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        // The same ctt is both appended and signed, so both come from one clock reading.
        long ctt = System.currentTimeMillis();
        appendParameter("ctt", ctt);
        try {
            appendParameter("sign", createSign(ctt));
        } catch (Exception e) {
            // Sign failures become IO code 1006, with the cause's message in brackets.
            throw URSException.ofIO(1006, "无法生成Sign[" + e.getMessage() + "]");
        }
    }

}
