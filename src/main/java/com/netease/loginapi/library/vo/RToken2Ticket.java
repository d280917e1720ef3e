package com.netease.loginapi.library.vo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.expose.vo.WebTicket;
import com.netease.loginapi.library.DefaultResponse;
import com.netease.loginapi.library.Exposed;

/** Reply of the token-to-ticket exchange: a one-time web ticket; the callback builds the page address. */
public class RToken2Ticket extends DefaultResponse implements Exposed {
    @SerializedKey("ticket")
    private String ticket;

    private transient WebTicket webTicket;

    /** The page mainUrl with the ticket; errorUrl and domain (where given) go along as parameters. */
    public void buildAuthorizedUrl(String mainUrl, String errorUrl, String domain) {
        StringBuilder url = new StringBuilder(mainUrl).append(mainUrl.contains("?") ? "&" : "?").append("ticket=").append(ticket);
        if (errorUrl != null && errorUrl.length() > 0) {
            url.append("&errorUrl=").append(encode(errorUrl));
        }
        if (domain != null && domain.length() > 0) {
            url.append("&domain=").append(domain);
        }
        webTicket = new WebTicket(ticket, url.toString());
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object getExposedData(boolean success) {
        return webTicket;
    }
}
