/*
 * Holds process-wide switches for echo cancellation, noise suppression and gain control, and
 * decides whether the platform versions of those effects may be used. The switches are static
 * fields that are read and written under the class lock, and AudioConfig forwards its calls to
 * them. Each canUseHardware check combines the API level, the installed effect types, the software
 * switch, a compat blacklist, a vendor-UUID descriptor check and a compat flag word. Effect
 * descriptors are queried from the platform once and cached for later checks.
 */
package com.netease.nrtc.voice.device;

import android.annotation.TargetApi;
import android.media.audiofx.AudioEffect;
import android.os.Build;

import com.netease.nrtc.base.ByteUtils;
import com.netease.nrtc.base.SdkVersion;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.compat.CompatKeys;
import com.netease.nrtc.compat.CompatManager;

import java.util.UUID;

public final class AudioEffectsPolicy {
    /**
     * The has*Descriptor methods compare each descriptor's uuid against these fixed UUIDs. A match
     * makes the matching canUseHardware check return false.
     */
    private static final UUID AEC_UUID =
            UUID.fromString("bb392ec0-8d4d-11e0-a896-0002a5d5c51b");
    private static final UUID NS_UUID =
            UUID.fromString("c06c8400-8e06-11e0-9cb6-0002a5d5c51b");
    private static final UUID AGC_UUID =
            UUID.fromString("aa8130e0-66fc-11e0-bad0-0002a5d5c51b");

    /**
     * Set from the first non-null queryEffects result and reused from then on, so later changes in
     * the platform's effect list are not seen. This field is read and written without locking.
     */
    private static AudioEffect.Descriptor[] cachedDescriptors = null;

    /**
     * The platform effect switches default to on. Clearing one only changes what the is*Enabled
     * getters report.
     */
    private static boolean aecEnabled = true;
    private static boolean nsEnabled = true;
    private static boolean agcEnabled = true;

    private static boolean bypassEnabled = false;
    /**
     * The software switches default to off. Turning one on makes the matching canUseHardware check
     * return false.
     */
    private static boolean softwareAecEnabled = false;
    private static boolean softwareNsEnabled = false;
    private static boolean softwareAgcEnabled = false;

    public synchronized static void setAecEnabled(boolean aecEnabled) {
        AudioEffectsPolicy.aecEnabled = aecEnabled;
    }

    public synchronized static void setNsEnabled(boolean nsEnabled) {
        AudioEffectsPolicy.nsEnabled = nsEnabled;
    }

    public synchronized static void setAgcEnabled(boolean agcEnabled) {
        AudioEffectsPolicy.agcEnabled = agcEnabled;
    }

    public synchronized static void setBypassEnabled(boolean bypassEnabled) {
        AudioEffectsPolicy.bypassEnabled = bypassEnabled;
    }

    public synchronized static boolean isAecEnabled() {
        // Logs only when the effect has been switched off, so each query of a disabled effect
        // leaves an info line.
        if (!aecEnabled) {
            Trace.info("AudioEffectsPolicy", "Overriding default behavior; now disable AEC!");
        }
        return aecEnabled;
    }

    public synchronized static boolean isNsEnabled() {
        if (!nsEnabled) {
            Trace.info("AudioEffectsPolicy", "Overriding default behavior; now disable NS!");
        }
        return nsEnabled;
    }

    public synchronized static boolean isAgcEnabled() {
        if (!agcEnabled) {
            Trace.info("AudioEffectsPolicy", "Overriding default behavior; now disable AGC!");
        }
        return agcEnabled;
    }

    public synchronized static boolean isBypassEnabled() {
        return bypassEnabled;
    }

    public synchronized static void setSoftwareAgcEnabled(boolean enabled) {
        AudioEffectsPolicy.softwareAgcEnabled = enabled;
    }

    public synchronized static void setSoftwareAecEnabled(boolean enabled) {
        AudioEffectsPolicy.softwareAecEnabled = enabled;
    }

    public synchronized static void setSoftwareNsEnabled(boolean enabled) {
        AudioEffectsPolicy.softwareNsEnabled = enabled;
    }

