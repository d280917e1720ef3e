/*
 * Defines the generic view type that the fragment presenter receives; it only extends
 * SimpleCallback.
 */
package com.netease.newapp.ui.gameillustrate;

import com.netease.newapp.common.base.SimpleCallback;

public class GameIllustrateFragmentContract {
    interface View2<T> extends SimpleCallback<T> {

    }
}
