/*
 * Declares the login API contract: integer constants plus abstract methods for app setup, SMS
 * codes, registration, account lookups, URS and third-party login, token checks, tickets and
 * logout, most of which return an int to the caller. Each outcome has a success/error code pair,
 * with success codes from 101 to 133 and error codes from 401 to 436. Up to 124/424 the error code
 * is the success code plus 300; from 125 on it is plus 303, so 126 pairs with 429 and 133 with
 * 436. The INTENT_ request codes, the -1 and 5xx errors and the third-party type ids form separate
 * number spaces whose values overlap: 1, 2 and 8 each appear twice.
 */
package com.netease.loginapi;

import android.content.Context;
import android.os.Handler;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.vo.AuthAccessToken;
import com.netease.loginapi.expose.vo.EmailUserRegInfo;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.MobileRegisterInfo;
import com.netease.loginapi.expose.vo.MobileUserRegInfo;

/**
 * 网易游戏通行证<br/>
 * 该类是向调用者提供的核心接口类 <br/>
 * 该类不提供直接操作UI的功能, 但调用者可以通过 {@link Handler} 来获取登录状态
 */
public interface INELoginAPI {
    
    /**
     * 手机登录的请求码
     */
    public static final int INTENT_MOBILE_LOGIN = 0x00000001;
    
    /**
     * 手机注册的请求码
     */
    public static final int INTENT_MOBILE_REGISTER = 0x00000002;
    
    /**
     * 注册邮箱帐号的请求码
     */
    public static final int INTENT_REGISTER_EMAIL_USER = 0x00000008;
    
    /**
     * 错误码
     */
    public static final int INNER_ERROR = -1;

    /**
     * 无网络的错误码
     */
    public static final int NO_NETWORK_ERROR = 501;

    /**
     * 网络异常的错误码
     */
    public static final int NETWORK_EXCEPTION_ERROR = 502;
    
    /**
     * 初始化游戏的返回码
     */
    public static final int HANDLER_REQUEST_INIT_APP_SUCCESS = 101;
    
    /**
     * 初始化游戏的返回码
     */
    public static final int HANDLER_REQUEST_INIT_APP_ERROR = 401;

    /**
     * 获取短信验证码的返回码
     */
    public static final int HANDLER_REQUEST_SMS_CODE_SUCCESS = 102;
    
    /**
     * 获取短信验证码的返回码
     */
    public static final int HANDLER_REQUEST_SMS_CODE_ERROR = 402;
    
    /**
     * 登录的返回码
     */
    public static final int HANDLER_REQUEST_SMS_LOGIN_SUCCESS = 103;
    
    /**
     * 登录的返回码
     */
    public static final int HANDLER_REQUEST_SMS_LOGIN_ERROR = 403;
    
    /**
     * 设置密码的返回码
     */
    public static final int HANDLER_REQUEST_SET_PASSWD_SUCCESS = 104;
    
    /**
     * 设置密码的返回码
     */
    public static final int HANDLER_REQUEST_SET_PASSWD_ERROR = 404;
    
    /**
     * 修改密码的返回码
     */
    public static final int HANDLER_REQUEST_CHANGE_PASSWD_SUCCESS = 105;
    
    /**
     * 修改密码的返回码
     */
    public static final int HANDLER_REQUEST_CHANGE_PASSWD_ERROR = 405;
    
    /**
     * 通行证登录的返回码
     */
    public static final int HANDLER_REQUEST_URS_LOGIN_SUCCESS = 106;
    
    /**
     * 通行证登录的返回码
     */
    public static final int HANDLER_REQUEST_URS_LOGIN_ERROR = 406;
    
    /**
     * 检查token的返回码
     */
    public static final int HANDLER_REQUEST_CHECK_TOKEN_SUCCESS = 107;
    
    /**
     * 检查token的返回码
     */
    public static final int HANDLER_REQUEST_CHECK_TOKEN_ERROR = 407;
    
    /**
     * 登出的返回码
     */
    public static final int HANDLER_REQUEST_LOGOUT_SUCCESS = 108;

    /**
     * 登出的返回码
     */
    public static final int HANDLER_REQUEST_LOGOUT_ERROR = 408;
    
    /**
     * 获取ticket的返回码
     */
    public static final int HANDLER_REQUEST_TICKETS_SUCCESS = 109;

    /**
     * 获取ticket的返回码
     */
    public static final int HANDLER_REQUEST_TICKETS_ERROR = 409;
    
    /**
     * 换成mob token的返回码
     */
    public static final int HANDLER_REQUEST_EXCHANGE_TOKEN_SUCCESS = 110;
  
    /**
     * 换成mob token的返回码
     */
    public static final int HANDLER_REQUEST_EXCHANGE_TOKEN_ERROR = 410;
    
