/* Stand-in for FlexWrap (com.google.android.flexbox), which no registry here serves: only the members this project calls. */
package com.google.android.flexbox;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Whether flex items stay on one line or wrap onto new lines. */
@IntDef({FlexWrap.NOWRAP, FlexWrap.WRAP})
@Retention(RetentionPolicy.SOURCE)
public @interface FlexWrap {
    int NOWRAP = 0;
    int WRAP = 1;
}
