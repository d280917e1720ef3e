package com.netease.newapp.nim.search;

/**
 * Contract of the private-message contact search: the presenter hands its results to a ChatNavigator.
 */
public interface ContactSearchApi {

    interface ChatNavigator {
        /** A session was opened on the server: show the chat with accid. */
        void openChat(int dialogueId, String accid);

        void showError(String message);
    }
}
