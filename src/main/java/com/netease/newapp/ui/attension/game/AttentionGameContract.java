/*
 * Declares the view callbacks the fragment implements: SimpleCallback's data callbacks, plus
 * success and error reports for a follow toggle, keyed by entity and list position.
 */
package com.netease.newapp.ui.attension.game;

import com.netease.newapp.common.base.SimpleCallback;
import com.netease.newapp.common.entity.attention.AttentionGameEntity;

public class AttentionGameContract {

    interface AttentionGameView<T> extends SimpleCallback<T> {

        void onAttentionSuccess(AttentionGameEntity gameEntity, int position);

        void onAttentionError(AttentionGameEntity gameEntity, int position, int errorCode);
    }

}
