/*
 * Base reply with a string result code and message; compare result with SUCCESS_RESULT as strings.
 */
package com.netease.newapp.common.entity.reg;

public class BaseResultEntity {

    public String result; //结果码, 201表示成功
    public String msg;

    public static final String SUCCESS_RESULT = "201";
}
