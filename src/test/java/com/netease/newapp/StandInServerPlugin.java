package com.netease.newapp;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Starts the API stand-in server before Robolectric creates the application, so that what the app
 * sends while it is created (the crash reporter's start-up report) reaches this machine too.
 */
public class StandInServerPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        AppTest.server();
    }
}
