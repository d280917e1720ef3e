/*
 * Builds request URLs by joining a configured host, plain or HTTPS, to a path.
 */
package com.netease.loginapi.http.impl;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.http.URLBuilder;

public class DefaultURLBuilder implements URLBuilder {

	public static String joinUrl(String host, String path) {
		// Adds a leading slash only when it is missing; for example, "login" and "/login" both
		// give host + "/login".
		String url = path != null && !path.startsWith("/") ? "/" + path : path;
		return host + url;
	}

	@Override
	public String getHttpsURL(String path) {
		return joinUrl(NEConfig.HTTPS_HOST, path);
	}

	@Override
	public String getURL(String path) {
		return joinUrl(NEConfig.HOST, path);
	}
}
