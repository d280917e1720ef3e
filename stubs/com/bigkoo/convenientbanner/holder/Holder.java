/* Stand-in for Holder (com.bigkoo.convenientbanner.holder), which no registry here serves: only the members this project calls. */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/** Creates the view of one banner page and fills it with that page's data. */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
