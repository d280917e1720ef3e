/*
 * Handler shared by type 14 codes 3 and 4 that reads a string list from the buffer and hands out
 * copies of it.
 */
package com.netease.nimlib.protocol.response;

import com.netease.nimlib.net.packet.codec.PackHelper;
import com.netease.nimlib.protocol.command.Command;
import com.netease.nimlib.protocol.command.CommandSpec;

import java.util.ArrayList;
import java.util.List;

@CommandSpec(typeId = 14, codes = {"3", "4"})
public class NamesResponse extends Command {

    private List<String> names;

    @Override
    public final com.netease.nimlib.net.packet.codec.Unpack process(com.netease.nimlib.net.packet.codec.Unpack buffer) throws Exception {
        names = PackHelper.unpackStringList(buffer);
        return null;
    }

    // Returns null when names is null. Otherwise it returns a new list holding the same strings,
    // so changes the caller makes to it do not reach the stored list.
    public final ArrayList<String> getNames() {
        ArrayList<String> result;
        if (names == null) {
            result = null;
        } else {
            result = new ArrayList<>(names.size());
            result.addAll(names);
        }
        return result;
    }
}
