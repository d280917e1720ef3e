/* Stand-in for the IM UI kit (NimUIKit and its helpers), which can't be had here: names
 * shown for accounts. The stand-in has no user-info provider, so the account id is shown. */
package com.netease.nim.uikit.uinfo;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class UserInfoHelper {

    public static String getUserTitleName(String account, SessionTypeEnum sessionType) {
        return account;
    }
}
