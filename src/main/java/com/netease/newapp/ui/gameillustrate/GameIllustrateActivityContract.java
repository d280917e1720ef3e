/*
 * Defines the view type that the activity presenter receives; it adds nothing to SimpleCallback.
 */
package com.netease.newapp.ui.gameillustrate;

import com.netease.newapp.common.base.SimpleCallback;

public class GameIllustrateActivityContract {
    interface View2 extends SimpleCallback {

    }
}
