/*
 * Handler for type 14, code 5 that reads nothing from the buffer; only the response header and its
 * status queries carry information.
 */
package com.netease.nimlib.protocol.response;

import com.netease.nimlib.protocol.command.Command;
import com.netease.nimlib.protocol.command.CommandSpec;

//没有需要解析的内容
@CommandSpec(typeId = 14, codes = "5")
public class EmptyResponse extends Command {
    @Override
    public final com.netease.nimlib.net.packet.codec.Unpack process(com.netease.nimlib.net.packet.codec.Unpack buffer) throws Exception {
        return null;
    }
}
