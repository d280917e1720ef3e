/*
 * Two mutable flags for whether a share item is shown and usable.
 */
package com.netease.newapp.sink.share;

public class ShareFlags {
    public boolean visible;
    public boolean enabled;
}
