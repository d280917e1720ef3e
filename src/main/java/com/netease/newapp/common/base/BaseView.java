/*
 * Adds no methods, so views inherit SimpleCallback's default chain unchanged.
 */
package com.netease.newapp.common.base;

public interface BaseView<T> extends SimpleCallback<T> {
}
