package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

/**
 * 频道信息
 */
public interface AVChatChannelInfo extends Serializable {

    /**
     * 创建时间（毫秒）
     *
     * @return 创建时间
     */
    public long getTimetagMs();

}
