/*
 * Turns looper messages into analytics work. handleMessage sends each message type to a method
 * that opens, resumes or closes a session, builds event JSON, keeps super properties and timers,
 * or prepares an upload. Most events pass through trackEvent, or trackH5Event for web events, into
 * saveOrSendEvent. In remote debug mode that method posts the event to the sender handler;
 * otherwise it stores the event in EventDatabase and lets checkUploadTrigger decide whether to
 * call upload. upload tags stored events under a new metrics row inside a transaction, posts the
 * JSON to sender, and keeps the uploading flag set until MSG_REMOVE_UPLOADED or
 * MSG_FINISH_UPLOADING clears it. MSG_INIT loads the stored user id and super properties; events
 * built before it carry an empty user id and no super properties.
 */
package com.netease.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.netease.logging.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for handling communicating between UI thread and
 * UploadThread
 */
public class SessionHandler extends Handler {
    /*
     * Messages' types and data structures defined for this class:
     * When a message's 'what' field takes value of a message type, the message's 'obj' field
     * should follow the corresponding data structure below.
     */
    // Message type for initializing SessionHandler.
    public static final int MSG_INIT = 0; //Object null
    // Message type for opening session.
    public static final int MSG_SESSION_OPEN = 1; //Object null
    // Message type for closing session.
    public static final int MSG_SESSION_CLOSE = 2; //Object null;
    // Message type for uploading data to server.
    public static final int MSG_UPLOAD = 3; //Object null
    // Message type for tracking events.
    public static final int MSG_TRACK = 4; //Object EventData
    // Message type for resuming session.
    public static final int MSG_SESSION_RESUME = 5; //Object null
    // Message type for removing uploaded data from database.
    public static final int MSG_REMOVE_UPLOADED = 6; //Object null
    // Message type for informing UploadThread that uploading is finished.
    public static final int MSG_FINISH_UPLOADING = 7; //Object null
    // Message type for starting App activation.
    public static final int MSG_ACTIVATE = 8; //Object null
    // Message type for marking App as activated.
    public static final int MSG_MARK_ACTIVATED = 9; //Object null
    // Message type for logging in.
    public static final int MSG_LOGIN = 10; //Object String
    // Message type for logging out.
    public static final int MSG_LOGOUT = 11; //Object null
    // Message type for starting a mission.
    public static final int MSG_START_MISSION = 12; //Object String
    // Message type for completing a mission.
    public static final int MSG_COMPLETE_MISSION = 13; //Object String
    // Message type for failing a mission.
    public static final int MSG_FAIL_MISSION = 14; //Object Pair2<String, String> <==> <missionId, reason>
    // Message type for setting AutoUpload to On.
    public static final int MSG_AUTOUPLOAD_ON = 15; //Object Boolean
    // Message type for setting SendOnWifi to On.
    public static final int MSG_SENDONWIFI_ON = 16; //Object Boolean
    // Message type for tracking location.
    public static final int MSG_TRACK_LOCATION = 17; //Object Pair2<Double, Double> <==> <latitude, longitude>
    // Message type for tracking screen.
    public static final int MSG_TRACK_SCREEN = 18; //Object String
    // Message type for setting TrackTimer.
    public static final int MSG_ACTIVATE_TIMER = 19; //Object Pair2<String, TimeUnit> <==> <eventId, timeUnit>
    // Message type for setting App coming back to active state and when it is launched.
    public static final int MSG_APP_COMEBACK = 20; //Object null
    // Message type for setting App entering background.
    public static final int MSG_APP_ENTERBACK = 21; //Object null
    // Message type for clearing all TrackTimer objects.
    public static final int MSG_CLEAR_TIMER = 22; //Object null
    // Message type for registering super properties.
    public static final int MSG_REGISTER_SUPER_PROPERTIES = 23; //Object registered super properties
    // Message type for registering super properties only when them is not registered.
    public static final int MSG_REGISTER_SUPER_PROPERTIES_ONCE = 24; //Object registered super properties
    // Message type for unregistering a super property.
    public static final int MSG_UNREGISTER_SUPER_PROPERTY = 25; //Object property Id
    // Message type for clearing all super properties.
    public static final int MSG_CLEAR_SUPER_PROPERTIES = 26; //Object null
    // Message type for sending new profile properties or update existing profile properties.
    public static final int MSG_UPDATE_PROFILE_PROPERTIES = 28; //Object Map<String, String>
    // Message type for a profile property.
    public static final int MSG_UPDATE_PROFILE_PROPERTY = 29; //Object Pair2<String, String> <==> <propertyId, propertyValue>
    // Message type for sending profile properties that are set once.
    public static final int MSG_UPDATE_PROFILE_PROPERTIES_ONCE = 30; //Object Map<String, String>
    // Message type for sending profile properties that are set once.
    public static final int MSG_UPDATE_PROFILE_PROPERTY_ONCE = 31; //Object Pair2<String, String> <==> <propertyId, propertyValue>
    // Message type for unsetting a profile property.
    public static final int MSG_UNSET_PROFILE = 32; //Object property Id
    // Message type for delete all profiles.
    public static final int MSG_DELETE_PROFILE = 33; //Object null
    // Message type for profile charges.
    public static final int MSG_PROFILE_CHARGE = 34; //Object Pair2<Double, Map<String, String>> <==> <money, map>
    // Message type for clear profile charges.
    public static final int MSG_CLEAR_PROFILE_CHARGES = 35; //Object null
    // Message type for sending new profile properties which are used in common by the further profile properties.
    public static final int MSG_UPDATE_PROFILE_COMMON = 36; //Object JSONObject
    // Message type for marking App as app_activated.
    public static final int MSG_MARK_APP_ACTIVATED = 37; //Object null
    // Message type for send h5 event.
    public static final int MSG_TRACK_H5_EVENT = 38; //Object json string

