/*
 * Handler for type 14, codes 6 and 7 that decodes a count-prefixed sequence of property maps into
 * subscription result objects.
 */
package com.netease.nimlib.protocol.response;

import com.netease.nimlib.event.EventSubscribeResultImpl;
import com.netease.nimlib.net.packet.codec.PackHelper;
import com.netease.nimlib.net.packet.codec.Unpack;
import com.netease.nimlib.protocol.command.Command;
import com.netease.nimlib.protocol.command.CommandSpec;
import com.netease.nimlib.sdk.event.model.EventSubscribeResult;

import java.util.ArrayList;

@CommandSpec(typeId = 14, codes = {"6", "7"})
public class SubscribeResultsResponse extends Command {

    private ArrayList<EventSubscribeResult> results;

    @Override
    public final Unpack process(Unpack buffer) throws Exception {
        // If the buffer is empty or the count is not positive, results stays null. For a count of
        // 3, three maps are read one after another and each is wrapped in turn.
        if (0 < buffer.remaining()) {
            int count = buffer.readInt();
            if (0 < count) {
                results = new ArrayList<>();
                for (int i = 0; i < count; ++i) {
                    com.netease.nimlib.net.packet.model.Property result = PackHelper.unpackProperty(buffer);
                    EventSubscribeResultImpl entity = new EventSubscribeResultImpl(result);
                    results.add(entity);
                }
            }
        }
        return null;
    }

    public final ArrayList<EventSubscribeResult> getResults() {
        // Unlike EventListResponse, this returns the stored list itself, so edits by the caller
        // change the handler's own results.
        return results;
    }
}
