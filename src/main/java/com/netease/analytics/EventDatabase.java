/*
 * Persists analytics state in one SQLite file through a process-wide singleton: a one-row
 * information table of counters and settings, an events table of queued JSON strings, and a
 * head_metrics table of upload headers. Events start with a NULL metrics_id; an upload creates a
 * head_metrics row, stamps pending events with its ID through markEventsWithMetrics, reads
 * everything as one string with getMetricsJson, and clearMetrics then drops stamped events and all
 * headers. Counter increments run in their own transactions, while callers can group other calls
 * with the three transaction methods.
 */
package com.netease.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.logging.Logger;

import java.io.File;

public class EventDatabase {

    /**
     * Created by the first getInstance call and kept for the process; only the Context passed then
     * is used to open the file.
     */
    private static volatile EventDatabase instance;
    private SQLiteDatabase database;

    public static synchronized EventDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * Opening for writing runs OpenHelper.onCreate or onUpgrade when needed; the helper itself is
     * not kept.
     */
    private EventDatabase(Context context) {
        OpenHelper helper = new OpenHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * These three wrap SQLiteDatabase transactions: begin, do the work, mark successful, then end,
     * normally in a finally block. Ending without the success mark rolls the work back.
     */
    void beginTransaction() {
        database.beginTransaction();
    }

    void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    void endTransaction() {
        database.endTransaction();
    }

    /**
     * Updates with no WHERE clause, like every setter on information, so it writes the single row
     * seeded in onCreate; true when at least one row changed.
     */
    boolean setAppKey(String appKey) {
        ContentValues values = new ContentValues();
        values.put("app_key", appKey);
        int rows = database.update("information", values, null, null);
        return rows > 0;
    }

    /**
     * Returns the first row's user_id, or null when the table has no row; a new database holds the
     * empty string here.
     */
    String getUserId() {
        Cursor c = database.query("information", new String[]{
                "user_id"
        }, null, null, null, null, null);

        String uid = null;
        if (c != null) {
            if (c.moveToFirst()) {
                uid = c.getString(0);
            }
            c.close();
        }
        return  uid;
    }
    boolean setUserId(String uid){
        ContentValues values = new ContentValues();
        values.put("user_id", uid);
        int rows = database.update("information", values, null, null);
        return rows>0;
    }

    /**
     * Size in bytes of the main database file on disk.
     */
    long getDatabaseSize() {
        return new File(database.getPath()).length();
    }

    /**
     * Reads and consumes: after fetching the stored JSON it clears the column, so a second call
     * returns null until setLastCloseEventJson stores a new value.
     */
    String getLastCloseEventJson() {
        String lastCloseEventJson = null;
        Cursor c = database.query("information", new String[]{
            "last_close_event_json"
        }, null, null, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                lastCloseEventJson = c.getString(0);
            }
            c.close();
        }

        setLastCloseEventJson(null);
        return lastCloseEventJson;
    }

    boolean setLastCloseEventJson(String jsonStr) {
        ContentValues values = new ContentValues();
        values.put("last_close_event_json", jsonStr);
        int rows = database.update("information", values, null, null);
        return rows > 0;
    }

    /**
     * Adds one event with metrics_id left NULL, which marks it as not yet uploaded; false when
     * insert reports failure with -1.
     */
    boolean insertEvent(String jsonStr) {
        ContentValues values = new ContentValues();
        values.put("json_str", jsonStr);
        return database.insert("events", null, values) != -1L;
    }

    /**
     * Counts every event row, stamped or not, unlike getUnuploadedEventCount, which counts only
     * rows with NULL metrics_id.
     */
    long getEventCount() {
        return DatabaseUtils.queryNumEntries(database, "events");
    }

