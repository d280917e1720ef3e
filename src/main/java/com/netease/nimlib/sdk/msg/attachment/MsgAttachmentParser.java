/*
 * Serializable hook that builds a MsgAttachment from its string form, so a parser can travel with
 * serialized objects.
 */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String str);
}