    /**
     * 更新token的返回码
     */
    public static final int HANDLER_REQUEST_UPDATE_TOKEN_SUCCESS = 111;
    
    /**
     * 更新token的返回码
     */
    public static final int HANDLER_REQUEST_UPDATE_TOKEN_ERROR = 411;
    
    /**
     * 第三方帐号直接换取mob token的返回码
     */
    public static final int HANDLER_REQUEST_MOB_PWD_LOGIN_SUCCESS = 112;
    
    /**
     * 第三方帐号直接换取mob token的返回码
     */
    public static final int HANDLER_REQUEST_MOB_PWD_LOGIN_ERROR = 412;
    
    /**
     * 手机上获取第三方token换mob token接口的返回码
     */
    public static final int HANDLER_REQUEST_OAUTH_LOGIN_SUCCESS = 113;
    
    /**
     * 手机上获取第三方token换mob token接口的返回码
     */
    public static final int HANDLER_REQUEST_OAUTH_LOGIN_ERROR = 413;
    
    /**
     * 请求短信接口的返回码
     */
    public static final int SMS_CODE_AQUIRE_SUCCESS = 114;
    
    /**
     * 请求短信接口的返回码
     */
    public static final int SMS_CODE_AQUIRE_ERROR = 414;
    
    /**
     * 验证短信接口的返回码
     */
    public static final int SMS_CODE_VERTIFY_SUCCESS = 115;
    
    /**
     * 验证短信接口的返回码
     */
    public static final int SMS_CODE_VERTIFY_ERROR = 415;
    
    /**
     * 手机登录的返回码
     */
    public static final int MOBILE_LOGIN_SUCCESS = 116;
    
    /**
     * 手机登录的返回码
     */
    public static final int MOBILE_LOGIN_ERROR = 416;
    
    /**
     * 验证手机验证码的返回码, 使用这个验证码做密码登录
     */
    public static final int MOBILE_VERTIFY_TOKEN_SUCCESS = 117;
    
    /**
     * 验证手机验证码的返回码, 使用这个验证码做密码登录
     */
    public static final int MOBILE_VERTIFY_TOKEN_ERROR = 417;
    
    /**
     * 验证微信登录后的返回码
     */
    public static final int AUTH_WX_SUCCESS = 120;
    
    /**
     * 验证微信登录后的返回码
     */
    public static final int AUTH_WX_ERROR = 420;
    
    /**
     * 腾讯QQ返回码
     */
    public static final int AUTH_QQ_SUCCESS = 121;
    
    /**
     * 腾讯QQ返回码
     */
    public static final int AUTH_QQ_ERROR = 421;
    
    /**
     * 新浪微博返回码
     */
    public static final int AUTH_SINAWB_SUCCESS = 122;
    
    /**
     * 新浪微博返回码
     */
    public static final int AUTH_SINAWB_ERROR = 422;
    
    /**
     * 支付宝返回码
     */
    public static final int AUTH_ALIPAY_SUCCESS = 123;
    
    /**
     * 支付宝返回码
     */
    public static final int AUTH_ALIPAY_ERROR = 423;
    
    /**
     * 获取web登录态接口返回码
     */
    public static final int AQUIRE_WEB_TICKET_SUCCESS = 124;
    
    /**
     * 获取web登录态接口返回码
     */
    public static final int AQUIRE_WEB_TICKET_ERROR = 424;

    /**
     * QQ UnionID授权返回码
     */
    public static final int AUTH_QQ_UNIONID_SUCCESS = 133;

    /**
     * QQ UnionID授权返回码
     */
    public static final int AUTH_QQ_UNIONID_ERROR = 436;

    /**
     * QQ UnionID登录方式
     */
    public static final int QQ_UNIONID = 29;

    /**
     * 手机注册时的获取短信接口返回码
     */
    public static final int SMS_CODE_FOR_MOBILE_REGISTER_SUCCESS = 125;

    /**
     * 手机注册时的获取短信接口返回码
     */
    public static final int SMS_CODE_FOR_MOBILE_REGISTER_ERROR = 428;
    
    /**
     * 手机注册接口返回码
     */
    public static final int MOBILE_REGISTER_SUCCESS = 126;
    
    /**
     * 手机注册接口返回码
     */
    public static final int MOBILE_REGISTER_ERROR = 429;
    
    /**
     * 邮箱注册时的获取短信接口返回码
     */
    public static final int SMS_CODE_FOR_REGISTER_EMAIL_USER_SUCCESS = 127;
    
    /**
     * 邮箱注册时的获取短信接口返回码
     */
    public static final int SMS_CODE_FOR_REGISTER_EMAIL_USER_ERROR = 430;    
    
