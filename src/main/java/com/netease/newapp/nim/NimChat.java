/*
 * Static front over NimSessionHelper for the private-message module. Starting a one-to-one chat,
 * IM login and logout, and the total unread count all forward unchanged.
 */
package com.netease.newapp.nim;

import android.content.Context;

import com.netease.newapp.nim.session.NimSessionHelper;

public class NimChat {

    public static void startChat(Context context, String accid, Integer dialogueId) {
        NimSessionHelper.startP2PChat(context, accid, dialogueId);
    }

    public static void login(String accid, String token) {
        NimSessionHelper.login(accid, token);
    }

    public static void logout() {
        NimSessionHelper.logout();
    }

    public static int getUnreadCount() {
        return NimSessionHelper.getTotalUnreadCount();
    }
}
