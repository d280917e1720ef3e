/*
 * Implements each public SDK operation (SMS codes, login, registration, token checks and
 * exchanges, logout, init, QR login) as a single asynchronous HTTP POST. Every request is built
 * from an API code, a callback object, an expected response class, a server path and a parameter
 * object, with this instance's URSAPIBuilder attached. The callback handles the result through
 * that builder. Most methods return the API code right after posting, so callers get an identifier
 * to match later callbacks, not the response. Overloads without a token or options fill them from
 * NEConfig or defaults and delegate to the fuller variant.
 */
package com.netease.loginapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.expose.vo.AuthAccessToken;
import com.netease.loginapi.expose.vo.EmailUserRegInfo;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.MobileRegisterInfo;
import com.netease.loginapi.expose.vo.MobileUserRegInfo;
import com.netease.loginapi.expose.vo.UserExistenceQueryResult;
import com.netease.loginapi.http.AsyncHttpComms;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.impl.callback.SilentCallback;
import com.netease.loginapi.impl.callback.OauthTokenExchangeCallback;
import com.netease.loginapi.impl.callback.SsoTokenExchangeCallback;
import com.netease.loginapi.impl.callback.OldInitCallback;
import com.netease.loginapi.impl.callback.NewInitCallback;
import com.netease.loginapi.impl.callback.LoginCallback;
import com.netease.loginapi.impl.callback.LogoutCallback;
import com.netease.loginapi.impl.callback.MobileLoginCallback;
import com.netease.loginapi.impl.callback.MailRegisterCallback;
import com.netease.loginapi.impl.callback.InertCallback;
import com.netease.loginapi.impl.callback.PassiveCallback;
import com.netease.loginapi.impl.callback.TokenUpdateCallback;
import com.netease.loginapi.impl.callback.NoopCallback;
import com.netease.loginapi.impl.callback.AuthorizedUrlCallback;
import com.netease.loginapi.impl.callback.export.ExportCallback;
import com.netease.loginapi.impl.reader.QrAuthResponseReader;
import com.netease.loginapi.impl.task.QrPreAuthTask;
import com.netease.loginapi.library.vo.AlipayAuthCodeRequest;
import com.netease.loginapi.library.vo.TokenParams;
import com.netease.loginapi.library.vo.DeviceInfoParams;
import com.netease.loginapi.library.vo.EmailUsernameRequest;
import com.netease.loginapi.library.vo.EmptyResponse;
import com.netease.loginapi.library.vo.ThirdPartyLoginRequest;
import com.netease.loginapi.library.vo.TicketRequest;
import com.netease.loginapi.library.vo.OldSdkInitResponse;
import com.netease.loginapi.library.vo.SdkInitResult;
import com.netease.loginapi.library.vo.UserLoginRequest;
import com.netease.loginapi.library.vo.LogoutRequest;
import com.netease.loginapi.library.vo.PlainResponse;
import com.netease.loginapi.library.vo.MobilePasswordLoginRequest;
import com.netease.loginapi.library.vo.ReactiveMobileRequest;
import com.netease.loginapi.library.vo.MobileVerifyRequest;
import com.netease.loginapi.library.vo.AccessTokenRequest;
import com.netease.loginapi.library.vo.QueryLoginInfoParams;
import com.netease.loginapi.library.vo.RCheckToken;
import com.netease.loginapi.library.vo.RExchangeOauthToken;
import com.netease.loginapi.library.vo.RExchangeToken;
import com.netease.loginapi.library.vo.RLogin;
import com.netease.loginapi.library.vo.RMobileAccountWrap;
import com.netease.loginapi.library.vo.RRegisterMailUser;
import com.netease.loginapi.library.vo.RSSOTickets;
import com.netease.loginapi.library.vo.RToken2Ticket;
import com.netease.loginapi.library.vo.RUpdateToken;
import com.netease.loginapi.library.vo.UserRegisterRequest;
import com.netease.loginapi.library.vo.SdkInitRequest;
import com.netease.loginapi.library.vo.SmsCodeLoginParams;
import com.netease.loginapi.library.vo.MobileCodeRequest;
import com.netease.loginapi.library.vo.TokenCheckParams;
import com.netease.loginapi.library.vo.TokenRequest;
import com.netease.loginapi.library.vo.export.QrAuthResponse;
import com.netease.loginapi.library.vo.export.QrLoginParams;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.Trace;
import com.netease.urs.android.http.utils.parameter.library.Parameterizable;

