package com.netease.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.HandlerThread;

import com.blankj.utilcode.util.Utils;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Entry point of the analytics SDK: events with their properties go to the SessionHandler, which keeps them in
 * the event database until they are uploaded to the collector. A session runs while an activity of the app is
 * started; when the last one stops, the session is closed and the stored events are uploaded.
 */
public class StatisticsTracker {

    private static final StatisticsTracker INSTANCE = new StatisticsTracker();

    private SessionHandler handler;
    private Application application;
    private final HashSet<String> excludedActivities = new HashSet<>();

    public static StatisticsTracker getInstance() {
        return INSTANCE;
    }

    /** A started thread with its own looper. */
    static HandlerThread createHandlerThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }

    /** Starts the session handler (app key and channel from the manifest's meta-data DA_APPKEY and CHANNEL) and opens a session. */
    public synchronized void init() {
        Application app = Utils.getApp();
        if (handler == null) {
            String appKey = "", channel = "", version = "";
            try {
                Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (meta != null) {
                    appKey = meta.getString("DA_APPKEY", "");
                    channel = meta.getString("CHANNEL", "");
                }
                version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            handler = new SessionHandler(app, appKey, channel, version,
                    createHandlerThread(SessionHandler.class.getSimpleName()).getLooper(), true, false, new Settings2());
            send(SessionHandler.MSG_INIT, null);
            send(SessionHandler.MSG_SESSION_OPEN, null);
        }
        if (application != app) {
            application = app;
            app.registerActivityLifecycleCallbacks(new Foreground());
        }
    }

    private void send(int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    public void trackEvent(String name, Map<String, String> properties) {
        trackEvent("e", name, 0, 0, 0, properties);
    }

    public void trackEvent(String eventType, String eventId, int duration, double latitude, double longitude, Map<String, String> attributes) {
        send(SessionHandler.MSG_TRACK, new EventData(eventId, "", duration, latitude, longitude, "", eventType, attributes, false));
    }

    public void onEvent(String name, Map<String, String> properties) {
        trackEvent(name, properties);
    }

    public void track(String name, Map<String, String> properties) {
        trackEvent(name, properties);
    }

    public void setUserId(String userId) {
        send(SessionHandler.MSG_LOGIN, userId);
    }

    public void onLogout() {
        send(SessionHandler.MSG_LOGOUT, null);
    }

    /** A launch intent from the analytics debug link carries no event of its own. */
    public void handleIntent(Intent intent) {
    }

    /** Activities (canonical class names) whose screens are not tracked. */
    public HashSet<String> getExcludedActivities() {
        return excludedActivities;
    }

    /** Sessions follow the app's activities: the first one started resumes the session, the last one stopped closes it. */
    private final class Foreground implements Application.ActivityLifecycleCallbacks {
        private int started;

        @Override
        public void onActivityStarted(Activity activity) {
            if (started++ == 0) {
                send(SessionHandler.MSG_SESSION_RESUME, null);
                send(SessionHandler.MSG_APP_COMEBACK, null);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--started == 0) {
                send(SessionHandler.MSG_SESSION_CLOSE, null);
                send(SessionHandler.MSG_APP_ENTERBACK, null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public static class Pair2<A, B> {
        public final A first;
        public final B second;

        public Pair2(A first, B second) {
            this.first = first;
            this.second = second;
        }
    }

    /** Times an event while the app is in the foreground (SessionHandler stops and restarts it around the background). */
    static class TrackTimer {
        private final TimeUnit unit;
        private final long startTime = System.currentTimeMillis();
        private long lastActiveTime = startTime;
        private long accumulatedDuration;

        TrackTimer(TimeUnit unit) {
            this.unit = unit;
        }

        long getStartTime() {
            return startTime;
        }

        long getLastActiveTime() {
            return lastActiveTime;
        }

        void setLastActiveTime(long time) {
            lastActiveTime = time;
        }

        long getAccumulatedDuration() {
            return accumulatedDuration;
        }

        void setAccumulatedDuration(long duration) {
            accumulatedDuration = duration;
        }

        /** The time in the foreground since the start, in the timer's unit. */
        long getDuration() {
            return unit.convert(accumulatedDuration + System.currentTimeMillis() - lastActiveTime, TimeUnit.MILLISECONDS);
        }
    }
}
