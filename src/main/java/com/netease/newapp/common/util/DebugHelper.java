/*
 * Caches whether the app is debuggable, read once from the application info flags.
 */
package com.netease.newapp.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class DebugHelper {
    private static Boolean debugFlag = null;

    public static boolean isDebug(){
            // Reports false until initialize has run.
            return null == debugFlag ? false : debugFlag;
    }

    public static void initialize(Context context){
        // Only the first call computes the flag; later calls keep it, even when given another
        // context.
        if (null == debugFlag) {
            debugFlag = context.getApplicationInfo() != null
            && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            Log.e("DebugHelper",debugFlag +": isdebug");

        }
    }

}
