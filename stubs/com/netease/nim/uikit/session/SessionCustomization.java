/* Stand-in for the IM UI kit (NimUIKit and its helpers), which can't be had here: how a
 * chat screen is customised: background, sticker switch, extra title-bar buttons, and hooks. */
package com.netease.nim.uikit.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Background colour of the message list; 0 keeps the default. */
    public int backgroundColor;

    public boolean withSticker;

    /** Extra buttons on the chat title bar. */
    public ArrayList<OptionsButton> buttons;

    public MsgAttachment createStickerAttachment(String category, String item) {
        return null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public abstract static class OptionsButton implements Serializable {
        private static final long serialVersionUID = 1L;

        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }
}
