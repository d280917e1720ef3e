package com.netease.newapp.tools.callback;

/**
 * Represents an action with zero arguments.
 */
public interface Action2<T> {
    /**
     * Execute action
     */
    void execute();
}
