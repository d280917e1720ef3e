/*
 * Holds the list screen's callback contract; LoadCallback adds nothing to SimpleCallback beyond
 * its name.
 */
package com.netease.newapp.ui.publictest.list;

import com.netease.newapp.common.base.SimpleCallback;

public class PublicTestContracts {

    interface LoadCallback<T> extends SimpleCallback<T> {
    }
}
