/*
 * Groups the screen's callback type, a SimpleCallback specialisation that adds no methods.
 */
package com.netease.newapp.ui.gameplatform;

import com.netease.newapp.common.base.SimpleCallback;

public class GamePlatFormContract {

    interface DataCallback<T> extends SimpleCallback<T> {

    }
}
