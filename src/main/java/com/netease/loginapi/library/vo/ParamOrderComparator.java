/*
 * Orders name/value pairs by where each name sits in the given order array, so sorted pairs follow
 * that fixed sequence.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.util.Commons;
import com.netease.urs.android.http.NameValuePair;

import java.util.Comparator;

class ParamOrderComparator implements Comparator {

    final SortedParams owner;

    final String[] order;

    ParamOrderComparator(SortedParams owner, String[] order) {
        this.owner = owner;
        this.order = order;
    }

    /**
     * The result is the difference of the two positions: if indexInArray gives 2 for a and 0 for
     * b, the result 2 places a after b.
     */
    public int compareParams(NameValuePair a, NameValuePair b) {
        // 按照指定列表
        return Commons.indexInArray(order, a.getName()) -
                Commons.indexInArray(order, b.getName());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareParams((NameValuePair) o1, (NameValuePair) o2);
    }

}
