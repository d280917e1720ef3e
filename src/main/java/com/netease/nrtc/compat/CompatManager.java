/*
 * Holds one process-wide compatibility engine and answers flag lookups from it. initialize builds
 * the engine once, limits the shared JSON filter to keys that match this device, and registers
 * sources in order: a local config file if one exists, an official remote source when a url is
 * given, then the built-in source. Later calls can add custom remote or file sources. release
 * drops all sources so that initialize can build a new engine. Every lookup returns a default when
 * no engine exists or the flag is marked internal.
 */
package com.netease.nrtc.compat;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nrtc.compat.source.BuiltinCompatSource;
import com.netease.nrtc.compat.source.CompatSource;
import com.netease.nrtc.compat.source.CompatSourceFactory;
import com.netease.nrtc.compat.core.CompatEngine;
import com.netease.nrtc.json.FilteredJsonParser;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.TextUtil;
import com.netease.nrtc.base.http.UrlEncoder;
import com.netease.nrtc.engine.context.EngineConfig;
import com.netease.nrtc.engine.rawapi.AudioProfiles;
import com.netease.nrtc.engine.rawapi.RtcEngine;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public final class CompatManager {
    /**
     * The local, custom and official sources share one parser, so setAllowedKeys in initialize
     * affects all three; the sdk source passes null instead.
     */
    private static final FilteredJsonParser defaultGroup = new FilteredJsonParser(CompatKeys.FILTERED_KEYS);
    private static final CompatSource localSource = new CompatSource("local", 0, defaultGroup);
    private static final CompatSource customSource = new CompatSource("custom", 1, defaultGroup);
    private static final CompatSource officialSource = new CompatSource("official", 2, defaultGroup);
    private static final CompatSource sdkSource = new CompatSource("sdk", 3, null);
    /**
     * Null until initialize runs and again after release; every public method checks it first.
     */
    private static CompatEngine compat = null;

    /**
     * Does nothing if an engine already exists, so a second call's url and Context are ignored
     * until release.
     */
    public static synchronized void initialize(Context context, String url) {
        if (compat == null) {
            long t0 = SystemClock.elapsedRealtime();
            compat = new CompatEngine();
            DeviceInfo2 di = DeviceInfo2.create(context);
            FilteredJsonParser grp = defaultGroup;
            // Allowed keys run from generic to specific: "common", then manufacturer, model and
            // board, the USB key if present, then '#'-joined combinations. For example,
            // manufacturer A, board B and model C with no USB key allow common, A, C, B, A#C, A#B,
            // B#C and A#B#C.
            List<Object> allows = new LinkedList<>();
            String vidpid = di.getUvcKey();
            allows.add("common");
            allows.add(DeviceInfo2.getManufacturer());
            allows.add(DeviceInfo2.getModel());
            allows.add(DeviceInfo2.getBoard());
            if (!TextUtil.isEmpty(vidpid)) {
                allows.add(vidpid);
            }
            allows.add(DeviceInfo2.getManufacturer() + "#" + DeviceInfo2.getModel());
            allows.add(DeviceInfo2.getManufacturer() + "#" + DeviceInfo2.getBoard());
            allows.add(DeviceInfo2.getBoard() + "#" + DeviceInfo2.getModel());
            allows.add(DeviceInfo2.getManufacturer() + "#" + DeviceInfo2.getBoard() + "#" + DeviceInfo2.getModel());
            if (!TextUtil.isEmpty(vidpid)) {
                allows.add(DeviceInfo2.getManufacturer() + "#" + DeviceInfo2.getBoard() + "#" + DeviceInfo2.getModel() + "#" + di.getUvcKey());
            }
            grp.setAllowedKeys(allows);
            // Looks for nrtc.cfg in the app's external nrtc_config directory. getExternalFilesDir
            // can return null when external storage is unavailable, and then no local file is
            // registered.
            File suppliedDir = context.getExternalFilesDir("nrtc_config");
            String sp = null;
            if (suppliedDir != null) {
                File supplied = new File(suppliedDir, "nrtc.cfg");
                if (supplied.exists() && supplied.isFile()) {
                    sp = supplied.getAbsolutePath();
                }
            }
            if (!TextUtil.isEmpty(sp)) {
                Trace.info("Compat", "register file compat from " + sp);
                compat.addSource(CompatSourceFactory.createSource(sp, localSource));
            }
            if (!TextUtil.isEmpty(url)) {
                Trace.info("Compat", "register official compat");
                String options = buildQuery(di);
                String realUrl = url + "?" + options;
                // The official source also gets a directory from getConfigDir, which falls back to
                // the cache directory.
                compat.addSource(CompatSourceFactory.createSource(realUrl, getConfigDir(context), officialSource));
            }
            Trace.info("Compat", "register builtin compat");
            // Registered last in every case, so the engine always has at least this source.
            compat.addSource(new BuiltinCompatSource(sdkSource));
            long t1 = SystemClock.elapsedRealtime();
            long delta = t1 - t0;
            Trace.info("Compat", "compat initialized used " + delta + " ms");
        }
    }

    /**
     * Appends only non-empty device fields, so a device with no USB key sends no uvcId. Returns
     * null if encoding throws.
     */
    private static String buildQuery(DeviceInfo2 di) {
        StringBuilder sb = new StringBuilder();
        String query = null;
        try {
            sb.append("clientType=1");
            sb.append("&sdkVersion=").append(UrlEncoder.encode(RtcEngine.getVersion(), "UTF-8"));
            if (TextUtil.isNotEmpty(DeviceInfo2.getManufacturer())) {
                sb.append("&manufacturer=").append(UrlEncoder.encode(DeviceInfo2.getManufacturer(), "UTF-8"));
            }
            if (TextUtil.isNotEmpty(DeviceInfo2.getBoard())) {
                sb.append("&board=").append(UrlEncoder.encode(DeviceInfo2.getBoard(), "UTF-8"));
            }
            if (TextUtil.isNotEmpty(DeviceInfo2.getModel())) {
                sb.append("&model=").append(UrlEncoder.encode(DeviceInfo2.getModel(), "UTF-8"));
            }
            if (TextUtil.isNotEmpty(di.getUvcKey())) {
                sb.append("&uvcId=").append(UrlEncoder.encode(di.getUvcKey(), "UTF-8"));
            }
            Trace.debug("Compat", "query string->" + sb.toString());
            query = sb.toString();
        } catch (Exception ex) {
            Trace.error("Compat", ex.getMessage());
        }
        return query;
    }

    /**
     * Ignored before initialize. The audio key is applied only when aPro is 0 or 1; any other
     * value only updates the gray-release flag.
     */
    public static synchronized void setGrayRelease(boolean grayReleased, int aPro) {
        if (compat != null) {
            Trace.info("Compat",
                    "load grayReleased:" + grayReleased + ", audioProfile:" + AudioProfiles.profileName(aPro)
            );
            compat.setGrayReleased(grayReleased);
            switch (aPro) {
                case 0:
                    compat.applyKey(CompatKeys.DEFAULT_AUDIO_KEY);
                    break;
                case 1:
                    compat.applyKey(CompatKeys.ALTERNATE_AUDIO_KEY);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Accepts only urls that begin with "http", and only after initialize; any other call is
     * dropped without notice.
     */
    public static synchronized void loadCustomUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))
                && compat != null) {
            compat.addSource(CompatSourceFactory.createSource(url, getConfigDir(context), customSource));
        }
    }

    /**
     * Registers one more local-file source that uses the same filtered parser.
     */
    public static synchronized void loadFile(String file) {
        if (!TextUtils.isEmpty(file) && compat != null) {
            compat.addSource(CompatSourceFactory.createSource(file, localSource));
        }
    }

    /**
     * Internal flags always read as disabled here.
     */
    public static synchronized boolean isEnabled(CompatKeys.CompatFlag flag) {
        return compat != null && !flag.internal && compat.isEnabled(flag.key);
    }

    public static synchronized boolean getBoolean(CompatKeys.CompatFlag flag) {
        return getOrDefault(flag, false);
    }

    /**
     * Unlike getValue, returns defVal instead of null when the flag is unset or internal.
     */
    public static synchronized int getInt(CompatKeys.CompatFlag flag, int defVal) {
        return getOrDefault(flag, defVal);
    }

    /**
     * Sources are cleared under the engine's own lock so the clear does not run in the middle of
     * an engine lookup. Afterwards compat is null, and every getter returns its default.
     */
    public static synchronized void release() {
        CompatEngine engine = compat;
        if (engine != null) {
            synchronized (engine.lock) {
                engine.sources.clear();
            }
        }
        compat = null;
    }

    public static synchronized <T> T getValue(CompatKeys.CompatFlag flag) {
        return compat != null && !flag.internal ? compat.getValue(flag.key) : null;
    }

    /**
     * Any exception thrown during the engine lookup yields defValue, as does a missing value.
     */
    private static synchronized <T> T getOrDefault(CompatKeys.CompatFlag flag, T defValue) {
        try {
            if (compat == null || flag.internal) {
                return defValue;
            }
            T value = compat.getValue(flag.key);
            return value != null ? value : defValue;
        } catch (Exception ex) {
            return defValue;
        }
    }

    /**
     * Falls back to the internal cache directory when the external one is null, so a path is
     * always returned.
     */
    private static String getConfigDir(Context context) {
        File dir = context.getExternalFilesDir("nrtc_config");
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
