/*
 * A null context or an empty URL makes each method return silently. openUrl hands the link to
 * WebViewActivity.startWebViewWithMore with true, while open fires an ACTION_VIEW intent, and
 * openDownloadUrl behaves exactly like open.
 */
package com.netease.newapp.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newapp.common.web.WebViewActivity;

import timber.log.Timber;

/**
 * Opens links: in the app's web page (openUrl), or outside the app (browser, download page).
 */
public class AppNavigator {

    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        WebViewActivity.startWebViewWithMore(context, url, true);
    }

    public static void open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.e(e.getMessage());
        }
    }

    public static void openDownloadUrl(Context context, String url) {
        open(context, url);
    }
}
