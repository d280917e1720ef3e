/*
 * Empty marker interface that the exposed SDK types implement or extend.
 */
package com.netease.loginapi.expose;

public interface Reserved {
}
