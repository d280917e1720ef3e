/* Stand-in for AlignItems (com.google.android.flexbox), which no registry here serves: only the members this project calls. */
package com.google.android.flexbox;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** How items sit across a line: at its top, or stretched to its height (the default). */
@IntDef({AlignItems.FLEX_START, AlignItems.STRETCH})
@Retention(RetentionPolicy.SOURCE)
public @interface AlignItems {
    int FLEX_START = 0;
    int STRETCH = 4;
}
