/*
 * Chooses the response reader: the builder's own reader when it has one, otherwise a new JSON
 * reader.
 */
package com.netease.loginapi.http.impl;

import com.netease.loginapi.http.ResponseReader;
import com.netease.loginapi.http.ResponseReaderPicker;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.http.reader.JsonResponseReader;
import com.netease.urs.android.http.HttpResponse;

public class URSRespReaderPicker implements ResponseReaderPicker {
	@Override
	public ResponseReader pick(URSHttp.HttpCommsBuilder builder, HttpResponse response) {
		// The response argument plays no part in the choice; only the builder's reader setting
		// decides.
		return builder.getReader() == null ? new JsonResponseReader() : builder.getReader();
	}
}