    long getLastSessionStart() {
        long lastSessionStart = 0L;
        Cursor c = database.query("information", new String[]{
            "last_session_start"
        }, null, null, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                lastSessionStart = c.getLong(0);
            }
            c.close();
        }
        return lastSessionStart;
    }

    boolean setLastSessionStart(long sessionStart) {
        ContentValues values = new ContentValues();
        values.put("last_session_start", sessionStart);
        return database.update("information", values, null, null) > 0L;
    }

    /**
     * Increments and reads back inside one transaction, so the result is the new count: from 0 the
     * first call returns 1. Returns 0 if no row is read.
     */
    long incrementSessionNum() {
        long sessionNum = 0L;
        database.beginTransaction();
        try {
            database.execSQL("UPDATE information SET last_session_num = (last_session_num + 1)");
            Cursor c = database.query("information", new String[]{
                "last_session_num"
            }, null, null, null, null, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    sessionNum = c.getLong(0);
                }
                c.close();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return sessionNum;
    }

    long getUnuploadedEventCount() {
        long eventCount = 0L;
        Cursor c = database.rawQuery("select count(*) from events where metrics_id is NULL", null);
        if (c != null) {
            if (c.moveToFirst()) {
                eventCount = c.getLong(0);
            }
            c.close();
        }
        return eventCount;
    }

    /**
     * Same increment-then-read transaction as incrementSessionNum, applied to last_upload_num.
     */
    long incrementUploadNum() {
        long uploadNum = 0L;
        database.beginTransaction();
        try {
            database.execSQL("UPDATE information SET last_upload_num = (last_upload_num + 1)");
            Cursor c = database.query("information", new String[]{
                "last_upload_num"
            }, null, null, null, null, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    uploadNum = c.getLong(0);
                }
                c.close();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return uploadNum;
    }

    /**
     * Set in onCreate to the creation time in whole seconds since the epoch; 0 if no row is read.
     */
    long getPersistedTime() {
        long persistedTime = 0L;
        Cursor c = database.query("information", new String[]{
            "persisted_time"
        }, null, null, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                persistedTime = c.getLong(0);
            }
            c.close();
        }
        return persistedTime;
    }

    /**
     * Returns the new row ID, which is the autoincremented metrics_id used to stamp events, or -1
     * on failure.
     */
    long insertHeadMetrics(String headMetricsStr, long uploadNum) {
        ContentValues values = new ContentValues();
        values.put("json_str", headMetricsStr);
        values.put("upload_num", uploadNum);
        return database.insert("head_metrics", null, values);
    }

    /**
     * Stamps every pending event with metricsId. update returns the count of changed rows, never
     * negative, so this is true even when no event was pending.
     */
    boolean markEventsWithMetrics(long metricsId) {
        ContentValues values = new ContentValues();
        values.put("metrics_id", metricsId);
        return database.update("events", values, "metrics_id is NULL", null) >= 0L;
    }

    String getMetricsJson() {
        // Merges headers and events, sorts by metrics_id and then by the constant 0 for headers
        // and 1 for events, so each header comes before its own events. SQLite sorts NULL first,
        // so unstamped events come before every group. Column 0 is the JSON text, appended with no
        // separator.
        Cursor c = database.rawQuery("SELECT * FROM (SELECT h.json_str As 'json', h.metrics_id as 'id', 0 FROM head_metrics h UNION ALL SELECT e.json_str as 'json', e.metrics_id as 'id', 1 FROM events e) ORDER BY 2, 3", null);
        StringBuilder builder = new StringBuilder();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    builder.append(c.getString(0));
                } while (c.moveToNext());
            }
            c.close();
        }
        return builder.toString();
    }

    /**
     * Deletes stamped events and every header in one transaction; events with NULL metrics_id stay
     * for the next upload. Returns true whenever no exception is thrown.
     */
    boolean clearMetrics() {
        database.beginTransaction();
        try {
            database.delete("events", "metrics_id IS NOT NULL", null);
            database.delete("head_metrics", null, null);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return true;
    }

    /**
     * True only when the stored value is exactly 1.
     */
    boolean isActivated() {
        int activated = 0;
        Cursor c = database.query("information", new String[]{
            "activated"
        }, null, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
            activated = c.getInt(0);
            c.close();
        }
        return activated == 1;
    }

    boolean isAppActivated() {
        int activated = 0;
        Cursor c = database.query("information", new String[]{
            "app_activated"
        }, null, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
            activated = c.getInt(0);
            c.close();
        }
        return activated == 1;
    }

    boolean setActivated() {
        ContentValues values = new ContentValues();
        values.put("activated", 1);
        int rows = database.update("information", values, null, null);
        return rows > 0;
    }

    boolean setAppActivated() {
        ContentValues values = new ContentValues();
        values.put("app_activated", 1);
        int rows = database.update("information", values, null, null);
        return rows > 0;
    }

    /**
     * Falls back to "{}" when the stored value is NULL or empty, so callers never get null or an
     * empty string.
     */
    public String getSuperProperties() {
        String superPropertiesString = "{}";
        Cursor c = database.query("information", new String[]{
            "super_properties"
        }, null, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
            superPropertiesString = c.getString(0);
            c.close();
        }

        if (superPropertiesString == null || superPropertiesString.equals("")) {
            superPropertiesString = "{}";
        }
        return superPropertiesString;
    }

    boolean setSuperProperties(String superProperties) {
        ContentValues values = new ContentValues();
        values.put("super_properties", superProperties);
        return database.update("information", values, null, null) > 0L;
    }

    /**
     * Schema version 4 in mobidroid.sqlite; SQLiteOpenHelper calls onCreate for a new file and
     * onUpgrade when the stored version is lower.
     */
    private static final class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context) {
            super(context, "mobidroid.sqlite", null, 4);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // auto_vacuum only takes effect when set before the first table is created, so it runs
            // first; FULL shrinks the file as rows are deleted.
            sqLiteDatabase.execSQL("PRAGMA auto_vacuum = FULL;");
            sqLiteDatabase.execSQL("PRAGMA foreign_keys = ON;");
            sqLiteDatabase.execSQL("CREATE TABLE head_metrics (metrics_id INTEGER PRIMARY KEY AUTOINCREMENT, upload_num INTEGER, json_str TEXT)");
            sqLiteDatabase.execSQL("CREATE TABLE events (event_id INTEGER PRIMARY KEY AUTOINCREMENT, metrics_id INTEGER, json_str TEXT NOT NULL)");
            sqLiteDatabase.execSQL("CREATE TABLE information (scheme_version INTEGER PRIMARY KEY, last_upload_num INTEGER, last_session_num INTEGER, last_session_start INTEGER, last_close_event_id INTEGER, last_close_event_json TEXT, app_key CHAR(64), opt_out BOOLEAN, persisted_time INTEGER, activated BOOLEAN, super_properties TEXT , user_id TEXT , app_activated BOOLEAN)");
            // Seeds the single information row that every setter updates; unlisted columns such as
            // last_session_start and app_key start as NULL.
            sqLiteDatabase.execSQL("INSERT INTO information (scheme_version, last_upload_num, last_session_num, opt_out, persisted_time, activated, super_properties, user_id , app_activated) values (4, 0, 0, 0, 0, 0, '{}','', 0)");

            ContentValues values = new ContentValues();
            // Creation time in seconds, not milliseconds.
            values.put("persisted_time", System.currentTimeMillis() / 1000);
            sqLiteDatabase.update("information", values, null, null);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            Logger.debug(OpenHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + "...");
            if( oldVersion < 2 ) {
                try {
                    sqLiteDatabase.beginTransaction();
                    sqLiteDatabase.execSQL("ALTER TABLE information ADD activated BOOLEAN");
                    sqLiteDatabase.execSQL("UPDATE information set activated = 0");
                    sqLiteDatabase.execSQL("UPDATE information set scheme_version = 2");
                    sqLiteDatabase.setTransactionSuccessful();
                } finally {
                    sqLiteDatabase.endTransaction();
                }
            }

            if ( oldVersion < 3 ) {
                try {
                    sqLiteDatabase.beginTransaction();
                    sqLiteDatabase.execSQL("ALTER TABLE information ADD super_properties TEXT");
                    sqLiteDatabase.execSQL("ALTER TABLE information ADD app_activated BOOLEAN");
                    sqLiteDatabase.execSQL("UPDATE information set app_activated=0,super_properties='{}'");
                    sqLiteDatabase.execSQL("UPDATE information set scheme_version = 3");
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.debug("DA.DatabaseHelper", "Upgrading abort: " + e.getLocalizedMessage());
                } finally {
                    sqLiteDatabase.endTransaction();
                }
            }

            if ( oldVersion < 4 ) {
                try {
                    sqLiteDatabase.beginTransaction();
                    sqLiteDatabase.execSQL("ALTER TABLE information ADD user_id TEXT");
                    sqLiteDatabase.execSQL("UPDATE information set user_id=''");
                    sqLiteDatabase.execSQL("UPDATE information set scheme_version = 4");
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.debug("DA.DatabaseHelper", "Upgrading abort: " + e.getLocalizedMessage());
                } finally {
                    sqLiteDatabase.endTransaction();
                }
            }

        }
    }
}
