/*
 * Request of type 3, code 10 that sends a caller-supplied property map as its whole body. Its
 * layout is identical to ObjectPayload, which uses code 15.
 */
package com.netease.nimlib.protocol.request;

import com.netease.nimlib.protocol.request.Request;

public final class ObjectPayloadB extends Request {

    private com.netease.nimlib.net.packet.model.Property payload;

    public ObjectPayloadB(com.netease.nimlib.net.packet.model.Property payload) {
        this.payload = payload;
    }

    @Override
    public final com.netease.nimlib.net.packet.codec.Pack packBody() {
        com.netease.nimlib.net.packet.codec.Pack result = new com.netease.nimlib.net.packet.codec.Pack();
        // The map is serialized only when packBody runs, so changes made to it between
        // construction and packing are sent.
        result.putProperty(payload);
        return result;
    }

    @Override
    public final byte getTypeId() {
        return 3;
    }

    @Override
    public final byte getCode() {
        return 10;
    }

    public final com.netease.nimlib.net.packet.model.Property getPayload() {
        return payload;
    }
}
