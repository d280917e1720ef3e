package com.netease.nimlib.net.packet.codec;

import com.netease.nimlib.net.packet.model.Property;

import java.util.ArrayList;
import java.util.List;

/** Packs and unpacks the composite values of packet bodies. */
public final class PackHelper {

    private PackHelper() {
    }

    public static Property unpackProperty(Unpack unpack) {
        Property property = new Property();
        for (int count = unpack.readInt(); count > 0; count--) {
            int tag = unpack.readInt();
            property.put(tag, unpack.readString());
        }
        return property;
    }

    /** A list is its size then each string; a null list is written empty. */
    public static void packStringList(Pack pack, List<String> strings) {
        pack.putInt(strings == null ? 0 : strings.size());
        if (strings != null) {
            for (String s : strings) {
                pack.putString(s);
            }
        }
    }

    public static List<String> unpackStringList(Unpack unpack) {
        int count = unpack.readInt();
        List<String> strings = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            strings.add(unpack.readString());
        }
        return strings;
    }
}
