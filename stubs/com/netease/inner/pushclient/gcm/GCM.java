/* Stand-in for the push client core's GCM check (com.netease.inner.pushclient.gcm), which can't be had here: Google
 * Play services are there when their messaging client class can be loaded (never on this host). */
package com.netease.inner.pushclient.gcm;

import android.content.Context;

public class GCM {
    private static final GCM INSTANCE = new GCM();

    public static GCM getInst() {
        return INSTANCE;
    }

    public boolean isGooglePlayServicesAvailable(Context context) {
        try {
            Class.forName("com.google.android.gms.gcm.GoogleCloudMessaging");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
