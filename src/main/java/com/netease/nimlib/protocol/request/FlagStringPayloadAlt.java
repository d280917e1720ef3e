/*
 * Same body layout as FlagStringPayload, string then boolean, but sent as type 3, code 5. The two
 * classes differ only in the code they report.
 */
package com.netease.nimlib.protocol.request;

import com.netease.nimlib.protocol.request.Request;

// 1条String1条boolean的参数
public final class FlagStringPayloadAlt extends Request {

    private boolean flag;
    private String text;

    public FlagStringPayloadAlt(boolean flag, String text) {
        this.flag = flag;
        this.text = text;

    }

    @Override
    public final com.netease.nimlib.net.packet.codec.Pack packBody() {
        com.netease.nimlib.net.packet.codec.Pack result = new com.netease.nimlib.net.packet.codec.Pack();
        // The string is written first and the boolean after it, matching FlagStringPayload byte
        // for byte.
        result.putString(text);
        result.putBoolean(flag);
        return result;
    }

    @Override
    public final byte getTypeId() {
        return 3;
    }

    @Override
    public final byte getCode() {
        return 5;
    }

    public final boolean getFlag() {
        return flag;
    }

    public final String getText() {
        return text;
    }
}
