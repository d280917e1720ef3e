package com.netease.loginapi.library.vo;

import com.netease.loginapi.library.ApiResponse;

/**
 * 空响应体
 */
public class EmptyResponse extends ApiResponse {
}
