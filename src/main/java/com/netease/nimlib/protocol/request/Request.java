package com.netease.nimlib.protocol.request;

import com.netease.nimlib.net.packet.codec.Pack;

/** A request to the IM server: the service (type) and command code it goes to, and its packed body. */
public abstract class Request {

    public abstract Pack packBody();

    public abstract byte getTypeId();

    public abstract byte getCode();
}