    /**
     * 手机邮箱注册时的获取短信接口返回码
     */
    public static final int SMS_CODE_FOR_REGISTER_MOBILE_MAIL_USER_SUCCESS = 128;
    
    /**
     * 手机邮箱注册时的获取短信接口返回码
     */
    public static final int SMS_CODE_FOR_REGISTER_MOBILE_MAIL_USER_ERROR = 431;    
    
    /**
     * 查询邮箱是否存在的返回码
     */
    public static final int QUERY_EMAIL_USER_EXIST_SUCCESS = 129;
    
    /**
     * 查询邮箱是否存在的返回码
     */
    public static final int QUERY_EMAIL_USER_EXIST_ERROR = 432;
    
    /**
     * 查询手机邮箱是否存在的返回码
     */
    public static final int QUERY_MOBILE_MAIL_USER_EXIST_SUCCESS = 130;
    
    /**
     * 查询手机邮箱是否存在的返回码
     */
    public static final int QUERY_MOBILE_MAIL_USER_EXIST_ERROR = 433;
    
    /**
     * 注册邮箱帐号的返回码
     */
    public static final int REGISTER_EMAIL_USER_SUCCESS = 131;
    
    /**
     * 注册邮箱帐号的返回码
     */
    public static final int REGISTER_EMAIL_USER_ERROR = 434;
    
    /**
     * 注册手机邮箱帐号的返回码
     */
    public static final int REGISTER_MOBILE_MAIL_USER_SUCCESS = 132;
    
    /**
     * 注册手机邮箱帐号的返回码
     */
    public static final int REGISTER_MOBILE_MAIL_USER_ERROR = 435;

    /**
     * 初始化应用
     */
    public abstract int requestInitMobApp();
    
    /**
     * 获取短信验证码
     */ 
    public abstract int aquireSmsCode(int type, String mobile);

    /**
     * 注册手机邮箱帐号时用于获取短信验证码
     */
    public abstract int acquireSmsCode4MobileMailRegister(String mobile, int action);
    
    /**
     * 验证短信验证码
     */
    public abstract int vertifySmsCode(String smsCode, String mobile, LoginOptions options);
    
    /**
     * 手机帐号注册
     */
    public abstract int registerMobileAccount(MobileRegisterInfo params);
    
    /**
     * 查询邮箱是否存在
     */
    public abstract int queryIfEmailUserExist(String email);

    /**
     * 查询手机号码或邮箱是否存在
     */
    public abstract int queryIfMobileMailUserExist(String emailOrMobile);

    /**
     * 注册邮箱用户<br/>
     * {@link  INELoginAPI#REGISTER_EMAIL_USER_SUCCESS}
     */
    public abstract int registerEmailUser(EmailUserRegInfo params);

    /**
     * 注册手机或邮箱用户<br/>
     * {@link  INELoginAPI#REGISTER_MOBILE_MAIL_USER_SUCCESS}
     */
    public abstract int registerMobileMailUser(MobileUserRegInfo params);

    /**
     * 注册Handler<br/>
     * 该Handler必须提供, 否则网络状态就不能得到及时反馈, 请尽量保证在Activity保持一致<br/>
     * 最好在Activity的onCreate方法中调用{@link #registerHandler(Handler)}<br/>
     * Activity的onDestroy方法中调用 {@link #removeHandler(Handler)}
     */
    @Deprecated
    public abstract void registerHandler(Handler handler);

    /**
     * 移除Handler
     */
    @Deprecated
    public abstract void removeHandler(Handler handler);

    /**
     * 通行证登录
     */
    public abstract int requestURSLogin(String loginId, String password);

    /**
     * Overload of the two-argument URS login that adds a boolean flag. The interface fixes only
     * the signature and the int return, so what the flag changes about password handling depends
     * entirely on the implementing class. Check that class before relying on either value.
     */
    public abstract int requestURSLogin(String loginId, String password, boolean handlePasswd);

    /**
     * Overload that takes a LoginOptions object instead of a flag. That same type is passed to
     * vertifySmsCode, and its nested AccountType is used by requestCheckToken. Options shaped for
     * one of these calls therefore travel through a shared type across the login and verification
     * paths.
     */
    public abstract int requestURSLogin(String loginId, String password, LoginOptions params);
    
    /**
     * 旧版初始化<br/>
     * 其他情况下, 均调用{@link #requestInitMobApp()} 接口
     */
    @Deprecated
    public abstract int requestInitMobAppOld();    
    
    /**
     * 退出登录
     */
    public abstract int requestLogout();

    /**
     * 退出登录<br/>
     * 请不要忽略方法中的参数
     */
    public abstract int requestLogout(String token);

