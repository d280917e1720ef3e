package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;

/**
 * 用户身份验证服务，登录等操作都在此
 *
 * @see OnlineClient
 */
@NIMService("用户认证服务")
public interface AuthService {
    /**
     * 登录鉴权，异步接口，通过返回的future获取登录结果
     *
     * @param loginInfo 登录账号信息，包括account和token
     */
    AbortableFuture<LoginInfo> login(LoginInfo loginInfo);

    /**
     * 注销
     */
    void logout();

    /**
     * 获取当前被踢下线的客户端类型
     *
     * @return 客户端类型，参见 {@link ClientType}
     */
    int getKickedClientType();

    /**
     * 踢掉其他指定客户端，异步接口
     *
     * @param kickedClient 要踢掉的客户端
     */
    InvocationFuture<Void> kickOtherClient(OnlineClient kickedClient);

    /**
     * 打开account的本地数据，只打开本地数据文件，不需要重新登录
     *
     * @param account 当前账号
     * @return true表示打开成功，false表示失败
     */
    boolean openLocalCache(String account);
}
