/*
 * Static entry point that cannot be instantiated and hands out the chat-room service and its
 * observer interface, both looked up from NIMClient by interface class; main only prints a
 * greeting line.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;

/**
 * 聊天室入口
 */
public final class NIMChatRoomSDK {
    private NIMChatRoomSDK() {
    }

    /**
     * 获取聊天室服务接口
     * @return 聊天室服务接口
     */
    public static ChatRoomService getChatRoomService() {
        return NIMClient.getService(ChatRoomService.class);
    }

    /**
     * 获取聊天室服务监听接口
     * @return 聊天室服务监听接口
     */
    public static ChatRoomServiceObserver getChatRoomServiceObserve() {
        return NIMClient.getService(ChatRoomServiceObserver.class);
    }

    public static void main(String[] args) {
        System.out.println("Hello, NIM Android SDK!");
    }
}
