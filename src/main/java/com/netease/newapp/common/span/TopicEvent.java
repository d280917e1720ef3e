/*
 * Carries a single string, posted on EventBus by TopicSpan and UrlSpan clicks.
 */
package com.netease.newapp.common.span;

//	处理话题的点击事件
	
public class TopicEvent {
	public String topic;
	
	public TopicEvent(String topic) {
		this.topic = topic;
	}
}
