/* Stand-in for Meizu push's notification builder (com.meizu.cloud.pushsdk.notification, under the name the code
 * uses), which can't be had here: the two icons a receiver sets for the notifications the service shows. */
package com.meizu.cloud.pushsdk.notification;

public class d {
    private int largeIcon;
    private int statusBarIcon;

    public void a(int icon) {
        largeIcon = icon;
    }

    public void b(int icon) {
        statusBarIcon = icon;
    }
}
