package com.netease.nimlib.sdk.event.model;

/** An event another account published (online state and the like) that this account subscribed to. */
public interface Event {
}
