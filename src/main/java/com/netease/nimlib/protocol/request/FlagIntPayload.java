/*
 * Request of type 3, code 2 whose body carries a boolean and then an int.
 */
package com.netease.nimlib.protocol.request;

import com.netease.nimlib.protocol.request.Request;

// 1条Int1条boolean的参数
public final class FlagIntPayload extends Request {

    private boolean flag;
    private int count;

    public FlagIntPayload(boolean flag, int count) {
        this.flag = flag;
        this.count = count;
    }

    @Override
    public final com.netease.nimlib.net.packet.codec.Pack packBody() {
        com.netease.nimlib.net.packet.codec.Pack result = new com.netease.nimlib.net.packet.codec.Pack();
        // The order of these two writes fixes the byte layout of the body: the flag comes first,
        // then the count.
        result.putBoolean(flag);
        result.putInt(count);
        return result;
    }

    @Override
    public final byte getTypeId() {
        return 3;
    }

    @Override
    public final byte getCode() {
        return 2;
    }
}
