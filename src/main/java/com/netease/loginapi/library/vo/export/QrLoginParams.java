/*
 * Builds the QR-scan login request from the scanned text, a token and an operation flag. The
 * constructor only stores the three arguments. onPreSerialize reads them back by position, parses
 * the scanned URL, checks its host against ALLOWED_HOSTS, and takes p and u from the query. It
 * appends the token unless the flag is NO_TOKEN, then the product, uuid, client IP, a zero
 * authflag and the flag itself.
 */
package com.netease.loginapi.library.vo.export;

import android.content.Context;
import android.text.TextUtils;

import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.BaseParam;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.DeviceUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * 提供扫码登录请求参数
 */
public class QrLoginParams extends BaseParam {

    // 未登录
    public static final int NO_TOKEN = -1;

    public static final int FLAG_DEFAULT = 0;

    public static final int FLAG_SCAN = 9;

    // 允许的域名
    private static final String[] ALLOWED_HOSTS = {
            "reg.example"
    };

    // 非法链接
    private static final int ERR_FORBIDDEN_URL = 501;

    public QrLoginParams(String qrResult, String token, int opFlag) {
        // getArg(0), getArg(1) and getArg(2) read these back as qrResult, token and opFlag, so the
        // argument order here fixes those indices and casts.
        saveConstructArgs(qrResult, token, opFlag);
    }

    private Map<String, String> parseQrResult(String qrResult) {
        if (TextUtils.isEmpty(qrResult)) {
            tellInvalidParam("QR Scan Result Invalid");
        }
        String paramStr;
        try {
            // Text that is not a URL throws MalformedURLException, which is reported as IO error
            // 1001. A URL whose host is not listed gives business error 501.
            URL url = new URL(qrResult);
            if (!Commons.inArray(url.getHost(), ALLOWED_HOSTS)) {
                throw URSException.ofBisuness(ERR_FORBIDDEN_URL, "Forbidden url");
            }
            paramStr = url.getQuery();
        } catch (MalformedURLException e1) {
            throw URSException.ofIO(1001, "Forbidden url");
        }
        return Commons.parseURLQueryParam(paramStr);
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        String qrResult = (String) getArg(0);
        String token = (String) getArg(1);
        int opFlag = (int) getArg(2);
        Map<String, String> parseResult = parseQrResult(qrResult);
        if (parseResult == null) {
            tellInvalidParam("Resolve QR Result Failed:" + qrResult);
        }
        String product = parseResult.get("p");
        String appId = parseResult.get("u");

        if (!Commons.notEmpty(product, appId)) {
            tellInvalidParam("QR Scan result invalid:" + qrResult);
        }
        if (TextUtils.isEmpty(qrResult)) {
            tellInvalidParam("QR Scan result invalid");
        }
        // With opFlag NO_TOKEN (-1) no token is required or sent. With FLAG_DEFAULT (0), FLAG_SCAN
        // (9) or any other value, a non-empty token is required and appended.
        if (opFlag !=  NO_TOKEN) {
            if (TextUtils.isEmpty(token)) {
                tellInvalidParam("Token invalid");
            }
            appendParameter("token", token);
        }

        // 填充信息
        Context context = URSdk.getContext();
        String clientIp = DeviceUtil.getIpAddress(context);
        appendParameter("authflag", 0);
        appendParameter("product", product);
        appendParameter("uuid", appId);
        appendParameter("userip", clientIp);

        // 设置操作选项位
        appendParameter("optflag", opFlag);
    }

}
