package com.netease.newapp.common;

/**
 * EventBus event: the user left the login screen without logging in.
 */
public class InterestEvent {
}
