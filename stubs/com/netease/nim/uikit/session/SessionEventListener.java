/* Stand-in for the IM UI kit (NimUIKit and its helpers), which can't be had here: clicks
 * on avatars in a chat. */
package com.netease.nim.uikit.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface SessionEventListener {
    void onAvatarClicked(Context context, IMMessage message);

    void onAvatarLongClicked(Context context, IMMessage message);
}
