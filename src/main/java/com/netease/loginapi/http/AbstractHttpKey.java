/*
 * Makes HttpTask implementations equal when this one's getApi() is non-null and equals the
 * other's, and hashes by that api; a null api falls back to identity hashing.
 */
package com.netease.loginapi.http;

import com.netease.loginapi.UrlPaths;

public abstract class AbstractHttpKey implements UrlPaths, HttpTask {

    @Override
    public boolean equals(Object o) {
        boolean equal;
        if (o instanceof HttpTask) {
            HttpTask other = (HttpTask) o;
            equal = getApi() != null && getApi().equals(other.getApi());
        } else {
            equal = super.equals(o);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return getApi() != null ? getApi().hashCode() : super.hashCode();
    }
}