    /**
     * 请求验证登录态<br/>
     * 在验证登录态时使用
     */
    public abstract int requestCheckToken();

    /**
     * Checks a token the caller supplies, tagged with a LoginOptions.AccountType. The no-argument
     * form takes neither value, so the two overloads differ in where the token comes from, not in
     * the kind of result expected.
     */
    public abstract int requestCheckToken(LoginOptions.AccountType accountType, String token);
    /**
     * 获取通行证登录态
     */
    public abstract int requestGetTickets();
    
    /**
     * 获取web登录态
     */
    public abstract int aquireWebTicket(String mainUrl, String errorUrl, String domain);

    /**
     * 获取web登录态
     */
    public abstract int aquireWebTicket(String mainUrl, String errorUrl, String domain, String token);

    /**
     * 使用短域名换取token
     */
    public abstract int requestExchangeToken(String shortTokenId);    

    /**
     * 第三方手机上直接登录，返回mob token
     */
    public abstract int requestExchangeMobToken(int type, final String openId, final String token);

    /**
     * 第三方手机上直接登录，返回mob token
     */
    public abstract int requestExAlipayForMobToken(int type, String alipayTicket);

    /**
     * 更新token
     */
    public abstract int requestUpdateToken(final String id, final String key,
                                           final String token);
    
    /**
     * 获取短信验证码
     */
    public abstract int aquireSmsCode(String mobile);
    
    /**
     * 使用第三方授权token换取登录态
     */
    public abstract int exchangeOAuthToken(int loginType, AuthAccessToken params);
    
    /**
     * Generic entry point keyed by a URSAPI value, with an untyped varargs payload. The compiler
     * checks neither the count nor the types of params, so a caller must match whatever the
     * implementation reads for that actionId. Calling with no params passes an empty array, not
     * null. Unlike most methods here it returns nothing, so no int comes back to inspect.
     */
    public abstract void ursComms(URSAPI actionId, Object... params);

    /**
     * 获取Application Context
     */
    public abstract Context getApplicationContext();

    /**
     * 第三方登录类型
     */
    public static final int TENCENT_QQ = 1;
     
    /**
     * Third-party type ids continue the numbering started by TENCENT_QQ. This value, 2, equals
     * INTENT_MOBILE_REGISTER, so an int alone cannot show which constant set it came from.
     */
    public static final int RENREN = 2;
    
    /**
     * Uses the modifier order final static instead of static final. Interface fields are
     * implicitly public static final in any case, so this constant behaves exactly like its
     * neighbours.
     */
    public final static int SINA_WEIBO = 3;
    
    /**
     * Third-party type id 4. Ids are assigned by hand here and must not collide with the others in
     * this list.
     */
    public static final int TENCENT_WEIBO = 4;
    
    /**
     * Third-party type id 5. The next id in the list is 7, so 6 has no constant in this interface.
     */
    public static final int QIHU360 = 5;
    
    /**
     * Value 7 follows 5 directly. Code mapping ids to names should not assume the range is
     * contiguous.
     */
    public static final int DOUBAN = 7;
    
    /**
     * Third-party type id 8. This equals INTENT_REGISTER_EMAIL_USER, another overlap between the
     * type ids and the request codes.
     */
    public static final int NETEASE_YIXIN = 8;  
    
    /**
     * Takes 9, the value right after NETEASE_YIXIN, as its own separate id. A switch over login
     * types must give each of the two its own case.
     */
    public static final int NETEASE_YIXIN_PUBLIC = 9;    
    
    /**
     * Third-party type id 10.
     */
    public static final int TONGCHENG58 = 10;
    
    /**
     * Third-party type id 11. The next id in the list is 13, so 12 is unassigned.
     */
    public static final int HAIHANG = 11;    
    
    /**
     * WeChat login has id 13 here, while its success/error result codes are AUTH_WX_SUCCESS 120
     * and AUTH_WX_ERROR 420. The type id and the result codes are independent numbers.
     */
    public static final int TENCENT_WECHAT = 13;

    /**
     * Third-party type id 14.
     */
    public static final int SHUNWANG = 14;

    /**
     * Third-party type id 15.
     */
    public static final int YOUKU = 15;

    /**
     * Highest id in this list is 16. QQ_UNIONID, defined among the result codes, is 29, so type
     * values do not stop at 16.
     */
    public static final int QPAI = 16;

    /**
     * The Alipay fast-login type id is 0. That is also the default of any int field never
     * assigned, so an unset type variable matches this id. Its value has nothing to do with
     * AUTH_ALIPAY_SUCCESS 123 or AUTH_ALIPAY_ERROR 423.
     */
    public static final int ALIPAY_FAST_LOGIN = 0;
}