public final class URSdkImpl extends AbstractURSSdk implements UrlPaths {
    static final String TAG = "URSdk";
    // 应用上下文
    private Context appContext;
    /**
     * Shared by every request from this instance, so all results are delivered to the same user
     * callback and tag.
     */
    private URSAPIBuilder apiBuilder;

    /**
     * Uses a builder created with null, so requests from this instance start with whatever
     * callback that builder provides.
     */
    public URSdkImpl(Context context) {
        this(context, new URSAPIBuilder(null));
    }

    public URSdkImpl(Context context, URSAPIBuilder builder) {
        // Only the application context is kept, not the passed context itself. With a null
        // argument, the SDK-wide context from URSdk is used instead.
        appContext = context == null ? URSdk.getContext() : context.getApplicationContext();
        apiBuilder = builder;
    }

    /** URSdk中统一的Post方法 */
    private int postRequest(URSAPI api, AsyncHttpComms.AsyncCommsCallback callback,
                            Class<?> resType, String action, Parameterizable param) {
        // Funnels most requests through one path. It binds the shared builder, declares the
        // response class and posts the parameters. It then returns api.code at once, without
        // waiting for the response.
        AsyncHttpComms comms = (AsyncHttpComms) URSHttp.async(api, callback)
                .setURSAPIBuilder(apiBuilder).want(resType);
        comms.post(action, param);
        return api.code;
    }

    /** 异步请求 */
    private URSHttp.AsyncCommsBuilder asyncBuilder(URSAPI api, AsyncHttpComms.AsyncCommsCallback callback) {
        // Used by requests that need extra builder settings, such as accepted codes, a tag or a
        // response reader, before want and post are called.
        return URSHttp.async(api, callback).setURSAPIBuilder(apiBuilder);
    }

    /*
     * 辅助方法
     * **********************************
     */
    @SuppressWarnings("unchecked")
    private <T> T argAt(int index, Object... array) {
        // Returns null when the varargs array is null or too short, so callers get null for
        // arguments that were not supplied. The cast is unchecked, so a wrong element type fails
        // only where the caller uses the value.
        if (array != null) {
            if (index < array.length)
                return (T) array[index];
        }
        return null;
    }

    /**
     * 判断是否是手机账号
     * @param account 账号
     * @return 是否
     */
    private boolean isMobileAccount(String account) {
        // Decides only by the account's suffix; a null account counts as non-mobile.
        return account != null && account.endsWith("@mobile.163.com");
    }

    @Override
    public int acquireSmsCode4MobileMailRegister(String mobile, int action) {
        // Besides the normal response code, 201 and 411 are accepted for this request. The reply
        // is read as EmptyResponse, so only success or failure reaches the callback.
        URSHttp.AsyncCommsBuilder builder = (URSHttp.AsyncCommsBuilder) URSHttp.async(
                URSAPI.ACQUIRE_SMS_CODE_FOR_REGISTER_MOBILE_MAIL_USER,
                new InertCallback()).setAcceptCode(201, 411);
        ((AsyncHttpComms) builder.setURSAPIBuilder(apiBuilder).want(EmptyResponse.class))
                .post("/interfaces/sdk/sendRegSMSForMobEmail.do",
                        new ReactiveMobileRequest(mobile, action));
        return URSAPI.ACQUIRE_SMS_CODE_FOR_REGISTER_MOBILE_MAIL_USER.code;
    }

