/*
 * Empty marker object; AttentionActivity creates one in onStop and passes it to c.a().c.
 */
package com.netease.newapp.ui.attension;

public class AttentionEvent {

}
