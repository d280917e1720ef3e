/*
 * Declares no members, so it behaves exactly as DefaultResponse.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.library.DefaultResponse;

public class PlainResponse extends DefaultResponse {
}
