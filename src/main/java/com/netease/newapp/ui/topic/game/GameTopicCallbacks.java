/*
 * Holds Callback2, the SimpleCallback type that GameTopicFragment implements.
 */
package com.netease.newapp.ui.topic.game;

import com.netease.newapp.common.base.SimpleCallback;

public class GameTopicCallbacks {

    interface Callback2<T> extends SimpleCallback<T> {
    }
}
