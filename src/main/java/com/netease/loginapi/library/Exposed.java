/*
 * Lets a decoded reply name the one value it hands on.
 */
package com.netease.loginapi.library;

public interface Exposed {

    Object getExposedData(boolean success);
}
