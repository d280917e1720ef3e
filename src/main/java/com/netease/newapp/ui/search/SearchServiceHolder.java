/*
 * Holds SearchService, a package-private typed form of SimpleCallback that adds no members.
 */
package com.netease.newapp.ui.search;

import com.netease.newapp.common.base.SimpleCallback;

public class SearchServiceHolder {
    interface SearchService<T> extends SimpleCallback<T> {

    }
}
