/*
 * Handler for type 14, code 1 that decodes the whole body as a single property map, which
 * getResult returns once process has run.
 */
package com.netease.nimlib.protocol.response;

import com.netease.nimlib.net.packet.codec.PackHelper;
import com.netease.nimlib.protocol.command.Command;
import com.netease.nimlib.protocol.command.CommandSpec;

@CommandSpec(typeId = 14, codes = "1")
public class ObjectResponse extends Command {

    private com.netease.nimlib.net.packet.model.Property result;

    /**
     * Null until process has run; afterwards it returns whatever unpackProperty produced.
     */
    public final com.netease.nimlib.net.packet.model.Property getResult() {
        return result;
    }

    @Override
    public final com.netease.nimlib.net.packet.codec.Unpack process(com.netease.nimlib.net.packet.codec.Unpack buffer) throws Exception {
        result = PackHelper.unpackProperty(buffer);
        return null;
    }
}
