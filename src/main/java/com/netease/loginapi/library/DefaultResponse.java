package com.netease.loginapi.library;

/** A JSON reply (http.reader.JsonResponseReader). */
public class DefaultResponse extends BaseResponse {
}
