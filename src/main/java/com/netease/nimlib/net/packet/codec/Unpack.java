/*
 * Reads little-endian ints and length-prefixed UTF-8 strings from a byte array in order, each read
 * advancing one shared position.
 */
package com.netease.nimlib.net.packet.codec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** Reads a packet body written by Pack; reading past the end throws BufferUnderflowException. */
public final class Unpack {

    private final ByteBuffer buffer;

    public Unpack(byte[] body) {
        buffer = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
    }

    public int remaining() {
        return buffer.remaining();
    }

    public int readInt() {
        return buffer.getInt();
    }

    /**
     * The int length prefix is read first, then that many bytes; e.g. prefix 3 followed by the
     * bytes of "abc" yields "abc".
     */
    public String readString() {
        byte[] bytes = new byte[readInt()];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
