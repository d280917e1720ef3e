/*
 * Declares no members, so it behaves exactly as BaseResponse.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.library.BaseResponse;

public class SimpleRequest extends BaseResponse {
}
