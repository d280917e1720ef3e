/*
 * Declares an empty public interface with no methods.
 */
package com.netease.nrtc.engine.context;

public interface EngineContext {
}
