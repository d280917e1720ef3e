/*
 * Abstract base for handlers of server-sent commands. A subclass reads its own fields from the
 * incoming buffer in process. The header set through setResponse and the integer given to setExtra
 * are kept on the instance. The status queries (isHttpOk, isSuccess, isCompleted and the code
 * getters) all read that stored header, so before setResponse they fall back to defaults such as
 * HTTP 500. Result groups a header copy with an unpacked packet and a status.
 */
package com.netease.nimlib.protocol.command;

import com.netease.nimlib.net.packet.PacketHeader;
import com.netease.nimlib.net.packet.codec.Unpack;

/**
 * 服务端命令的处理程序
 */
public abstract class Command {

    /**
     * Integer hint supplied through setExtra; this class only stores it and returns it.
     */
    protected int extra;

    /**
     * 解析服务端下发的命令
     *
     * @param buffer 输入缓冲
     */
    public abstract Unpack process(Unpack buffer) throws Exception;

    /**
     * 设置额外参数
     *
     * @param hint 附加的参数
     */
    public final void setExtra(int hint) {
        extra = hint;
    }

    /**
     * 设置收到的响应包
     *
     * @param response 响应包
     */
    public final void setResponse(PacketHeader response) {
        this.response = response;
    }

    /**
     * 获取响应包
     *
     * @return 包的实例
     */
    public final PacketHeader getResponse() {
        return response;
    }

    /**
     * True only when isRetryable is false and the header reports HTTP 200; with the default
     * isRetryable this is the same as isHttpOk.
     */
    public final boolean isCompleted() {
        return !isRetryable() && isHttpOk();
    }

    /**
     * 获取额外参数的值
     *
     * @return 额外参数
     */
    public final int getExtra() {
        return extra;
    }

    // 判断是否需要重试
    protected boolean isRetryable() {
        // A subclass that overrides this to return true makes isCompleted false whatever the HTTP
        // code is.
        return false;
    }

    /**
     * 判断响应码是否为200
     *
     * @return true代表响应码为200，否则不是
     */
    public final boolean isHttpOk() {
        return response != null && response.getHttpCode() == 200;
    }

    /**
     * 判断返回的响应是否正常
     *
     * @return true代表返回码为OK，否则失败
     */
    public final boolean isSuccess() {
        return response != null && response.getResultCode() == 0;
    }

    // 返回结果值
    public final short getResultCode() {
        // Without a header this returns 0, even though isSuccess returns false in that case.
        return response != null ? response.getResultCode() : 0;
    }

    // 获取状态值
    public final byte getStatus() {
        return response != null ? response.getStatus() : 0;
    }

    // 获取HTTP状态
    public final short getHttpCode() {
        // The default of 500 means a command with no header never reads as HTTP 200.
        return response != null ? response.getHttpCode() : 500;
    }

    /**
     * 响应包及其相关信息
     */
    public static final class Result {

        public PacketHeader response;
        public Unpack packet;
        public int status;

        /**
         * Returns null when response is null; otherwise it takes response.copy() and overwrites
         * its code with status. packet is left null and the int status field keeps its default of
         * 0.
         */
        public static Result fromResponse(PacketHeader response, short status) {
            Result result = null;
            if (response != null) {
                result = new Result();
                result.response = response.copy();
                result.response.setCode(status);
            }
            return result;
        }
    }

    // 回应包
    protected PacketHeader response;
}
