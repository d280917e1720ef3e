/* Stand-in for FlexDirection (com.google.android.flexbox), which no registry here serves: only the members this project calls. */
package com.google.android.flexbox;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The main axis of a flex container; lines run left to right. */
@IntDef({FlexDirection.ROW})
@Retention(RetentionPolicy.SOURCE)
public @interface FlexDirection {
    int ROW = 0;
}
