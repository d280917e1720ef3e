// Stand-in for the URS passport client (outside code). The SDK's own client (URSdkImpl) runs on an
// HTTP/parameter library that is not in the tree, so URSAPIBuilder hands out this small one for
// the calls the app makes. Wire format (chosen here, served by server.AccountEndpoints):
// POST application/x-www-form-urlencoded, plain fields (id, mobile, password = MD5 hex, smscode,
// username, token, target, access_token, openid); reply JSON {retCode, retDesc, ...}; 201 = ok.
// Host: system property "newapp.server" (as RetrofitModule), else a placeholder.
package com.netease.loginapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.loginapi.expose.OauthToken;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.AuthAccessToken;
import com.netease.loginapi.expose.vo.EmailUserRegInfo;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.MobileRegisterInfo;
import com.netease.loginapi.expose.vo.MobileUserRegInfo;
import com.netease.loginapi.expose.vo.WebTicket;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public final class URSdkStandIn extends AbstractURSSdk {
    public static final String PRODUCT = "newapp";
    public static final int OK = 201;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final URSAPIBuilder builder;

    public URSdkStandIn(URSAPIBuilder builder) {
        this.builder = builder;
    }

    static String host() {
        String h = System.getProperty("newapp.server", "http://urs.example/");
        return h.endsWith("/") ? h.substring(0, h.length() - 1) : h;
    }

    static String md5(String s) {
        if (s == null) {
            return "";
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return s;
        }
    }

    interface OnReply {
        Object onOk(JSONObject reply);
    }

    private static Map<String, String> form(String... kv) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return m;
    }

    private int post(final URSAPI api, final String path, final Map<String, String> params, final OnReply onReply) {
        final URSAPICallback callback = builder == null ? null : builder.getCallback();
        final Object tag = builder == null ? null : builder.getTag();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                int code;
                String desc;
                try {
                    if (!path.startsWith("/services/initSdk") && (NEConfig.getId() == null || NEConfig.getId().isEmpty())) {
                        JSONObject init = call("/services/initSdk", form("product", PRODUCT));
                        if (init.optInt("retCode") == OK) {
                            NEConfig.setId(init.optString("id"));
                            NEConfig.setKey(init.optString("key"));
                            NEConfig.newInitDone();
                        }
                    }
                    Map<String, String> p = new LinkedHashMap<String, String>(params);
                    if (NEConfig.getId() != null) {
                        p.put("id", NEConfig.getId());
                    }
                    JSONObject reply = call(path, p);
                    code = reply.optInt("retCode", -1);
                    desc = reply.optString("retDesc");
                    result = code == OK ? onReply.onOk(reply) : null;
                } catch (Exception e) {
                    code = INELoginAPI.NO_NETWORK_ERROR;
                    desc = String.valueOf(e);
                    result = null;
                    final int c = code;
                    final String d = desc;
                    deliver(callback, api, false, null, c, d, tag);
                    return;
                }
                deliver(callback, api, code == OK, result, code, desc, tag);
            }
        }, "urs-" + api);
        t.setDaemon(true);
        t.start();
        return api.code;
    }

    private static void deliver(final URSAPICallback callback, final URSAPI api, final boolean ok, final Object result,
            final int code, final String desc, final Object tag) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (ok) {
                    callback.onSuccess(api, result, tag);
                } else {
                    int type = code == INELoginAPI.NO_NETWORK_ERROR ? URSException.ofIO(code, desc).getType()
                            : URSException.ofBisuness(code, desc).getType();
                    callback.onError(api, type, code, desc, tag);
                }
            }
        });
    }

    static JSONObject call(String path, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(host() + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while (in != null && (n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        c.disconnect();
        return new JSONObject(new String(buf.toByteArray(), "UTF-8"));
    }

    /** Stores the login state of a successful login reply (token, username, ssn). */
    private static OnReply account(final LoginOptions.AccountType type) {
        return new OnReply() {
            @Override
            public Object onOk(JSONObject r) {
                NEConfig.setToken(r.optString("token"));
                NEConfig.setUserName(r.optString("username"));
                NEConfig.setSSN(r.optString("ssn"));
                NEConfig.setAccountType(type);
                return r.optString("username");
            }
        };
    }

    private int unsupported(URSAPI api) {
        deliver(builder == null ? null : builder.getCallback(), api, false, null, INELoginAPI.INNER_ERROR,
                "not supported", builder == null ? null : builder.getTag());
        return api.code;
    }

    @Override
    public int requestInitMobApp() {
        return post(URSAPI.SDK_INIT, "/services/initSdk", form("product", PRODUCT), new OnReply() {
            @Override
            public Object onOk(JSONObject r) {
                NEConfig.setId(r.optString("id"));
                NEConfig.setKey(r.optString("key"));
                NEConfig.newInitDone();
                return r.optString("id");
            }
        });
    }

    @Override
    public int requestInitMobAppOld() {
        return requestInitMobApp();
    }

    @Override
    public int aquireSmsCode(int type, String mobile) {
        URSAPI api;
        String path;
        switch (type) {
            case INELoginAPI.INTENT_MOBILE_LOGIN:
                api = URSAPI.AQUIRE_SMS_CODE;
                path = "/interfaces/yd/login1.do";
                break;
            case INELoginAPI.INTENT_MOBILE_REGISTER:
                api = URSAPI.AQUIRE_SMS_CODE_FOR_MOBILE_REGISTER;
                path = "/interfaces/yd/register1.do";
                break;
            default:
                throw URSException.ofRuntime(2030, "Intent code not allowed");
        }
        return post(api, path, form("mobile", mobile), new OnReply() {
            @Override
            public Object onOk(JSONObject r) {
                return null;
            }
        });
    }

    @Override
    public int aquireSmsCode(String mobile) {
        return aquireSmsCode(INELoginAPI.INTENT_MOBILE_LOGIN, mobile);
    }

    @Override
    public int acquireSmsCode4MobileMailRegister(String mobile, int tokenId) {
        return unsupported(URSAPI.ACQUIRE_SMS_CODE_FOR_REGISTER_MOBILE_MAIL_USER);
    }

    @Override
    public int vertifySmsCode(String smsCode, String mobile, LoginOptions options) {
        return post(URSAPI.VERTIFY_SMS_CODE, "/interfaces/yd/login2.do", form("mobile", mobile, "smscode", smsCode),
                account(LoginOptions.AccountType.MOBILE));
    }

    @Override
    public int registerMobileAccount(MobileRegisterInfo info) {
        return post(URSAPI.MOBILE_REGISTER, "/interfaces/yd/register2.do", form("mobile", info.getMobile(),
                "password", md5(info.getPassword()), "smscode", info.getSmsCode()), account(LoginOptions.AccountType.MOBILE));
    }

    @Override
    public int queryIfEmailUserExist(String email) {
        return unsupported(URSAPI.QUERY_IF_EMAIL_USER_EXIST);
    }

    @Override
    public int queryIfMobileMailUserExist(String emailOrMobile) {
        return unsupported(URSAPI.QUERY_IF_MOBILE_MAIL_USER_EXIST);
    }

    @Override
    public int registerEmailUser(EmailUserRegInfo params) {
        return unsupported(URSAPI.REGISTER_EMAIL_USER);
    }

    @Override
    public int registerMobileMailUser(MobileUserRegInfo params) {
        return unsupported(URSAPI.REGISTER_MOBILE_MAIL_USER);
    }

    @Override
    public int requestURSLogin(String loginId, String password) {
        return requestURSLogin(loginId, password, (LoginOptions) null);
    }

    @Override
    public int requestURSLogin(String loginId, String password, boolean handlePasswd) {
        return requestURSLogin(loginId, password, (LoginOptions) null);
    }

    @Override
    public int requestURSLogin(String loginId, String password, LoginOptions options) {
        if (options != null && options.accuntType == LoginOptions.AccountType.MOBILE) {
            return post(URSAPI.MOBILE_LOGIN, "/interfaces/yd/pwdlogin.do", form("mobile", loginId, "password", md5(password)),
                    account(LoginOptions.AccountType.MOBILE));
        }
        return post(URSAPI.LOGIN, "/services/safeUserLoginForMob", form("username", loginId, "password", md5(password)),
                account(LoginOptions.AccountType.EMAIL));
    }

    @Override
    public int requestLogout() {
        return requestLogout(NEConfig.getToken());
    }

    @Override
    public int requestLogout(String token) {
        return post(URSAPI.URS_LOGOUT, "/services/safeRemoveMobToken", form("token", token), new OnReply() {
            @Override
            public Object onOk(JSONObject r) {
                NEConfig.clearLoginData();
                return null;
            }
        });
    }

    @Override
    public int requestCheckToken() {
        return requestCheckToken(NEConfig.getAccountType(), NEConfig.getToken());
    }

    @Override
    public int requestCheckToken(LoginOptions.AccountType type, String token) {
        return post(type == LoginOptions.AccountType.MOBILE ? URSAPI.CHECK_MOBILE_TOKEN : URSAPI.CHECK_TOKEN,
                "/interfaces/yd/checkToken.do", form("token", token), new OnReply() {
                    @Override
                    public Object onOk(JSONObject r) {
                        return r.optString("username");
                    }
                });
    }

    @Override
    public int requestGetTickets() {
        return unsupported(URSAPI.GET_TICKETS);
    }

    @Override
    public int aquireWebTicket(String mobileIp, String user, String token) {
        return aquireWebTicket(mobileIp, user, token, NEConfig.getToken());
    }

    @Override
    public int aquireWebTicket(String url, String id, String key, String token) {
        return post(URSAPI.AQUIRE_WEB_TICKET, "/interfaces/mobileapp/exchangeTicketByMobToken.do",
                form("token", token, "url", url), new OnReply() {
                    @Override
                    public Object onOk(JSONObject r) {
                        return new WebTicket(r.optString("ticket"), r.optString("recommendUrl"));
                    }
                });
    }

    @Override
    public int requestExchangeToken(String ncode) {
        return unsupported(URSAPI.EXCHANGE_TOKEN);
    }

    @Override
    public int requestExchangeMobToken(int target, String openId, String token) {
        return exchange(URSAPI.EXCHANGE_MOB_TOKEN, target, token, openId, null);
    }

    @Override
    public int requestExAlipayForMobToken(int target, String ticket) {
        return unsupported(URSAPI.EXCHANGE_ALIPAY_TOKEN);
    }

    @Override
    public int requestUpdateToken(String id, String key, String token) {
        return unsupported(URSAPI.UPDATE_TOKEN);
    }

    @Override
    public int exchangeOAuthToken(int type, AuthAccessToken token) {
        URSAPI api = type == 1 ? URSAPI.AUTH_QQ : type == 3 ? URSAPI.AUTH_SINA_WEIBO : type == 13 ? URSAPI.AUTH_WX
                : type == 29 ? URSAPI.AUTH_QQ_UNIONID : URSAPI.AUTH_ALIPAY;
        if (api == URSAPI.AUTH_ALIPAY) {
            return unsupported(api);
        }
        Object provider = token.getOauthTokenObject();
        String openId = token.getOpenId();
        if (openId == null && provider instanceof com.netease.oauth.tencent.QQOauthAccessToken) {
            openId = ((com.netease.oauth.tencent.QQOauthAccessToken) provider).openId;
        } else if (openId == null && provider instanceof com.netease.oauth.tencent.WechatAccessToken) {
            openId = ((com.netease.oauth.tencent.WechatAccessToken) provider).openId;
        } else if (openId == null && provider instanceof com.sina.weibo.sdk.auth.Oauth2AccessToken) {
            openId = ((com.sina.weibo.sdk.auth.Oauth2AccessToken) provider).getUid();
        }
        return exchange(api, type, token.getAccessToken(), openId, provider);
    }

    private int exchange(URSAPI api, int target, String accessToken, String openId, final Object providerToken) {
        return post(api, "/outerLogin/oauth2/exchageMobLoginToken.do", form("target", String.valueOf(target),
                "access_token", accessToken, "openid", openId), new OnReply() {
                    @Override
                    public Object onOk(JSONObject r) {
                        NEConfig.setToken(r.optString("token"));
                        NEConfig.setUserName(r.optString("username"));
                        return new OauthToken(r.optString("username"), r.optString("token"), providerToken);
                    }
                });
    }

    @Override
    public void ursComms(URSAPI api, Object... args) {
        unsupported(api);
    }

    @Override
    public Context getApplicationContext() {
        return URSdk.getContext();
    }
}
