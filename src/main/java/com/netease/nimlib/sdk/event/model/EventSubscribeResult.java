package com.netease.nimlib.sdk.event.model;

/** The state of one subscription to another account's events. */
public interface EventSubscribeResult {
}
