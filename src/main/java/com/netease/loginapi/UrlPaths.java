/*
 * Empty interface that declares no paths or other members.
 */
package com.netease.loginapi;

public interface UrlPaths {
}
