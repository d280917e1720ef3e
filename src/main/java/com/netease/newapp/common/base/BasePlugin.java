package com.netease.newapp.common.base;

/**
 * Other name of {@link PluginBase}, used by the share module's plugin.
 */
public abstract class BasePlugin extends PluginBase {
}
