/*
 * Groups the callback type that the presenter uses to report start data back to its screen.
 */
package com.netease.newapp.ui.start;

import com.netease.newapp.common.base.SimpleCallback;

public class StartContract {

    interface StartCallback<T> extends SimpleCallback<T> {
    }

}
