package com.netease.nimlib.net.packet.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** A protocol object: values under numeric tags, carried as text, in the order they were put. */
public final class Property {

    private final Map<Integer, String> values = new LinkedHashMap<>();

    public void put(int tag, String value) {
        values.put(tag, value);
    }

    public void put(int tag, int value) {
        values.put(tag, String.valueOf(value));
    }

    public void put(int tag, long value) {
        values.put(tag, String.valueOf(value));
    }

    /** The value under the tag, or null. */
    public String getString(int tag) {
        return values.get(tag);
    }

    public Map<Integer, String> getValues() {
        return values;
    }
}
