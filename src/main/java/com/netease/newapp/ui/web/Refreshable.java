/*
 * Lets callers trigger refresh() on any implementer without knowing its type.
 */
package com.netease.newapp.ui.web;

public interface Refreshable {
    void refresh();
}
