/* Stand-in for the IM UI kit (NimUIKit and its helpers), which can't be had here: the
 * avatar view. The stand-in has no user-info provider or avatar loader, so loadBuddyAvatar only
 * records the account and clears the image. */
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HeadImageView extends ImageView {

    private String account;

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadBuddyAvatar(String account) {
        this.account = account;
        setImageDrawable(null);
    }

    public String getAccount() {
        return account;
    }
}
