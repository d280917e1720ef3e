/*
 * Declares the callbacks the player attention view receives after a follow change, each carrying
 * the entity and its row position, on top of BaseView2.
 */
package com.netease.newapp.ui.attension.player;

import com.netease.newapp.common.base.BaseView2;
import com.netease.newapp.common.entity.attention.AttentionPlayerEntity;

public class AttentionPlayerContract {
    interface View2<T> extends BaseView2<T> {
        void onAttentionSuccess(AttentionPlayerEntity entity, int position);

        void onAttentionError(AttentionPlayerEntity entity, int position, int errorCode);
    }
}