    public synchronized static boolean isSoftwareAecEnabled() {
        // Unlike the platform getters, these log when the switch is on, and they log at debug
        // level.
        if (softwareAecEnabled) {
            Trace.debug("AudioEffectsPolicy", "Overriding default behavior; now using Software AEC!");
        }
        return softwareAecEnabled;
    }

    public synchronized static boolean isSoftwareNsEnabled() {
        if (softwareNsEnabled) {
            Trace.debug("AudioEffectsPolicy", "Overriding default behavior; now using Software NS!");
        }
        return softwareNsEnabled;
    }

    public synchronized static boolean isSoftwareAgcEnabled() {
        if (softwareAgcEnabled) {
            Trace.debug("AudioEffectsPolicy", "Overriding default behavior; now using Software AGC!");
        }
        return softwareAgcEnabled;
    }

    // Returns true if platform AcousticEchoCanceler is supported.
    // Note that, API level >= 16 is required to check if AEC is supported.
    public static boolean isHardwareAecSupported() {
        // The API level check short-circuits, so below that level queryDescriptors is never
        // called. Otherwise the descriptor list is scanned by type, which also fills the cache.
        return SdkVersion.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN) && hasEffectType(AudioEffect.EFFECT_TYPE_AEC);
    }

    // Returns true if platform NoiseSuppressor is supported.
    // Note that, API level >= 16 is required to check if NS is supported.
    public static boolean isHardwareNsSupported() {
        return SdkVersion.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN) && hasEffectType(AudioEffect.EFFECT_TYPE_NS);
    }

    // Returns true if platform AutomaticGainControl is supported.
    // Note that, API level >= 16 is required to check if AGC is supported.
    public static boolean isHardwareAgcSupported() {
        return SdkVersion.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN) && hasEffectType(AudioEffect.EFFECT_TYPE_AGC);
    }

    // Returns true if the device has implemented an AutomaticGainControl
    // with name identical to |AGC_UUID|.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static boolean hasAgcDescriptor() {
        // Needs both the AGC type and the exact AGC_UUID. A descriptor that matches only the type
        // is not enough.
        for (AudioEffect.Descriptor d : queryDescriptors()) {
            if (d.type.equals(AudioEffect.EFFECT_TYPE_AGC) &&
                    d.uuid.equals(AGC_UUID)) {
                return true;
            }
        }
        return false;
    }

    // Returns true if the device has implemented an AcousticEchoCanceler
    // with name identical to |AEC_UUID|.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static boolean hasAecDescriptor() {
        for (AudioEffect.Descriptor d : queryDescriptors()) {
            if (d.type.equals(AudioEffect.EFFECT_TYPE_AEC) &&
                    d.uuid.equals(AEC_UUID)) {
                return true;
            }
        }
        return false;
    }

    // Returns true if the device has implemented a NoiseSuppressor
    // with name identical to |NS_UUID|.
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static boolean hasNsDescriptor() {
        for (AudioEffect.Descriptor d : queryDescriptors()) {
            if (d.type.equals(AudioEffect.EFFECT_TYPE_NS) &&
                    d.uuid.equals(NS_UUID)) {
                return true;
            }
        }
        return false;
    }

    public static boolean canUseHardwareAec() {
        // Starts true and is cleared on every path except one: platform AEC is supported, software
        // AEC is off, the model is not blacklisted, no descriptor has AEC_UUID, and flag bit 0x4
        // is set.
        boolean useHardwareAec = true;
        if (isHardwareAecSupported() && !isSoftwareAecEnabled()) {
            boolean effectBlacklist = false;
            // The blacklist is consulted only when its compat key is enabled. Otherwise the model
            // counts as not blacklisted.
            if (CompatManager.isEnabled(CompatKeys.HW_AEC_BLACKLIST)) {
                effectBlacklist = CompatManager.getBoolean(CompatKeys.HW_AEC_BLACKLIST);
            }
            if (effectBlacklist) {
                Trace.warn("AudioEffectsPolicy", Build.MODEL + " is blacklisted for HW AEC usage!");
            }
            // Run time check of device descriptors. It is necessary to first
            // check if the device supports the AEC method and then it checks if the
            // vendor has implemented an AEC with specific UUID.
            if (!effectBlacklist && !hasAecDescriptor()) {
                // Hardware effect is only allowed when bit 0x4 is set.
                int limitation = CompatManager.getInt(CompatKeys.HW_AEC_FLAGS, 4);
                // With no configured value the default is 4, so 4 & 0x4 = 4 and hardware AEC stays
                // allowed. A configured 2 gives 2 & 4 = 0 and disables it.
                if (limitation == 0 || (limitation & 0x4) == 0) {
                    useHardwareAec = false;
                }
            } else {
                // Reached when the model is blacklisted or a descriptor with AEC_UUID exists, and
                // either case disables the platform effect.
                useHardwareAec = false;
            }
        } else {
            useHardwareAec = false;
        }
        // Every call logs its decision at info level and rescans the cached descriptors.
        Trace.info("AudioEffectsPolicy", "canUseHardwareAcousticEchoCanceler: " + useHardwareAec);
        return useHardwareAec;
    }

    public static boolean canUseHardwareAgc() {
        boolean useHardwareAgc = true;
        if (isHardwareAgcSupported() && !isSoftwareAgcEnabled()) {
            boolean effectBlacklist = false;
            if (CompatManager.isEnabled(CompatKeys.HW_AGC_BLACKLIST)) {
                effectBlacklist = CompatManager.getBoolean(CompatKeys.HW_AGC_BLACKLIST);
            }
            if (effectBlacklist) {
                Trace.warn("AudioEffectsPolicy", Build.MODEL + " is blacklisted for HW AGC usage!");
            }
            if (!effectBlacklist && !hasAgcDescriptor()) {
                // Unlike AEC and NS, the default here is 0, so hardware AGC stays off unless the
                // compat flags set bit 0x4, for example 4 or 6.
                int limitation = CompatManager.getInt(CompatKeys.HW_AGC_FLAGS, 0);
                if (limitation == 0 || (limitation & 0x4) == 0) {
                    useHardwareAgc = false;
                }
            } else {
                useHardwareAgc = false;
            }
        } else {
            useHardwareAgc = false;
        }
        Trace.info("AudioEffectsPolicy", "canUseHardwareAutomaticGainControl: " + useHardwareAgc);
        return useHardwareAgc;
    }

    public static boolean canUseHardwareNs() {
        boolean useHardwareNs = true;
        if (isHardwareNsSupported() && !isSoftwareNsEnabled()) {
            boolean effectBlacklist = false;
            if (CompatManager.isEnabled(CompatKeys.HW_NS_BLACKLIST)) {
                effectBlacklist = CompatManager.getBoolean(CompatKeys.HW_NS_BLACKLIST);
            }
            if (effectBlacklist) {
                Trace.warn("AudioEffectsPolicy", Build.MODEL + " is blacklisted for HW NS usage!");
            }
            if (!effectBlacklist && !hasNsDescriptor()) {
                // NS follows the same rule as AEC: the default 4 keeps hardware NS allowed when no
                // flags are configured.
                int limitation = CompatManager.getInt(CompatKeys.HW_NS_FLAGS, 4);
                if (limitation == 0 || (limitation & 0x4) == 0) {
                    useHardwareNs = false;
                }
            } else {
                useHardwareNs = false;
            }
        } else {
            useHardwareNs = false;
        }
        Trace.info("AudioEffectsPolicy", "canUseHardwareNoiseSuppressor: " + useHardwareNs);
        return useHardwareNs;
    }

    private static AudioEffect.Descriptor[] queryDescriptors() {
        AudioEffect.Descriptor[] effects;
        if (cachedDescriptors != null) {
            effects = cachedDescriptors;
        } else {
            // A null result is not cached, so the next call queries the platform again.
            effects = AudioEffect.queryEffects();
            cachedDescriptors = effects;
        }
        return effects;
    }

    private static boolean hasEffectType(UUID type) {
        AudioEffect.Descriptor[] effects = queryDescriptors();
        // When ByteUtils.isEmptyArray reports the array empty, the scan is skipped and the method
        // returns false.
        if (!ByteUtils.isEmptyArray(effects)) {
            for (AudioEffect.Descriptor d : effects) {
                // Matches on effect type only, whereas the has*Descriptor checks also require the
                // vendor UUID.
                if (d.type.equals(type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