    // Define a static HandlerThread for the class.
    private final static HandlerThread handlerThread = StatisticsTracker.createHandlerThread(UploadHandler.class.getSimpleName());
    // The app context.
    private Context context;
    // The app's key.
    private String appKey;
    // The app's channel.
    private String channel;
    // The app's version.
    private String appVersion;
    // Specify if automatically upload is triggered when quitting the app.
    boolean autoUpload;
    // Specify if upload only over wifi.
    boolean sendOnWifi;
    // The current session of the App.
    private String sessionUuid;
    // The start time of current session.
    private long sessionStartTime;
    // The end time of current session.
    private long sessionEndTime;
    // The handler object used to send upload events.
    private Handler sender;
    // Specify current user's Id.
    private String userId;
    // Name of the last tracked screen.
    private String lastScreenName;
    // The location object of the last location.
    private Location lastLocation = null;
    // Specify if there is a session is opened for now.
    private boolean sessionOpened;
    // Specify if there is already a uploading going on for now.
    private boolean uploading;
    // Holds a list of TrackTimers.
    private final Map<String, StatisticsTracker.TrackTimer> trackTimers;
    // Holds a list of super properties.
    private final Map<String, String> superProperties;
    // LocationManager
    private LocationManager locationManager = null;

    /**
     * Wall-clock milliseconds at which checkUploadTrigger last scheduled a delayed upload.
     * Starting at zero means the first check always schedules one.
     */
    private long lastUploadTime = 0L;

    /**
     * Keeps lastLocation current once startLocationUpdates registers it. A null fix is ignored, so
     * the previous position stays in use. The status and provider callbacks only log.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                lastLocation = location;
            }
            Logger.debug(LocationListener.class.getSimpleName(), "onLocationChanged is called");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.debug(LocationListener.class.getSimpleName(),
                    "onStatusChanged is called. provider: " + provider + ", status: " + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.debug(LocationListener.class.getSimpleName(),
                    "onProviderEnabled is called: " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.debug(LocationListener.class.getSimpleName(),
                    "onProviderDisabled is called: " + provider);
        }
    };

    /**
     * Starts the session and upload flags as false and userId and lastScreenName as empty strings
     * rather than null, because login calls equals on the old id and screen tracking puts the
     * previous name into attributes. The sender handler runs on the static handlerThread, which
     * every SessionHandler shares. Upload, activation and remote debug payloads are posted to it.
     */
    public SessionHandler(Context context, String appKey, String channel, String appVersion,
                          Looper looper, boolean autoUpload, boolean sendOnWifi, Settings2 settings) {
        super(looper);
        this.context = context;
        this.appKey = appKey;
        this.channel = channel;
        this.appVersion = appVersion;
        this.autoUpload = autoUpload;
        this.sendOnWifi = sendOnWifi;
        this.userId = "";
        this.lastScreenName = "";
        this.sessionOpened = false;
        this.uploading = false;
        // Handler running on the upload thread.
        this.sender = new UploadHandler(this, handlerThread.getLooper(), settings);
        this.trackTimers = new HashMap<>();
        this.superProperties = new HashMap<>();
    }


