/*
 * Lets a caller switch commenting on or off through setCommentEnabled.
 */
package com.netease.newapp.ui.comment;

public interface LoadingView {
    void setCommentEnabled(boolean enabled);
}
