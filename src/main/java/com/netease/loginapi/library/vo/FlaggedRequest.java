/*
 * Response type that adds only a package-private enabled flag to BaseResponse.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.library.BaseResponse;

/**
 * 带flag状态的传输请求
 */
public class FlaggedRequest extends BaseResponse {

    boolean enabled;

}