    @Override
    public int aquireSmsCode(int type, String mobile) {
        final URSAPI api;
        String url;
        // Maps the intent to an API and path. For example, type 2 selects
        // AQUIRE_SMS_CODE_FOR_MOBILE_REGISTER and /interfaces/yd/register1.do. Any value other
        // than 1, 2 or 8 throws a runtime URSException with code 2030 before any request is made.
        switch (type) {
            case 1:
                api = URSAPI.AQUIRE_SMS_CODE;
                url = "/interfaces/yd/login1.do";
                break;
            case 2:
                api = URSAPI.AQUIRE_SMS_CODE_FOR_MOBILE_REGISTER;
                url = "/interfaces/yd/register1.do";
                break;
            case 8:
                api = URSAPI.ACQUIRE_SMS_CODE_FOR_REGISTER_EMAIL_USER;
                url = "/interfaces/sdk/sendRegSMSForEmailAccount.do";
                break;
            default:
                throw URSException.ofRuntime(2030, "Intent code not allowed");
        }
        URSHttp.AsyncCommsBuilder builder = (URSHttp.AsyncCommsBuilder) URSHttp.async(api, new InertCallback())
                .setAcceptCode(201, 411);
        ((AsyncHttpComms) builder.setURSAPIBuilder(apiBuilder).want(EmptyResponse.class))
                .post(url, new MobileCodeRequest(mobile));
        return api.code;
    }
    @Override
    public int aquireSmsCode(String mobile) {
        // The one-argument form always requests a login SMS code (type 1).
        return aquireSmsCode(1, mobile);
    }

    @Override
    public int aquireWebTicket(String mainUrl, String errorUrl, String domain) {
        // Uses the token currently stored in NEConfig.
        return aquireWebTicket(mainUrl, errorUrl, domain, NEConfig.getToken());
    }

    @Override
    public int aquireWebTicket(String mainUrl, String errorUrl, String domain, String token) {
        // The callback is given the main URL, error URL and domain, so it can build its result
        // from the exchanged ticket.
        AuthorizedUrlCallback callback = new AuthorizedUrlCallback(mainUrl, errorUrl, domain);
        AsyncHttpComms comms = (AsyncHttpComms) asyncBuilder(URSAPI.AQUIRE_WEB_TICKET, callback)
                .want(RToken2Ticket.class);
        comms.post("/interfaces/mobileapp/exchangeTicketByMobToken.do", new TokenCheckParams(token));
        return URSAPI.AQUIRE_WEB_TICKET.code;
    }

    @Override
    public int exchangeOAuthToken(int type, AuthAccessToken token) {
        final URSAPI api;
        String path;
        // Types 1, 3, 13 and 29 share the mobile-login exchange path, while type 0 uses the Alipay
        // path. Any other type logs an error, shows a toast when a context exists, and returns -1
        // without sending a request.
        switch (type) {
            case 1:
                api = URSAPI.AUTH_QQ;
                path = "/outerLogin/oauth2/exchageMobLoginToken.do";
                break;
            case 3:
                api = URSAPI.AUTH_SINA_WEIBO;
                path = "/outerLogin/oauth2/exchageMobLoginToken.do";
                break;
            case 13:
                api = URSAPI.AUTH_WX;
                path = "/outerLogin/oauth2/exchageMobLoginToken.do";
                break;
            case 0:
                api = URSAPI.AUTH_ALIPAY;
                path = "/outerLogin/oauth2/exchageAlipayOauthToken.do";
                break;
            case 29:
                api = URSAPI.AUTH_QQ_UNIONID;
                path = "/outerLogin/oauth2/exchageMobLoginToken.do";
                break;
            default:
                Log.e("oauth", "不支持的三方登陆类型");
                if (URSdk.getContext() != null) {
                    Toast.makeText(URSdk.getContext(), "不支持的三方登陆类型", Toast.LENGTH_SHORT).show();
                }
                return -1;
        }
        // The token object becomes the request tag, so token must be non-null here; the same token
        // also builds the request parameters.
        AsyncHttpComms comms = (AsyncHttpComms) URSHttp.async(api, new OauthTokenExchangeCallback())
                .setURSAPIBuilder(apiBuilder).setTag(token.getOauthTokenObject())
                .want(RExchangeOauthToken.class);
        comms.post(path, new AccessTokenRequest(type, token));
        return api.code;
    }

