/*
 * Keeps only the username of the reply; getExposedData returns it whatever the success flag.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.annotation.SerializedKey;
import com.netease.loginapi.library.DefaultResponse;
import com.netease.loginapi.library.Exposed;

/** Reply of the share-login ticket query (queryLoginInfo.do). */
public class RSSOTickets extends DefaultResponse implements Exposed {
    @SerializedKey("username")
    private String username;

    @Override
    public Object getExposedData(boolean success) {
        return username;
    }
}
