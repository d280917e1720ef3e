/*
 * Request of type 3, code 7 whose body is a list of strings, encoded by the PackHelper string-list
 * routine.
 */
package com.netease.nimlib.protocol.request;

import com.netease.nimlib.protocol.request.Request;

import java.util.List;

public final class StringListPayload extends Request {

    private List<String> strings;

    public StringListPayload(List<String> strings) {
        this.strings = strings;
    }

    @Override
    public final com.netease.nimlib.net.packet.codec.Pack packBody() {
        com.netease.nimlib.net.packet.codec.Pack result = new com.netease.nimlib.net.packet.codec.Pack();
        // The list is read at pack time rather than at construction, so edits made to it before
        // packBody are included.
        com.netease.nimlib.net.packet.codec.PackHelper.packStringList(result, strings);
        return result;
    }

    @Override
    public final byte getTypeId() {
        return 3;
    }

    @Override
    public final byte getCode() {
        return 7;
    }
}
