/*
 * Maps audio profile numbers to printable names.
 */
package com.netease.nrtc.engine.rawapi;

public abstract class AudioProfiles {

    public AudioProfiles() {
        super();
    }

    /**
     * Only 0, 1 and 2 have names. Any other value becomes "Unknown:" plus the number, so 5 gives
     * "Unknown:5", and the method never returns null.
     */
    public static String profileName(int profile) {
        String name;
        switch (profile) {
            case 0:
                name = "DEFAULT";
                break;
            case 1:
                name = "HIGH_QUALITY_MUSIC";
                break;
            case 2:
                name = "HIGH_QUALITY_MUSIC_ADAPTIVE";
                break;
            default:
                StringBuilder builder = new StringBuilder("Unknown:");
                name = builder.append(profile).toString();
        }

        return name;
    }
}
