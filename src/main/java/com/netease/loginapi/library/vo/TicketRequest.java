/*
 * Trades a ticket for a token. An empty ticket throws IO code 1003; otherwise the ticket is
 * appended along with a sign that CryptoHelper builds from the ticket followed by the uniqueID
 * parameter.
 */
package com.netease.loginapi.library.vo;

import android.text.TextUtils;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.library.BaseParam;
import com.netease.loginapi.util.CryptoHelper;

/**
 * 用ticket进行登录的通用请求配置
 */
public class TicketRequest extends BaseParam {

    private transient String ticket;

    public TicketRequest(String ticket) {
        super(true);
        this.ticket = ticket;
    }

    private String buildSign() throws Exception {
        return CryptoHelper.formatAndEncrypt("%s%s", true, ticket, queryParam("uniqueID"));
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        if (TextUtils.isEmpty(ticket))
            throw URSException.ofIO(1003, "用于置换token的ticket为空");
        appendParameter("ticket", ticket);
        try {
            appendParameter("sign", buildSign());
        } catch (Exception e) {
            // Any failure while building the sign becomes IO code 1006.
            throw URSException.ofIO(1006, "无法生成Sign");
        }
    }
}
