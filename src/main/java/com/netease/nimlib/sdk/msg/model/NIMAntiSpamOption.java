/*
 * Anti-spam settings as public fields: a config id and content that start null, and an enable flag
 * that starts true.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class NIMAntiSpamOption implements Serializable {
    public String antiSpamConfigId;
    public String content;
    public boolean enable = true;
}
