/*
 * Empty marker object; AttentionActivity creates one in onStop and passes it to EventBus.getDefault().post.
 */
package com.netease.newapp.ui.attension;

public class AttentionEvent {

}
