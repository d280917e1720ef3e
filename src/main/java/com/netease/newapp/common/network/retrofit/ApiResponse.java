/*
 * Wraps a reply's status code, message and payload; code starts at -1, which matches neither
 * SUCCESS nor NO_LOGIN.
 */
package com.netease.newapp.common.network.retrofit;

public class ApiResponse<T> {

    public int code = -1;
    public String message;
    public T info;

    public static final int SUCCESS  = 0;
    public static final int NO_LOGIN = -201;


    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public boolean isNoLogin() {
        return code == NO_LOGIN;
    }
}
