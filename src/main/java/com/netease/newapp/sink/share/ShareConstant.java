/*
 * Lists the pages a share can be started from.
 */
package com.netease.newapp.sink.share;

public class ShareConstant {
    public enum ShareFrom {
        FROM_APPRECIATE,
        FROM_GAME_DETAIL,
        FROM_OTHER_PAGE,
        FROM_ARTICLE_DETIAL,
        FROM_PIC_SET,
    }
}
