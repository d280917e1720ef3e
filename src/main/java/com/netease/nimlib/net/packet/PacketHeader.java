package com.netease.nimlib.net.packet;

/**
 * Header of a packet from the IM server: the reply code (200 when the server handled the
 * request), the service's result code (0 on success) and the status that tells a command's kinds
 * apart.
 */
public final class PacketHeader {

    private final byte status;
    private final short resultCode;
    private short code;

    public PacketHeader(byte status, short resultCode, short code) {
        this.status = status;
        this.resultCode = resultCode;
        this.code = code;
    }

    public byte getStatus() {
        return status;
    }

    public short getResultCode() {
        return resultCode;
    }

    public short getHttpCode() {
        return code;
    }

    public void setCode(short code) {
        this.code = code;
    }

    public PacketHeader copy() {
        return new PacketHeader(status, resultCode, code);
    }
}