    /**
     * Each case casts msg.obj to the type noted beside its constant. A wrong type, or a null that
     * gets unboxed, throws inside the try, and the catch logs it and drops that message. Work that
     * a method finished before the exception is not undone.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case MSG_INIT:
                    init();
                    break;
                case MSG_SESSION_OPEN:
                    openSession();
                    break;
                case MSG_SESSION_CLOSE:
                    closeSession();
                    break;
                case MSG_UPLOAD:
                    upload();
                    break;
                // EventData fields are reused under other names: getSource is the event type,
                // getCount the duration, getValue the category and isFlag whether an open session
                // is required. The Integer and Double values are unboxed when passed to
                // trackEvent.
                case MSG_TRACK: {
                    EventData data = (EventData) msg.obj;
                    String eventType = data.getSource();
                    String eventId = data.getName();
                    Integer duration = data.getCount();
                    Double latitude = data.getLatitude();
                    Double longitude = data.getLongitude();
                    String category = data.getValue();
                    String label = data.getLabel();
                    Map<String, String> attributes = data.getProperties();
                    boolean needSessionCheck = data.isFlag();
                    trackEvent(eventType, eventId, duration, latitude, longitude, category, label,
                            attributes, needSessionCheck);
                }
                break;
                case MSG_SESSION_RESUME:
                    resumeSession();
                    break;
                // Runs after the upload side reports success. The sent metrics are removed and the
                // uploading flag is cleared, so the next upload call is no longer refused.
                case MSG_REMOVE_UPLOADED: {
                    EventDatabase.getInstance(context).clearMetrics();
                    Logger.debug("DA.SessionHandler", "Uploaded data is deleted from db");
                    setUploading(false);
                }
                break;
                // The flag is cleared without deleting metrics, so the batch can be sent again on
                // a later attempt.
                case MSG_FINISH_UPLOADING:
                    setUploading(false);
                    break;
                case MSG_ACTIVATE:
                    activate();
                    break;
                case MSG_MARK_ACTIVATED:
                    EventDatabase.getInstance(context).setActivated();
                    Logger.debug("DA.SessionHandler", "Mark app as activated");
                    break;
                case MSG_LOGIN: {
                    String loginUserId = (String) msg.obj;
                    login(loginUserId);
                    Logger.debug("DA.SessionHandler", "Login as " + loginUserId);
                }
                break;
                case MSG_LOGOUT:
                    logout();
                    Logger.debug("DA.SessionHandler", "Login out");
                    break;
                case MSG_START_MISSION: {
                    String missionId = (String) msg.obj;
                    startMission(missionId);
                    Logger.info("DA.SessionHandler", "Mission " + missionId + " began");
                }
                break;
                case MSG_COMPLETE_MISSION: {
                    String missionId = (String) msg.obj;
                    completeMission(missionId);
                    Logger.info("DA.SessionHandler", "Mission " + missionId + " accomplished");
                }
                break;
                case MSG_FAIL_MISSION: {
                    StatisticsTracker.Pair2<String, String> pair = (StatisticsTracker.Pair2<String, String>) msg.obj;
                    String missionId = pair.first;
                    String reason = pair.second;
                    failMission(missionId, reason);
                    Logger.info("DA.SessionHandler", "Mission " + missionId + " failed");
                }
                break;
                case MSG_AUTOUPLOAD_ON: {
                    Boolean isOn = (Boolean) msg.obj;
                    setAutoUpload(isOn);
                    Logger.debug("DA.SessionHandler", "Set auto upload on as " + isOn);
                }
                break;
                case MSG_SENDONWIFI_ON: {
                    Boolean isOn = (Boolean) msg.obj;
                    setSendOnWifi(isOn);
                    Logger.debug("DA.SessionHandler", "Set send on wifi on as " + isOn);
                }
                break;
                case MSG_TRACK_LOCATION: {
                    StatisticsTracker.Pair2<Double, Double> pair = (StatisticsTracker.Pair2<Double, Double>) msg.obj;
                    Double latitude = pair.first;
                    Double longitude = pair.second;
                    // Tracks an internal "ie" event with no session check. If both coordinates are
                    // 0.0, trackEvent puts in the last known location instead.
                    trackEvent("ie", "da_location", 0,
                            latitude, longitude, "", "", null, false);
                }
                break;
                // The previous screen name is read before it is replaced. Visiting A and then B
                // gives B an event with screenName B and lastScreenName A. The first screen after
                // start gets an empty lastScreenName.
                case MSG_TRACK_SCREEN: {
                    String screenName = (String) msg.obj;
                    HashMap<String, String> attrs = new HashMap<String, String>();
                    attrs.put("screenName", screenName);
                    attrs.put("lastScreenName", lastScreenName);
                    lastScreenName = screenName;
                    trackEvent("ie", "da_screen", 0, 0, 0, "", "", attrs, false);
                }
                break;
                // The timer stays in trackTimers until the next trackEvent with the same event id
                // takes it and removes it.
                case MSG_ACTIVATE_TIMER: {
                    StatisticsTracker.Pair2<String, TimeUnit> pair = (StatisticsTracker.Pair2<String, TimeUnit>) msg.obj;
                    String eventId = pair.first;
                    TimeUnit unit = pair.second;
                    trackTimer(eventId, unit);
                }
                break;
                case MSG_APP_COMEBACK:
                    onAppBecomeActive();
                    break;
                case MSG_APP_ENTERBACK:
                    onAppEnterBackground();
                    break;
                case MSG_CLEAR_TIMER:
                    clearTimers();
                    break;
                case MSG_REGISTER_SUPER_PROPERTIES: {
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    registerSuperProperties(map);
                }
                break;
                case MSG_REGISTER_SUPER_PROPERTIES_ONCE: {
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    registerSuperPropertiesOnce(map);
                }
                break;
                case MSG_UNREGISTER_SUPER_PROPERTY: {
                    String propertyId = (String) msg.obj;
                    unregisterSuperProperty(propertyId);
                }
                break;
                case MSG_CLEAR_SUPER_PROPERTIES: {
                    clearSuperProperties();
                }
                break;
                // The two profile-set paths differ only in the "$type" marker passed on,
                // "profile_set" or "profile_set_once".
                case MSG_UPDATE_PROFILE_PROPERTIES: {
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    sendProfileMap(map, "profile_set");
                }
                break;
                case MSG_UPDATE_PROFILE_PROPERTY: {
                    StatisticsTracker.Pair2<String, String> pair = (StatisticsTracker.Pair2<String, String>) msg.obj;
                    String propertyId = pair.first;
                    String propertyValue = pair.second;
                    sendProfileProperty(propertyId, propertyValue, "profile_set");
                }
                break;
                case MSG_UPDATE_PROFILE_PROPERTIES_ONCE: {
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    sendProfileMap(map, "profile_set_once");
                }
                break;
                case MSG_UPDATE_PROFILE_PROPERTY_ONCE: {
                    StatisticsTracker.Pair2<String, String> pair = (StatisticsTracker.Pair2<String, String>) msg.obj;
                    String propertyId = pair.first;
                    String propertyValue = pair.second;
                    sendProfileProperty(propertyId, propertyValue, "profile_set_once");
                }
                break;
                case MSG_UNSET_PROFILE: {
                    String propertyId = (String) msg.obj;
                    unsetProfile(propertyId);
                }
                break;
                case MSG_DELETE_PROFILE: {
                    deleteProfile();
                }
                break;
                case MSG_PROFILE_CHARGE: {
                    StatisticsTracker.Pair2<Double, Map<String, String>> pair = (StatisticsTracker.Pair2<Double, Map<String, String>>) msg.obj;
                    Double amount = pair.first;
                    Map<String, String> properties = pair.second;
                    chargeProfile(amount, properties);
                }
                break;
                case MSG_CLEAR_PROFILE_CHARGES: {
                    clearProfileCharges();
                }
                break;
                case MSG_UPDATE_PROFILE_COMMON: {
                    JSONObject properties = (JSONObject) msg.obj;
                    updateProfileCommon(properties);
                }
                break;
                case MSG_MARK_APP_ACTIVATED:
                    EventDatabase.getInstance(context).setAppActivated();
                    Logger.debug("DA.SessionHandler", "Mark app as app_activated");
                    break;
                case MSG_TRACK_H5_EVENT: {
                    String json = (String) msg.obj;
                    trackH5Event(json);
                }
                break;
                // Reached for any code with no case, for example 27, for which no constant is
                // defined.
                default:
                    Logger.debug(SessionHandler.class.getName(),
                            String.format("Can't handle this message：%d", msg.what));
                    break;
            }
        } catch (Throwable t) {
            // Catching Throwable stops a failure in one message from escaping the handler, so
            // later messages on this looper are still handled.
            Logger.debug("DA.SessionHandler", "Exception occurs, name: "
                    + t.toString() + " reason: " + t.getLocalizedMessage());
        }
    }

    /**
     * The app key is stored before the activation payload is built. The stored user id is adopted
     * only when it is neither null nor the literal string "null", so an empty id stays "". Stored
     * super properties are merged into the in-memory map, which the later register and unregister
     * methods write back as JSON.
     */
    void init() {
        Logger.debug("DA.SessionHandler", "Initializing ...");
        /*Set current appKey to database*/
        EventDatabase.getInstance(context).setAppKey(appKey);
        /*Send App Activation*/
        sendAppActivation();
        String userId = EventDatabase.getInstance(context).getUserId();
        if (userId != null && !"null".equals(userId)) {
            this.userId = userId;
            Logger.debug("DA.SessionHandler", "read userId from db: " + userId);
        }
        String superPropertiesJson = EventDatabase.getInstance(context).getSuperProperties();
        JsonPayloads.fillStringMapFromJson(superPropertiesJson, superProperties);
        Logger.debug("DA.SessionHandler", "read SuperProperties from db: " + JsonPayloads.mapToJson(superProperties));
    }