    @Override
    public Context getApplicationContext() {
        // Falls back to URSdk's context if none was stored at construction.
        return appContext != null ? appContext : URSdk.getContext();
    }
    @Override
    public int queryIfEmailUserExist(String id) {
        return postRequest(URSAPI.QUERY_IF_EMAIL_USER_EXIST, new NoopCallback(),
                UserExistenceQueryResult.class, "/interfaces/sdk/queryEmailAccount.do",
                new EmailUsernameRequest(id));
    }
    @Override
    public int queryIfMobileMailUserExist(String mobile) {
        return postRequest(URSAPI.QUERY_IF_MOBILE_MAIL_USER_EXIST, new NoopCallback(),
                UserExistenceQueryResult.class, "/interfaces/sdk/queryMobEmail.do",
                new MobileVerifyRequest(mobile));
    }
    @Override
    public int registerEmailUser(EmailUserRegInfo userInfo) {
        return postRequest(URSAPI.REGISTER_EMAIL_USER, new MailRegisterCallback(),
                RRegisterMailUser.class, "/interfaces/sdk/regEmailAccount.do",
                new UserRegisterRequest(userInfo));
    }
    @Override
    public int registerMobileAccount(MobileRegisterInfo regInfo) {
        return postRequest(URSAPI.MOBILE_REGISTER, new MobileLoginCallback(),
                RMobileAccountWrap.class, "/interfaces/yd/register2.do",
                regInfo);
    }
    @Override
    public int registerMobileMailUser(MobileUserRegInfo regInfo) {
        return postRequest(URSAPI.REGISTER_MOBILE_MAIL_USER, new MailRegisterCallback(),
                RRegisterMailUser.class, "/interfaces/sdk/regMobEmail.do",
                new UserRegisterRequest(regInfo));
    }
    @Override
    public int requestCheckToken() {
        // The account is treated as mobile if the stored user name has the mobile suffix or the
        // stored account type is MOBILE; otherwise it is treated as EMAIL.
        boolean isMobileAccount = isMobileAccount(NEConfig.getUserName())
                || NEConfig.getAccountType() == LoginOptions.AccountType.MOBILE;
        LoginOptions.AccountType type = isMobileAccount ? LoginOptions.AccountType.MOBILE : LoginOptions.AccountType.EMAIL;
        return requestCheckToken(type, NEConfig.getToken());
    }
    /**
     * 调用该方法执行Token校验
     * @param accountType 账号类型
     * @param token 校验Token数据
     */
    @Override
    public int requestCheckToken(LoginOptions.AccountType accountType, String token) {
        // Mobile accounts are checked through the mobile-token endpoint with a mobile-account
        // response. Every other type posts to /services/checkMobToken and expects RCheckToken.
        return accountType == LoginOptions.AccountType.MOBILE ? checkMobileToken(token) : postRequest(
                URSAPI.CHECK_TOKEN, new SilentCallback(), RCheckToken.class,
                "/services/checkMobToken", new TokenParams(token));
    }
    /**
     * 兑换tk码
     */
    @Override
    public int requestExAlipayForMobToken(int businessType, String sourceToken) {
        return postRequest(URSAPI.EXCHANGE_ALIPAY_TOKEN, new OauthTokenExchangeCallback(),
                RExchangeOauthToken.class, "/outerLogin/oauth2/exchageAlipayOauthToken.do",
                new AlipayAuthCodeRequest(sourceToken));
    }
    /**
     * 兑换手机Token
     * @param type         三方类型
     * @param openId     三方登录获取到的数据
     * @param appSecret 三方登录获取到的其他数据
     * @return 自身的{@link URSAPI}值
     */
    @Override
    public int requestExchangeMobToken(int type, String openId, String appSecret) {
        // The third-party type and both credentials go into one ThirdPartyLoginRequest, and the
        // result is read as an OAuth exchange response.
        return postRequest(URSAPI.EXCHANGE_MOB_TOKEN, new OauthTokenExchangeCallback(),
                RExchangeOauthToken.class, "/outerLogin/oauth2/exchageMobLoginToken.do",
                new ThirdPartyLoginRequest(type, openId, appSecret));
    }
    @Override
    public int requestExchangeToken(String ncode) {
        // Exchanges an SSO code (ncode) for a token through the shared-login endpoint.
        return postRequest(URSAPI.EXCHANGE_TOKEN, new SsoTokenExchangeCallback(), RExchangeToken.class,
                "/interfaces/shareLogin/exchageToken.do", new TicketRequest(ncode));
    }
    @Override
    public int requestGetTickets() {
        return postRequest(URSAPI.GET_TICKETS, new PassiveCallback(), RSSOTickets.class,
                "/interfaces/shareLogin/queryLoginInfo.do", new QueryLoginInfoParams());
    }
    @Override
    public int requestInitMobApp() {
        SdkInitRequest params = new SdkInitRequest();
        // Pretasks are cleared on this builder, so none of them run before the init request is
        // posted.
        AsyncHttpComms comms = (AsyncHttpComms) URSHttp.async(URSAPI.SDK_INIT, new NewInitCallback())
                .setURSAPIBuilder(apiBuilder).clearPretasks().want(SdkInitResult.class);
        comms.post("/services/initSdk", params);
        return URSAPI.SDK_INIT.code;
    }
    @Override
    public int requestInitMobAppOld() {
        DeviceInfoParams params = new DeviceInfoParams();
        // Same as the newer init, but posts device info to the older init path and expects the
        // older response type.
        AsyncHttpComms comms = (AsyncHttpComms) URSHttp.async(URSAPI.SDK_OLD_INIT, new OldInitCallback())
                .setURSAPIBuilder(apiBuilder).clearPretasks().want(OldSdkInitResponse.class);
        comms.post("/services/initMobApp", params);
        return URSAPI.SDK_OLD_INIT.code;
    }

