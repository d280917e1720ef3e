/*
 * Registers the device with Google Cloud Messaging for one sender ID and passes the resulting
 * registration ID to the rest of the app. registerPush saves the context and sender ID in static
 * fields and checks for Play Services. It then starts a background task that loads the
 * GoogleCloudMessaging instance by reflection and calls register. The task persists the ID
 * together with the app version code, then broadcasts it to this package from the main thread.
 * Every method reads the shared static m_ctx, so registerPush has to run before any of them.
 */
package com.netease.inner.pushclient.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.netease.keep.guard.PushClientGuardian;
import com.netease.inner.pushclient.PushClientReceiver;
import com.netease.inner.pushclient.PushManager;
import com.netease.push.utils.PushLog;

import java.lang.reflect.Method;

public class PushClient {
    private static final String TAG = "NGPush_Gcm" + PushClient.class.getSimpleName();
    /**
     * Set by registerPush, then read by the background task, the storage code and the broadcast;
     * it is held statically for the life of the process.
     */
    private static Context m_ctx;
    // GoogleCloudMessaging instance, loaded via reflection
    private static Object m_gcm;
    /**
     * Stays null until a register call succeeds. A later attempt that throws leaves the earlier
     * value in place, and onPostExecute broadcasts whatever value is here.
     */
    private static String m_regid;
    /**
     * Passed to register as the only element of the sender array.
     */
    private static String m_senderID = "";

    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Key for the version code saved at registration time, so getRegistrationID can treat an ID
     * saved under another app version as absent.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";

    // 注册守护器，避免自家的proguard工具误将PushClientGuardian去除
    private void patchPlaceholder() {
        PushLog.i(TAG, PushClientGuardian.class.getSimpleName());
    }
    /**
     * 注册Push
     * 注意：这个regid的广播是异步的
     * @param ctx : 必须是Application的Context，否则可能导致内存泄露
     */
    public static void registerPush(Context ctx, String senderid) {
        PushLog.i(TAG, String.format("registerPush, senderid:%s", senderid));
        // These statics must be set before the task starts, because doInBackground reads them on a
        // worker thread.
        m_ctx = ctx;
        m_senderID = senderid;
        // Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        if ( GCM.getInst().isGooglePlayServicesAvailable(ctx) ) {
                registerInBackground();
        } else {
            PushLog.e(TAG, "No valid Google Play Services APK found.");
        }
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    private static void registerInBackground() {
        PushLog.i(TAG, "registerInBackground");
        // doInBackground runs the reflective register call off the main thread; onPostExecute then
        // runs on the main thread once it returns.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                PushLog.i(TAG, "registerInBackground, m_senderID:"+m_senderID);
                String msg = "";
                // The instance is created once and reused by later registrations. If the class
                // cannot be loaded or getInstance fails, the task returns an empty message and
                // nothing is stored.
                if (m_gcm == null) {
                    try {
                        Class class_GoogleCloudMessaging = Class.forName("com.google.android.gms.gcm.GoogleCloudMessaging");
                        Method getInstanceMethod = class_GoogleCloudMessaging.getMethod("getInstance", Context.class);
                        m_gcm = getInstanceMethod.invoke(null, m_ctx);
                    } catch (Exception ex) {
                        PushLog.e(TAG, "GoogleCloudMessaging.getInstance error:" + ex);
                        ex.printStackTrace();
                        return msg;
                    }
                }
                try {
                    // register takes String varargs, so the sender array is wrapped in an Object
                    // array; invoke then passes it as one argument instead of spreading its
                    // elements.
                    Method registerMethod = m_gcm.getClass().getMethod("register", String[].class);
                    m_regid = (String)registerMethod.invoke(m_gcm, new Object[]{
                            new String[] {m_senderID}
                    });
                    msg = "Device registered, regid=" + m_regid;
                    PushLog.e(TAG, msg);
                } catch (Exception ex) {
                    PushLog.e(TAG, "register error:" + ex);
                    ex.printStackTrace();
                    return msg;
                }
                // Persist the regID - no need to register again.
                storeRegistrationID();
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // 设备已注册才广播设备ID
                if (!TextUtils.isEmpty(m_regid)) {
                    broadcastRegid(m_regid);
                }
            }
        }.execute();
    }

    // Stores the registration ID and the app versionCode in the application's
    // {@code SharedPreferences}.
    private static void storeRegistrationID() {
        //gcm推送服务
        PushManager.getInstance().setRegistrationID(m_ctx, "gcm", m_regid);

        final int appVersion = getAppVersion(m_ctx);
        PushLog.i(TAG, "Saving regid on app version " + appVersion);
        final SharedPreferences.Editor editor = getGCMPreferences(m_ctx).edit();
        editor.putString(PROPERTY_REG_ID, m_regid);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously; this method is called from doInBackground, so the write
        // happens off the main thread.
        editor.commit();
    }

    private static void broadcastRegid(final String regid) {
        // Carries the ID under "devid" and is limited to this app's package.
        final Intent intent = PushClientReceiver.createNewIDIntent();
        intent.putExtra("devid", regid);
        intent.setPackage(m_ctx.getPackageName());
        PushLog.d(TAG, "broadcastRegid:" + regid);
        m_ctx.sendBroadcast(intent);
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private static SharedPreferences getGCMPreferences(final Context context) {
        // The preference file is named after the GCM class's simple name and is private to the
        // app.
        return context.getSharedPreferences(
                GCM.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(final Context context) {
        try {
            final PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (final Exception e) {
            // Any lookup failure is rethrown unchecked to the caller.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * @return Registration ID, or empty string if there is no existing registration ID.
     */
    private static String getRegistrationID() {
        //gcm推送服务
        final String regid = PushManager.getInstance().getRegistrationID(m_ctx, "gcm");
        if (TextUtils.isEmpty(regid)) {
            PushLog.e(TAG, "regid is empty");
            return "";
        }

        // Integer.MIN_VALUE as the default means a missing saved version never equals a real
        // version code. Likewise, a saved version of 12 against a current version of 13 returns
        // "", so a new registration is needed.
        final int registeredVersion = getGCMPreferences(m_ctx).getInt(
                PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        final int currentVersion = getAppVersion(m_ctx);
        if (registeredVersion != currentVersion) {
            PushLog.e(TAG, "App version changed.");
            return "";
        }
        return regid;
    }

}
