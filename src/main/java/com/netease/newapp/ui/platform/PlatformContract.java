/*
 * Groups the activity-side view contract; View2 adds nothing beyond SimpleCallback.
 */
package com.netease.newapp.ui.platform;

import com.netease.newapp.common.base.SimpleCallback;

public class PlatformContract {
    interface View2 extends SimpleCallback {
    }
}
