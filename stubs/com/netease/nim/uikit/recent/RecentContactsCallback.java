/* Stand-in for the IM UI kit (NimUIKit and its helpers), which can't be had here: what the app
 * plugs into the recent-contacts screen: the click on a contact and the screen's search. */
package com.netease.nim.uikit.recent;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {
    /** A recent contact was clicked. */
    void onItemClick(Context context, RecentContact recent);

    /** The fragment the screen shows over its list when the search entry is clicked; null hides the entry. */
    Fragment createSearchFragment();
}
