/* Stand-in for AlignContent (com.google.android.flexbox), which no registry here serves: only the members this project calls. */
package com.google.android.flexbox;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** How lines share a taller container: packed at its top, or stretched to fill it (the default). */
@IntDef({AlignContent.FLEX_START, AlignContent.STRETCH})
@Retention(RetentionPolicy.SOURCE)
public @interface AlignContent {
    int FLEX_START = 0;
    int STRETCH = 5;
}
