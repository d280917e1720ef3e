/*
 * Handler for type 14, code 9 that decodes a count-prefixed list of property maps into event
 * objects. It exposes them through getEvents as a new list typed by the public event interface.
 */
package com.netease.nimlib.protocol.response;

import com.netease.nimlib.event.EventImpl;
import com.netease.nimlib.net.packet.codec.PackHelper;
import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.protocol.command.Command;
import com.netease.nimlib.protocol.command.CommandSpec;
import com.netease.nimlib.sdk.event.model.Event;

import java.util.ArrayList;
import java.util.List;

@CommandSpec(typeId = 14, codes = "9")
public class EventListResponse extends Command {
    private List<EventImpl> events;

    @Override
    public final com.netease.nimlib.net.packet.codec.Unpack process(com.netease.nimlib.net.packet.codec.Unpack buffer) throws Exception {

        // An empty buffer, or a count of zero or less, leaves events null, so getEvents then
        // returns null rather than an empty list.
        if (0 < buffer.remaining()) {
            int count = buffer.readInt();
            if (0 < count) {
                events = new ArrayList<>();
                for (int i = 0; i < count; ++i) {
                    Property event = PackHelper.unpackProperty(buffer);
                    events.add(new EventImpl(event));
                }
            }
        }
        return null;
    }

    public final ArrayList<Event> getEvents() {
        ArrayList<Event> result = null;
        if (events == null) {
            return null;
        } else {
            // Each call builds a fresh list, so a caller can add or remove entries without
            // touching the stored events, although the event objects themselves are shared.
            result = new ArrayList(events.size());
            for (EventImpl event : events) {
                result.add(event);
            }
        }
        return result;
    }
}
