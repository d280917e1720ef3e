/*
 * Event that carries a topic title and a type code to EventBus subscribers.
 */
package com.netease.newapp.ui.topic;

public class TopicTitleEvent {
    public String title;
    public int type = 0;

    public TopicTitleEvent(String title, int type) {
        this.title = title;
        this.type = type;
    }
}
