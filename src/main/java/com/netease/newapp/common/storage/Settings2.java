/*
 * Gives the preference classes second names under Settings2. The three nested classes only extend
 * their common.storage.preference namesakes, and isDayNightMode forwards to AppSettings.
 */
package com.netease.newapp.common.storage;

/**
 * Older name of the preference classes in {@code common.storage.preference}.
 */
public class Settings2 {

    public static boolean isDayNightMode() {
        return com.netease.newapp.common.storage.preference.AppSettings.isDayNightMode();
    }

    public static class AppSettings extends com.netease.newapp.common.storage.preference.AppSettings {
    }

    public static class GameStorage extends com.netease.newapp.common.storage.preference.GameStorage {
    }

    public static class SearchHistory extends com.netease.newapp.common.storage.preference.SearchHistory {
    }
}