    /**
     * Start a new session.
     */
    void openSession() {
        // Has three outcomes: a session is already open and nothing changes; the database is too
        // large, so only a da_db_full event is recorded and the session stays closed; or a new
        // session is started.
        Logger.debug("DA.SessionHandler", "Begin to open session");
        if (isSessionOpened()) {
            Logger.debug("DA.SessionHandler", "Session is already opened, abort");
        } else if (EventDatabase.getInstance(context).getDatabaseSize() > 500000) {
            Logger.debug("DA.SessionHandler", "Database is over size, abort open");
            setSessionOpened(true);
            trackEvent("ie", "da_db_full", 0, 0, 0, "", "", null, false);
            setSessionOpened(false);
        } else {
            // Save the queued close session event to db.
            EventDatabase myDB = EventDatabase.getInstance(context);
            // closeSession parks its close event instead of inserting it. Opening a new session
            // means the old one really ended, so the parked event becomes a normal stored event
            // here. If the insert fails, it is parked again so that it is not lost.
            String event = myDB.getLastCloseEventJson();
            if (event != null) {
                boolean result = myDB.insertEvent(event);
                if (!result) {
                    Logger.debug("DA.SessionHandler", "Failed to save the queued close session event to db, restore it to queue");
                    myDB.setLastCloseEventJson(event);
                }
                Logger.debug("DA.SessionHandler", "Queued close session event is saved to db");
            }
            // The new start time, the session counter increment and the start event are written in
            // one transaction. sessionOpened is set only after setTransactionSuccessful, so an
            // exception on the way leaves the session closed.
            myDB.beginTransaction();
            try {
                // Get last close event time.
                long lastCloseEventTime = myDB.getLastSessionStart();
                // All session times are whole seconds. Dividing milliseconds by 1000 drops the
                // fraction.
                sessionStartTime = System.currentTimeMillis() / 1000;
                myDB.setLastSessionStart(sessionStartTime);
                long sessionNumber = myDB.incrementSessionNum();
                sessionUuid = UUID.randomUUID().toString().toUpperCase();
                // queueTime is the number of seconds since the previously stored session start,
                // for example 1600 - 1000 = 600. It is 0 when nothing was stored before.
                long queueTime = lastCloseEventTime > 0L ? (sessionStartTime - lastCloseEventTime) : 0L;
                String openSessionJson = JsonPayloads.buildSessionStartJson(sessionUuid, userId,
                        sessionStartTime, sessionNumber, queueTime, 0, 0);
                Logger.debug("DA.SessionHandler", "Open session event is generated as: \n" + openSessionJson);
                myDB.insertEvent(openSessionJson);
                myDB.setTransactionSuccessful();
                setSessionOpened(true);
                Logger.debug("DA.SessionHandler", "Finish openning session");
            } finally {
                myDB.endTransaction();
            }
        }
    }

    /**
     * A resume within 60 seconds of the last close continues the same session: sessionUuid and
     * sessionStartTime are kept, and the parked close event is thrown away, so no end is ever
     * recorded for that gap. For example, closed at 1000 and resumed at 1045 gives 45, which
     * continues; resumed at 1061 gives 61, which opens a new session. sessionEndTime starts at 0,
     * so the first resume always opens a new session.
     */
    void resumeSession() {
        Logger.debug("DA.SessionHandler", "Begin to resume session");
        if (isSessionOpened()) {
            Logger.debug("DA.SessionHandler", "Session is already opened, abort");
        } else {
            long now = System.currentTimeMillis() / 1000;
            if ((now - sessionEndTime) <= 60L) {
                // Decides to not open a new session. Only update current session's status
                setSessionOpened(true);
                // Remove the queued close session event
                EventDatabase.getInstance(context).setLastCloseEventJson(null);
                Logger.debug("DA.SessionHandler", "Resume decides to reopen the session, queued closed session event is removed.");
            } else {
                Logger.debug("DA.SessionHandler", "Resume decides to open a new session");
                // openSession also stores the parked close event of the old session before the new
                // start event. The optional upload then includes both.
                openSession();
                if (autoUpload) {
                    upload();
                }
            }
        }
    }

    /**
     * Close current App's session.
     */
    void closeSession() {
        // The end event is only parked in the database, not inserted. resumeSession can then
        // discard it, and openSession can commit it later.
        Logger.debug("DA.SessionHandler", "Begin to close session");
        if (!isSessionOpened()) {
            Logger.debug("DA.SessionHandler", "Session is not opened, abort");
        } else {
            sessionEndTime = System.currentTimeMillis() / 1000;
            String closeSessionJson = JsonPayloads.buildSessionEndJson(sessionUuid, sessionStartTime,
                    sessionEndTime, userId, 0, 0);
            Logger.debug("DA.SessionHandler", "Close session event is generated as:\n" + closeSessionJson);
            boolean result = EventDatabase.getInstance(context).setLastCloseEventJson(closeSessionJson);
            if (result) {
                Logger.debug("DA.SessionHandler", "Close session is queued to db");
                Logger.debug("DA.SessionHandler", "Finish closing session");
            } else {
                Logger.debug("DA.SessionHandler", "Failed to close session");
            }
            // The flag is cleared even when parking failed, so the session is treated as closed
            // either way.
            setSessionOpened(false);
        }
    }

