/*
 * Client type codes: distinct powers of two, with 0 for unknown.
 */
package com.netease.nimlib.sdk.auth;

/**
 * 端类型
 */
public interface ClientType {

    int UNKNOW = 0;
    int Android = 1;
    int iOS = 2;
    int Windows = 4;
    int WP = 8;
    int Web = 16;
    int REST = 32;
    int MAC = 64;
}
