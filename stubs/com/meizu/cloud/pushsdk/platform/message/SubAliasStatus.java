/* Stand-in for Meizu push's status type (com.meizu.cloud.pushsdk.platform.message), which can't be had here: the
 * receiver only logs it. */
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
