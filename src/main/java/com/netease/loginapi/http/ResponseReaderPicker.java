/*
 * Chooses the ResponseReader for one reply of a given builder.
 */
package com.netease.loginapi.http;

import com.netease.urs.android.http.HttpResponse;

public interface ResponseReaderPicker {
    ResponseReader pick(URSHttp.HttpCommsBuilder builder, HttpResponse response);
}
