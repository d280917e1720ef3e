/*
 * Builds an authorized URL on a token-to-ticket response. It uses the main page, error page and
 * domain given at construction, or a built-in default for any that is empty.
 */
package com.netease.loginapi.impl.callback;

import android.text.TextUtils;

import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.library.vo.RToken2Ticket;
import com.netease.loginapi.CommsResultHandler;

/**
 * 自动生成authorizedUrl.
 *
 * @see RToken2Ticket
 */
public class AuthorizedUrlCallback extends CommsResultHandler {

    private static final String DEFAULT_MAIN_URL = "http://www.portal.example/Main.jsp";
    private static final String DEFAULT_ERROR_URL = "http://www.portal.example/error.jsp";
    private static final String DEFAULT_DOMAIN = "portal.example";

    private String mainUrl;
    private String errorUrl;
    private String domain;
    /**
     * Each argument that is null or empty falls back to its own default, so passing only a domain
     * still gives the default main and error pages.
     */
    public AuthorizedUrlCallback(String mainUrl, String errorUrl, String domain) {
        this.mainUrl = TextUtils.isEmpty(mainUrl) ? DEFAULT_MAIN_URL : mainUrl;
        this.errorUrl = TextUtils.isEmpty(errorUrl) ? DEFAULT_ERROR_URL : errorUrl;
        this.domain = TextUtils.isEmpty(domain) ? DEFAULT_DOMAIN : domain;
    }

    @Override
    protected boolean intercept(Object referResult, URSAPIBuilder builder, int requestCode, Object extraData) {
        // The result is cast without a check, so this handler must only receive RToken2Ticket
        // results.
        RToken2Ticket r = (RToken2Ticket) referResult;
        r.buildAuthorizedUrl(mainUrl, errorUrl, domain);
        return false;
    }


}
