/*
 * Contract for message attachments: each one turns itself into a string through toJson, and
 * implementations decide what the flag means.
 */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean flag);
}
