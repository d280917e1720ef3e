/*
 * Request of type 3, code 13 that reports a connection's state as a numbered property map, which
 * is captured once in the constructor.
 */
package com.netease.nimlib.protocol.request;

import com.netease.nimlib.protocol.request.Request;

// 包含连接状态信息的请求
public final class ChannelStatePayload extends Request {

    private com.netease.nimlib.protocol.Connection channel;
    private com.netease.nimlib.net.packet.model.Property state;

    public ChannelStatePayload(com.netease.nimlib.protocol.Connection channel) {
        this.channel = channel;
        this.state = new com.netease.nimlib.net.packet.model.Property();
        // The values are a snapshot taken at construction, so later channel changes are not sent.
        // Key 1 holds 2 when the channel is readable, while key 2 holds 1 when it is open; keys 3
        // to 6 hold byte and packet counters.
        this.state.put(1, channel.isReadable() ? 2 : 1);
        this.state.put(2, channel.isOpen() ? 1 : 2);
        this.state.put(3, channel.getReadBytes());
        this.state.put(4, channel.getWrittenBytes());
        this.state.put(5, channel.getPendingPacketCount());
        this.state.put(6, channel.getReceivedPacketCount());
    }

    @Override
    public final com.netease.nimlib.net.packet.codec.Pack packBody() {
        // The body is the state property alone; the channel object itself is never written.
        com.netease.nimlib.net.packet.codec.Pack result = new com.netease.nimlib.net.packet.codec.Pack();
        result.putProperty(state);
        return result;
    }

    @Override
    public final byte getTypeId() {
        return 3;
    }

    @Override
    public final byte getCode() {
        return 13;
    }

    public final com.netease.nimlib.protocol.Connection getChannel() {
        return channel;
    }
}