    /**
     * Track one event.
     */
    void trackEvent(String eventType, String eventId, int duration, double latitude, double longitude,
                    String category, String label, Map<String, String> attributes, boolean needSessionCheck) {
        // When needSessionCheck is false, the event is recorded even with no open session. It then
        // carries whatever sessionUuid the field last held.
        if (needSessionCheck && !isSessionOpened()) {
            Logger.debug("DA.SessionHandler", "Session is not opened, abort");
        } else {
            StatisticsTracker.TrackTimer eventTimer = null;
            long occurTime;
            // A timer for this id is removed whenever the event is tracked, even if an explicit
            // duration means the timer's value is not used.
            if (eventId != null) {
                synchronized (trackTimers) {
                    eventTimer = trackTimers.get(eventId);
                    trackTimers.remove(eventId);
                }
            }
            occurTime = System.currentTimeMillis();
            // Only a zero duration lets a pending timer supply the duration and move the occur
            // time back to the timer's start. A non-zero duration from the caller is always kept.
            if (duration == 0 && eventTimer != null) {
                duration = (int) eventTimer.getDuration();
                occurTime = eventTimer.getStartTime();
            }
            Map<String, String> totalAttrs = new HashMap<String, String>();
            JsonPayloads.copyStringMap(attributes, totalAttrs, true);
            // Super properties are merged only into "e" events. Internal "ie" events such as
            // screens, logins and profiles never get them.
            if (eventType.equals("e")) {
                synchronized (superProperties) {
                    JsonPayloads.copyStringMap(superProperties, totalAttrs, false);
                }
            }
            // A position of exactly 0.0, 0.0 is treated as "no coordinates given" and replaced by
            // the last known location when one exists.
            if (latitude == 0.0 && longitude == 0.0 && lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
            }
            String eventJson = JsonPayloads.buildEventJson(eventType, eventId, sessionUuid,
                    occurTime, duration, userId, latitude, longitude,
                    category, label, totalAttrs);
            saveOrSendEvent(eventJson);
        }
    }


    private void trackH5Event(String json) throws JSONException {
        // Text that is not valid JSON makes this constructor throw JSONException. The exception
        // propagates to handleMessage, where it is logged and the event is dropped.
        JSONObject dataInfo = new JSONObject(json);
        if (dataInfo == null) {
            Logger.warn("DA.SessionHandler", "h5 event is not an invalid json.");
            return;
        }
        String eventType = dataInfo.optString("dataType");
        // The page's time is divided by 1000, for example 5000 becomes 5. A missing time gives 0
        // through optLong.
        long occurTime = dataInfo.optLong("time") / 1000;

        // Web "e" events get the same super property merge as native events. The merged map
        // replaces the page's original attributes object.
        if ("e".equals(eventType)) {
            String attributesJson = dataInfo.optString("attributes");
            Map<String, Object> totalAttrs = new HashMap<String, Object>();
            JsonPayloads.fillObjectMapFromJson(attributesJson, totalAttrs);
            synchronized (superProperties) {
                JsonPayloads.copyObjectMap(superProperties, totalAttrs, false);
            }
            dataInfo.put("attributes", new JSONObject(totalAttrs));
        }

        double latitude = 0;
        double longitude = 0;
        // Coordinates are added only when a native fix exists. Otherwise the page's own latitude
        // and longitude keys, if any, are left as they are.
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
            dataInfo.put("latitude", latitude);
            dataInfo.put("longitude", longitude);
        }

        // These fields are put after the page's data, so they replace any values the page sent
        // under the same keys.
        dataInfo.put("userId", userId);
        dataInfo.put("occurTime", occurTime);
        dataInfo.put("sessionUuid", sessionUuid);
        dataInfo.put("persistedTime", EventDatabase.getInstance(context).getPersistedTime());
        dataInfo.put("appKey", appKey);
        dataInfo.put("sdkType", DeviceInfo.getPlatform());
        dataInfo.put("sdkVersion", DeviceInfo.getVersion());
        dataInfo.put("deviceUdid", DeviceInfo.getDeviceUdid(context));
        dataInfo.put("deviceModel", DeviceInfo.getModel());
        dataInfo.put("deviceOs", DeviceInfo.getOsName());
        dataInfo.put("devicePlatform", DeviceInfo.getDeviceType(context));
        dataInfo.put("deviceOsVersion", DeviceInfo.getOsVersion());

