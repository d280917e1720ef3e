package com.netease.nimlib.net.packet.codec;

import com.netease.nimlib.net.packet.model.Property;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * Writes a packet body. Numbers are little-endian, a boolean is one byte, a string is its UTF-8
 * length (int) then its bytes (a null string is written empty), a property is its entry count then
 * each tag (int) and value (string).
 */
public final class Pack {

    private ByteBuffer buffer = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);

    public Pack putInt(int value) {
        ensure(4).putInt(value);
        return this;
    }

    public Pack putLong(long value) {
        ensure(8).putLong(value);
        return this;
    }

    public Pack putBoolean(boolean value) {
        ensure(1).put((byte) (value ? 1 : 0));
        return this;
    }

    public Pack putString(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        putInt(bytes.length);
        ensure(bytes.length).put(bytes);
        return this;
    }

    public Pack putProperty(Property property) {
        Map<Integer, String> values = property.getValues();
        putInt(values.size());
        for (Map.Entry<Integer, String> entry : values.entrySet()) {
            putInt(entry.getKey());
            putString(entry.getValue());
        }
        return this;
    }

    /** The bytes written so far. */
    public byte[] toByteArray() {
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    private ByteBuffer ensure(int more) {
        if (buffer.remaining() < more) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + more)).order(ByteOrder.LITTLE_ENDIAN);
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
        return buffer;
    }
}
