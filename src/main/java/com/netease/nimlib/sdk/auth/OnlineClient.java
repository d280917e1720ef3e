package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

/**
 * 在线客户端
 */
public interface OnlineClient extends Serializable {

    /**
     * 获取客户端类型
     *
     * @return 客户端类型，对应 {@link ClientType}
     */
    int getClientType();

    /**
     * 客户端具体操作系统描述
     */
    String getOs();

    /**
     * 客户端登录时间
     *
     * @return 时间戳
     */
    long getLoginTime();

    /**
     * 获取客户端IP地址
     *
     * @return 客户端IP
     */
    String getClientIp();
}
