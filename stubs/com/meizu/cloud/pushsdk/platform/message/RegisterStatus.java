/* Stand-in for Meizu push's status type (com.meizu.cloud.pushsdk.platform.message), which can't be had here: the
 * push id the service reports. */
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
