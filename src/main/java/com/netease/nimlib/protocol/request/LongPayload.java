/*
 * Request of type 3, code 16 whose body is a single long value.
 */
package com.netease.nimlib.protocol.request;

import com.netease.nimlib.protocol.request.Request;

// 1条Long参数
public final class LongPayload extends Request {

    private long value;

    public LongPayload(long value) {
        this.value = value;
    }

    @Override
    public final com.netease.nimlib.net.packet.codec.Pack packBody() {
        com.netease.nimlib.net.packet.codec.Pack result = new com.netease.nimlib.net.packet.codec.Pack();
        // The body is exactly this one long, with nothing written before or after it.
        result.putLong(value);
        return result;
    }

    @Override
    public final byte getTypeId() {
        return 3;
    }

    @Override
    public final byte getCode() {
        return 16;
    }
}
