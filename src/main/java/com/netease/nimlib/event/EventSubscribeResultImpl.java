package com.netease.nimlib.event;

import com.netease.nimlib.net.packet.model.Property;
import com.netease.nimlib.sdk.event.model.EventSubscribeResult;

/** A subscription result as the server sent it. */
public final class EventSubscribeResultImpl implements EventSubscribeResult {

    private final Property property;

    public EventSubscribeResultImpl(Property property) {
        this.property = property;
    }
}
