/*
 * Maps the active Android network to one of the NETWORK_ constants for Wi-Fi, mobile or none.
 */
package com.netease.nis.bugrpt.collect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkTypes
{
    //网络类型
    public final static int NETWORK_NONE = 0;
    public final static int NETWORK_WIFI = 1;
    public final static int NETWORK_MOBILE = 3;

    private static int getNetworkType(Context context)
    {
        int netType = 0;

        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service, or without an available active network, the result is
        // NETWORK_NONE (0).
        if (conn == null) return netType;

        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info != null && info.isAvailable())
        {
            int type = info.getType();

            // Types other than Wi-Fi and mobile, such as Ethernet, also leave netType at 0.
            if (type == ConnectivityManager.TYPE_WIFI)
            {
                netType = NETWORK_WIFI;
            }
            else if (type == ConnectivityManager.TYPE_MOBILE)
            {
                netType = NETWORK_MOBILE;
            }
        }
        info = null;
        conn = null;

        return netType;
    }
}