    /**
     * 退出登录
     */
    @Override
    public int requestLogout() {
        // Logs out the token currently stored in NEConfig.
        return requestLogout(NEConfig.getToken());
    }
    /**
     * 退出登录
     * @param token mobileToken
     */
    @Override
    public int requestLogout(String token) {
        return postRequest(URSAPI.URS_LOGOUT, new LogoutCallback(), PlainResponse.class,
                "/services/safeRemoveMobToken", new LogoutRequest(token));
    }
    /**
     * 调用该方法实现登录
     * @param account 用户帐号
     * @param password 用户密码
     */
    @Override
    public int requestURSLogin(String account, String password) {
        return requestURSLogin(account, password, true);
    }
    /**
     * 登录接口(带可选参数)
     *
     * @param account       用户账号
     * @param password      用户密码
     * @param options       登录可选参数
     * @return 接口代号
     */
    @Override
    public int requestURSLogin(String account, String password, LoginOptions options) {
        // Null options are replaced by a default LoginOptions, so every overload can end up here.
        if (options == null) {
            options = new LoginOptions();
        }
        // MOBILE accounts take the mobile password-login path. All other types use the standard
        // login, after fixLenOfPasswordBefore09 has adjusted the password for this account.
        if (options.accuntType == LoginOptions.AccountType.MOBILE) {
            return mobileLogin(account, password, options);
        } else {
            password = LoginOptions.fixLenOfPasswordBefore09(account, password);
            return postRequest(URSAPI.LOGIN, new LoginCallback(), RLogin.class,
                    "/services/safeUserLoginForMob", new UserLoginRequest(account, password, options));
        }
    }
    @Override
    public int requestURSLogin(String account, String password, boolean bLog) {
        // The bLog flag is ignored. The call passes null options, which become defaults above, so
        // requestURSLogin(a, p) and requestURSLogin(a, p, false) behave the same.
        return requestURSLogin(account, password, null);
    }
    @Override
    public int requestUpdateToken(String id, String key, String token) {
        // The id and key are stored only when Commons.notEmpty accepts both, and the token is
        // stored only when it is also non-empty. The update request below is sent in every case,
        // with the token as passed.
        if (Commons.notEmpty(id, key)) {
            NEConfig.setId(id);
            NEConfig.setKey(key);
            if (!TextUtils.isEmpty(token)) {
                NEConfig.setToken(token);
            }
        }
        // RUpdateToken.CODE_NO_NEED_UPDATE is accepted alongside 201, so a "no update needed"
        // reply is read as a normal RUpdateToken response rather than an error.
        AsyncHttpComms comms = (AsyncHttpComms) ((URSHttp.AsyncCommsBuilder) URSHttp.async(URSAPI.UPDATE_TOKEN,
                new TokenUpdateCallback()).setURSAPIBuilder(apiBuilder)
                .setAcceptCode(201, RUpdateToken.CODE_NO_NEED_UPDATE))
                .want(RUpdateToken.class);
        comms.post("/interfaces/shareLogin/up.do", new TokenRequest(token));
        return URSAPI.UPDATE_TOKEN.code;
    }

