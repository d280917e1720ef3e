package com.netease.nimlib.event;

import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.sdk.event.model.Event;

/** An event as the server sent it. */
public final class EventImpl implements Event {

    private final Property property;

    public EventImpl(Property property) {
        this.property = property;
    }
}
