/* Stand-in for the push client core's inner manager (com.netease.inner.pushclient), which can't be had here: keeps
 * each vendor's registration id in the app's preferences. */
package com.netease.inner.pushclient;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void setRegistrationID(Context context, String vendor, String id) {
        context.getSharedPreferences("push_client", Context.MODE_PRIVATE).edit().putString("regid_" + vendor, id).apply();
    }

    public String getRegistrationID(Context context, String vendor) {
        return context.getSharedPreferences("push_client", Context.MODE_PRIVATE).getString("regid_" + vendor, "");
    }
}