        String eventJson = dataInfo.toString() + "\n";
        saveOrSendEvent(eventJson);
    }

    /**
     * In remote debug mode events are never stored. They are posted to sender while the debug
     * server is connected and dropped with a warning otherwise. Only stored events can trigger
     * uploads.
     */
    private void saveOrSendEvent(String eventJson) {
        // If it is set to remote debug mode, just send the event
        if (ServerConfig.getInstance().isRemoteDebugEnabled()) {
            Logger.debug("DA.RemoteDebug", "Event is prepared for remote debugging:\n" + eventJson);
            if (ServerConfig.getInstance().isRemoteDebugConnected()) {
                sendRemoteDebugEvent(eventJson);
            } else {
                Logger.warn("DA.RemoteDebug", "Remote Debug Server is disconnected. Please scan a new QR Code and reconnect.\n");
            }
        } else {
            // In non-remote debug mode, save event to database
            EventDatabase.getInstance(context).insertEvent(eventJson);
            Logger.debug("DA.SessionHandler", "Event is saved to db:\n" + eventJson);
            checkUploadTrigger();
        }
    }

    /**
     * The debug event is posted to the upload thread under message code 2. Handler.sendMessage
     * returns false when the target looper is exiting.
     */
    private void sendRemoteDebugEvent(String event) {
        boolean result;
        Message msg = sender.obtainMessage(2, event);
        result = sender.sendMessage(msg);
        if (result) {
            Logger.debug("DA.SessionHandler", "Sending Remote Debug Event ...");
        } else {
            Logger.debug("DA.SessionHandler", "Failed to start sending Remote Debug Event");
        }
    }

    /**
     * Two independent triggers. For the count trigger, with a threshold of 100, the 101st stored
     * event calls upload at once. The interval trigger posts a delayed MSG_UPLOAD at most once per
     * interval: with 30000 ms, an event at time 0 schedules an upload for 30000, and events before
     * 30000 schedule nothing more.
     */
    void checkUploadTrigger() {
        long count = EventDatabase.getInstance(context).getEventCount();
        if (ServerConfig.getInstance().isUploadByCountEnabled() && count > ServerConfig.getInstance().getUploadCountThreshold()) {
            upload();
        }
        if (ServerConfig.getInstance().isUploadByIntervalEnabled()) {
            long time = ServerConfig.getInstance().getUploadInterval();
            long now = System.currentTimeMillis();
            if ((now - lastUploadTime) >= time) {
                // The message goes back to this handler, so the upload later runs on this looper
                // and is still subject to the uploading and wifi checks.
                sendMessageDelayed(obtainMessage(MSG_UPLOAD), time);
                lastUploadTime = now;
                Logger.debug("DA.SessionHandler", String.format("call upload() after %d ms", time));
            }
        }
    }

    /**
     * Start uploading.
     */
    void upload() {
        // Uploads never overlap: a second call while the flag is set does nothing. With sendOnWifi
        // on, any network type other than "wifi" blocks the upload.
        Logger.debug("DA.SessionHandler", "Begin to upload");
        if (isUploading()) {
            Logger.debug("DA.SessionHandler", "Uploading is already in progress, abort");
        } else if (sendOnWifi && !DeviceInfo.getNetworkType(context).equals("wifi")) {
            Logger.debug("DA.SessionHandler", "Cancel uploading because wifi is not on, abort");
        } else {
            boolean result;
            EventDatabase myDB = EventDatabase.getInstance(context);

            if (myDB.getUnuploadedEventCount() <= 0) {
                Logger.debug("DA.SessionHandler", "No marked for uploading events exists, abort");
            } else {
                // uploading is set before the database writes, so a failure path must clear it.
                // Otherwise every later call would be refused.
                myDB.beginTransaction();
                try {
                    setUploading(true);
                    // Increase upload_number
                    long uploadNumber = myDB.incrementUploadNum();
                    Logger.debug("DA.SessionHandler", "Upload number is increased to " + Long.toString(uploadNumber));
                    // Generate upload_info Json string
                    String uploadInfo = JsonPayloads.buildUploadInfoJson(uploadNumber, myDB.getPersistedTime(), System.currentTimeMillis() / 1000, appKey, channel, appVersion, context);
                    // Save metrics record to db
                    long metricsId = myDB.insertHeadMetrics(uploadInfo, uploadNumber);
                    // A metrics id of -1 means the header row was not saved. The events are then
                    // left untagged and the transaction is not marked successful.
                    if (metricsId == -1L) {
                        Logger.debug("DA.SessionHandler", "Failed to save metrics to db");
                        result = false;
                    } else {
                        result = true;
                    }
                    Logger.debug("DA.SessionHandler", "Save metrics to db with metrics id: " + Long.toString(metricsId));
                    // Mark all unmetrics event records with metrics id
                    if (result) {
                        result = myDB.markEventsWithMetrics(metricsId);
                        Logger.debug("DA.SessionHandler", "Mark events with metrics id " + Long.toString(metricsId));
                    }
                    // Commit or rollback
                    if (result) {
                        myDB.setTransactionSuccessful();
                    } else {
                        Logger.debug("DA.SessionHandler", "Failed to prepare uploading, rollback");
                        setUploading(false);
                    }
                } finally {
                    myDB.endTransaction();
                }
                // Returns only after endTransaction, so a failed preparation never leaves the
                // transaction open.
                if (!result) {
                    return;
                }
                // The payload is read after the commit, so it contains the newly tagged events
                // together with the header row.
                String json = myDB.getMetricsJson();
                Logger.debug("DA.SessionHandler", "Generate json string for uploading:\n" + json);
                // Notify UploadThread to upload events.
                result = sender.sendMessage(sender.obtainMessage(0, new StatisticsTracker.Pair2<String, String>(json, "http://collector.example/receiver")));
                // When the post succeeds, the flag stays set until the upload side sends
                // MSG_REMOVE_UPLOADED or MSG_FINISH_UPLOADING. When it fails, nothing would ever
                // send those, so the flag is cleared here.
                if (result) {
                    Logger.debug("DA.SessionHandler", "Finish preparing, launch real uploading ...");
                } else {
                    Logger.debug("DA.SessionHandler", "Failed to launch real uploading, abort");
                    setUploading(false);
                }
            }
        }
    }

    public String getAppKey() {
        return appKey;
    }

    boolean isSessionOpened() {
        return sessionOpened;
    }

    void setSessionOpened(boolean sessionOpened) {
        this.sessionOpened = sessionOpened;
    }

    /**
     * This flag is the only thing that stops a second batch from being tagged while one is in
     * flight.
     */
    boolean isUploading() {
        return uploading;
    }

    void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    /**
     * Only posts the client info to sender under code 1. The database is marked activated later,
     * when MSG_MARK_ACTIVATED arrives, so calls made before that arrives post again.
     */
    void activate() {
        if (EventDatabase.getInstance(context).isActivated()) {
            Logger.debug("DA.SessionHandler", "This App has already been activated, abort");
        } else {
            String campaignInfo = JsonPayloads.buildClientInfoJson(context, appKey, channel, appVersion);
            Logger.debug("DA.SessionHandler", "Generate campaign info as "+ campaignInfo);
            // An empty or null client info string stops the activation before anything is posted.
            if (campaignInfo == null || campaignInfo.length() == 0) {
                Logger.debug("DA.SessionHandler", "Campaign info is invalid, abort");
                return;
            }
            boolean result = sender.sendMessage(sender.obtainMessage(1, campaignInfo));
            if (result) {
                Logger.debug("DA.SessionHandler", "Sending activation message ...");
            } else {
                Logger.debug("DA.SessionHandler", "Failed to start sending activation message");
            }
        }
    }

    /**
     * Uses its own app_activated flag, separate from activate. The header is built with upload
     * number 0 and never increments the stored upload counter. The header and the activation JSON
     * are joined into one payload and posted under code 3. The flag is set only when
     * MSG_MARK_APP_ACTIVATED arrives.
     */
    private void sendAppActivation() {
        EventDatabase myDB = EventDatabase.getInstance(context);
        if (myDB.isAppActivated()) {
            Logger.debug("DA.SessionHandler", "This App has already been app_activated, abort");
        } else {
            //head
            String headMetrics = JsonPayloads.buildUploadInfoJson(0, myDB.getPersistedTime(),
                    System.currentTimeMillis() / 1000, appKey, channel, appVersion, context);
            Logger.debug("DA.SessionHandler", "Generate app activation headMetrics as " + headMetrics);

            //activation data
            String campaignInfo = JsonPayloads.buildAppActivateJson(context, appKey, channel, appVersion, sessionUuid);
            Logger.debug("DA.SessionHandler", "Generate app activation info as " + campaignInfo);
            String activationData = headMetrics + campaignInfo;
            Logger.debug("DA.SessionHandler", "Generate app activation data as " + activationData);

            if (TextUtils.isEmpty(activationData)) {
                Logger.debug("DA.SessionHandler", "app activation data is invalid, abort");
                return;
            }
            sender.sendMessage(sender.obtainMessage(3
                    , new StatisticsTracker.Pair2<String, String>(activationData, "http://collector.example/receiver")));
        }
    }

    /**
     * userId is assigned before the login event, so that event carries the new id. da_u_signup is
     * added only when the id changes: going from "" to "u1" records oldUserId "" and newUserId
     * "u1", while logging in as "u1" again records only the login.
     */
    void login(String newUserId) {
        String oldUserId = userId;
        if (TextUtils.isEmpty(newUserId)) {
            newUserId = "";
        }
        userId = newUserId;
        EventDatabase.getInstance(context).setUserId(newUserId);
        trackEvent("ie", "da_u_login", 0, 0, 0, "", "", null, false);
        if (!oldUserId.equals(newUserId)) {
            HashMap<String, String> attrs = new HashMap<String, String>();
            attrs.put("oldUserId", oldUserId);
            attrs.put("newUserId", newUserId);
            trackEvent("ie", "da_u_signup", 0, 0, 0, "", "", attrs, false);
        }
    }

    /**
     * The logout event is tracked before the id is cleared, so it is attributed to the user who is
     * leaving.
     */
    void logout() {
        trackEvent("ie", "da_u_logout", 0, 0, 0, "", "", null, false);
        userId = "";
        EventDatabase.getInstance(context).setUserId(userId);
    }

    /**
     * Mission start, completion and failure are internal events that differ only in event id.
     * Failure also adds the reason.
     */
    void startMission(String missionId) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("missionId", missionId);
        trackEvent("ie", "da_s_mission", 0, 0, 0, "", "", attrs, false);
    }

    void completeMission(String missionId) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("missionId", missionId);
        trackEvent("ie", "da_c_mission", 0, 0, 0, "", "", attrs, false);
    }

    void failMission(String missionId, String reason) {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("missionId", missionId);
        attrs.put("reason", reason);
        trackEvent("ie", "da_f_mission", 0, 0, 0, "", "", attrs, false);
    }

    /**
     * Auto-unboxing a null Boolean throws here, and handleMessage catches the exception.
     */
    void setSendOnWifi(Boolean isOn) {
        sendOnWifi = isOn;
    }

    void setAutoUpload(Boolean isOn) {
        autoUpload = isOn;
    }

    /**
     * Set a TrackTimer object.
     */
    public void trackTimer(String eventId, TimeUnit unit) {
        // Replaces any running timer for the same event id, so calling it again restarts the
        // timing from now.
        synchronized (trackTimers) {
            StatisticsTracker.TrackTimer eventTimer = new StatisticsTracker.TrackTimer(unit);
            trackTimers.put(eventId, eventTimer);
            Logger.debug("DA.SessionHandler", String.format("trackTimer is called fot event with id = %s.", eventId));
        }
    }

    public void clearTimers() {
        synchronized (trackTimers) {
            trackTimers.clear();
            Logger.debug("DA.SessionHandler", String.format("all TrackTimers are cleared."));
        }
    }

    /**
     * Set all TrackTimer object to background state.
     */
    protected void onAppEnterBackground() {
        // Adds the foreground time since each timer's last active moment to its total. With an
        // accumulated 2000, last active 10000 and now 13000, the total becomes 5000 and last
        // active becomes 13000. Location updates stop, and an upload is attempted when autoUpload
        // is on.
        synchronized (trackTimers) {
            try {
                for (Map.Entry<String, StatisticsTracker.TrackTimer> eventTimer : trackTimers.entrySet()) {
                    if (eventTimer != null) {
                        StatisticsTracker.TrackTimer timer = eventTimer.getValue();
                        if (timer != null) {
                            long timerDur = timer.getAccumulatedDuration() + System.currentTimeMillis() - timer.getLastActiveTime();
                            timer.setAccumulatedDuration(timerDur);
                            timer.setLastActiveTime(System.currentTimeMillis());
                            Logger.debug("DA.SessionHandler",
                                    String.format("EventTimer: eventId = %s, eventAccumulatedDuration = %d",
                                            eventTimer.getKey(), timerDur));
                        }
                    }
                }
            } catch (Exception e) {
                Logger.debug(getClass().getSimpleName(), "appEnterBackground error:" + e.getMessage());
            }
        }

        if (ServerConfig.getInstance().isLocationEnabled()) {
            stopLocationUpdates();
        }

        if (autoUpload) {
            upload();
        }
    }

    /**
     * Activate all TrackTimer objects
     */
    protected void onAppBecomeActive() {
        // Moves each timer's last active time to now, so time spent in the background is never
        // added. Background at 13000 and back at 20000 leaves the 7000 ms away out of the total.
        synchronized (trackTimers) {
            try {
                for (Map.Entry<String, StatisticsTracker.TrackTimer> eventTimer : trackTimers.entrySet()) {
                    if (eventTimer != null) {
                        StatisticsTracker.TrackTimer timer = eventTimer.getValue();
                        if (timer != null) {
                            timer.setLastActiveTime(System.currentTimeMillis());
                        }
                    }
                }
            } catch (Exception e) {
                Logger.debug(getClass().getSimpleName(), "appBecomeActive error:" + e.getMessage());
            }
        }
        if (ServerConfig.getInstance().isLocationEnabled()) {
            startLocationUpdates();
        }
    }

    /**
     * A null map does nothing. Null keys and values are stored as the string "null". After the
     * merge, the whole map is written back to the database as JSON, so it survives restarts
     * through init.
     */
    public void registerSuperProperties(Map<String, String> props) {
        String propsJson = null;
        synchronized (superProperties) {
            if (props != null) {
                Map<String, String> tmpProps = props;
                for (String key : tmpProps.keySet()) {
                    if (key == null) {
                        key = "null";
                    }
                    String value = tmpProps.get(key);
                    if (value == null) {
                        value = "null";
                    }
                    superProperties.put(key, value);
                }
                propsJson = JsonPayloads.mapToJson(superProperties);
                EventDatabase.getInstance(context).setSuperProperties(propsJson);
                Logger.debug("DA.SessionHandler", "SuperProperties are registered: " + propsJson);
            }
        }
    }

    /**
     * Like registerSuperProperties, except that keys already present keep their values. The map is
     * written back even when no key was added.
     */
    public void registerSuperPropertiesOnce(Map<String, String> props) {
        String propsJson = null;
        synchronized (superProperties) {
            if (props != null) {
                Map<String, String> tmpProps = props;
                for (String key : tmpProps.keySet()) {
                    if (key == null) {
                        key = "null";
                    }
                    if (!superProperties.containsKey(key)) {
                        String value = tmpProps.get(key);
                        if (value == null) {
                            value = "null";
                        }
                        superProperties.put(key, value);
                    }
                }
                propsJson = JsonPayloads.mapToJson(superProperties);
                EventDatabase.getInstance(context).setSuperProperties(propsJson);
                Logger.debug("DA.SessionHandler", "SuperProperties are registered Once: " + propsJson);
            }
        }
    }

    /**
     * The database is written only when the key was actually present.
     */
    public void unregisterSuperProperty(String property) {
        String propsJson = null;
        synchronized (superProperties) {
            if (superProperties.containsKey(property)) {
                superProperties.remove(property);
                propsJson = JsonPayloads.mapToJson(superProperties);
                EventDatabase.getInstance(context).setSuperProperties(propsJson);
                Logger.debug("DA.SessionHandler", String.format("%s in SuperProperties is unregistered: %s ", property, propsJson));
            }
        }
    }

    /**
     * The stored value becomes an empty JSON object, and init reads it back as no super
     * properties.
     */
    public void clearSuperProperties() {
        String propsJson = "{}";
        synchronized (superProperties) {
            superProperties.clear();
            EventDatabase.getInstance(context).setSuperProperties(propsJson);
            Logger.debug("DA.SessionHandler", "SuperProperties are cleared: " + propsJson);
        }
    }


    /**
     * Returns when neither coarse nor fine location permission is granted. GPS is used first, with
     * updates every 15 seconds or 10 meters. The network provider is registered only when GPS gave
     * no last known fix, so both can end up registered. Any last known fix is used at once as
     * lastLocation.
     */
    public void startLocationUpdates() {
        if (context.getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION", context.getPackageName()) != PackageManager.PERMISSION_GRANTED
            && context.getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION", context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Get the location manager
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            List<String> providers = locationManager.getProviders(true);
            Location location = null;
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        15*1000, 10, locationListener);
                Logger.debug("DA.SessionHandler", "Location service is provided by gps");
            }
            if (location == null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        1000, 10, locationListener);
                Logger.debug("DA.SessionHandler", "Location service is provided by network");
            }

            if (location != null) {
                lastLocation = location;
            }
        }
    }

    /**
     * Setting the manager to null makes a second stop, or a stop without a prior start, do
     * nothing. The last known location is kept after updates stop.
     */
    public void stopLocationUpdates() {
        if (context.getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED
                || context.getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
                locationManager = null;
                Logger.debug("DA.SessionHandler", "Location service is stopped.");
            }
        }
    }

    /**
     * Every profile operation becomes a JSON object with a "$type" marker. sendUserProfile sends
     * it as a string attribute of an internal event, so profile changes share the event storage
     * and upload path. A "$type" key already in the map is overwritten.
     */
    void sendProfileMap(Map<String, String> step, String method) throws JSONException {
        JSONObject props = new JSONObject(step);
        props.put("$type", method);
        sendUserProfile(props);
    }

    void sendProfileProperty(String propertie, String value, String method) throws JSONException {
        JSONObject prop = new JSONObject();
        prop.put("$type", method);
        prop.put(propertie, value);
        sendUserProfile(prop);
    }

    /**
     * An unset is sent as the property with an empty value, marked "profile_unset".
     */
    void unsetProfile(String propertie) throws JSONException {
        JSONObject prop = new JSONObject();
        prop.put("$type", "profile_unset");
        prop.put(propertie, "");
        sendUserProfile(prop);
    }

    void deleteProfile() throws JSONException {
        JSONObject prop = new JSONObject();
        prop.put("$type", "profile_delete");
        sendUserProfile(prop);
    }

    /**
     * The profile object is turned into a string value under "$userProfile" on a da_user_profile
     * "ie" event. Super properties are therefore never added to it.
     */
    private void sendUserProfile(JSONObject props) throws JSONException {
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("$userProfile", props.toString());
        trackEvent("ie", "da_user_profile", 0, 0, 0, "", "", attrs, false);
    }

    /**
     * "$time" is in milliseconds, while session and event times elsewhere in this handler are in
     * seconds.
     */
    public void chargeProfile(double amount, Map<String, String> step) throws JSONException {
        JSONObject data = new JSONObject(step);
        data.put("$type", "profile_charges");
        data.put("$amount", amount);
        data.put("$time", System.currentTimeMillis());
        sendUserProfile(data);
    }

    public void clearProfileCharges() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("$type", "profile_charges_clear");
        sendUserProfile(data);
    }

    /**
     * "$type" is written into the caller's own JSONObject, so that object still carries the marker
     * after the call.
     */
    void updateProfileCommon(JSONObject data) throws JSONException {
        data.put("$type", "profile_common");
        Logger.debug("DA.SessionHandler", "ProfileSuperProperties are updated: " + data.toString());
        sendUserProfile(data);
    }
}
