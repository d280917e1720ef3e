/*
 * Empty class with no fields or methods.
 */
package com.netease.newapp.sink.privatemsg;

public class PrivateMsgActions {
}
