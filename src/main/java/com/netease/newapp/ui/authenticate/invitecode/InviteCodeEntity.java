/*
 * One invite-code item in the list that an ApiResponse carries.
 */
package com.netease.newapp.ui.authenticate.invitecode;

public class InviteCodeEntity {
    public String inviteCode;
    public String inviteTitle;
    public int likeNum;
    public int totalNum;
}
