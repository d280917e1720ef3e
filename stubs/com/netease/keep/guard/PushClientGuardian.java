/* Stand-in for the push client core's keep-alive guard (com.netease.keep.guard), which can't be had here: the
 * vendor adapters only name the class. */
package com.netease.keep.guard;

public class PushClientGuardian {
}