    @Override
    public void ursComms(URSAPI api, Object... args) {
        // Only QR_AUTH and QR_VERIFY are handled; any other API returns without a request. The
        // arguments are read by position, first the QR result and then the token, and any missing
        // one becomes null.
        switch (api) {
            case QR_AUTH:
            case QR_VERIFY:
                String qrResult = argAt(0, args);
                String token = argAt(1, args);

                // Accepts 200 and 201 and parses the body with QrAuthResponseReader, not the
                // default reader.
                URSHttp.AsyncCommsBuilder builder = (URSHttp.AsyncCommsBuilder) ((URSHttp.AsyncCommsBuilder)
                        asyncBuilder(api, new ExportCallback())
                        .setAcceptCode(200, 201))
                        .setResponseReader(new QrAuthResponseReader());
                // QR_VERIFY posts with NO_TOKEN. QR_AUTH instead queues a QrPreAuthTask for the
                // same QR result and token and posts with FLAG_SCAN.
                int action = QrLoginParams.NO_TOKEN;
                if (api == URSAPI.QR_AUTH) {
                    builder.addPretask(new QrPreAuthTask(qrResult, token));
                    action = QrLoginParams.FLAG_SCAN;
                }
                ((AsyncHttpComms) builder.want(QrAuthResponse.class)).
                        post("/services/qrcodenotify", new QrLoginParams(qrResult, token, action));
                break;
            default:
                break;
        }
    }
    @Override
    public int vertifySmsCode(String code, String mobile, LoginOptions options) {
        // Completes the SMS login begun by aquireSmsCode type 1. It shares MobileLoginCallback and
        // RMobileAccountWrap with mobile registration and mobile token checks.
        return postRequest(URSAPI.VERTIFY_SMS_CODE, new MobileLoginCallback(),
                RMobileAccountWrap.class, "/interfaces/yd/login2.do",
                new SmsCodeLoginParams(code, mobile, options));
    }

    private int checkMobileToken(String token) {
        // Reached only from requestCheckToken for MOBILE accounts.
        Trace.p(TAG, "do Mobile Token Vertify");
        return postRequest(URSAPI.CHECK_MOBILE_TOKEN, new MobileLoginCallback(), RMobileAccountWrap.class,
                "/interfaces/yd/checkToken.do", new TokenParams(token));
    }

    private int mobileLogin(String account, String password, LoginOptions options) {
        // Reached only from requestURSLogin when the options' account type is MOBILE; the password
        // is passed without the length adjustment used for other accounts.
        Trace.p(TAG, "do Mobile Login");
        return postRequest(URSAPI.MOBILE_LOGIN, new MobileLoginCallback(), RMobileAccountWrap.class,
                "/interfaces/yd/pwdlogin.do", new MobilePasswordLoginRequest(account, password, options));
    }
}
