package com.netease.nrtc.rec;

/**
 * 本地录制接口
 * <p>
 *     本地录制指的是将本地和远端用户的音视频数据录制下来。
 * </p>
 * <p>
 *     本地录制有以下特性：
 *     <ul>
 *         <li>1、可以分别开启或停止单个用户的音视频录制</li>
 *         <li>2、可以单独开启或停止音频录制</li>
 *         <li>3、当SDK检测到本地存储空间过低时，会触发相应回调，开发者可做提示</li>
 *     </ul>
 * </p>
 * <p>
 *     使用步骤：
 *     <ol>
 *         <li>准备 {@link RecordEventListener} 和 {@link RecordListener} 回调</li>
 *         <li>打开本地录制开关, 调用
 *               {@link #initialize(RecordEventListener, RecordListener, String recordPath)}</li>
 *         <li>设置单个本地或远端用户的录制开关,
 *               如{@link #startUserRecording(long uid)}, {@link #stopUserRecording(long uid)}</li>
 *         <li>设置音频录制的开关，如{@link #startAudioRecording()}, {@link #stopAudioRecording()}</li>
 *         <li>关闭录制开关, 调用 {@link #release()}</li>
 *     </ol>
 * </p>
 *
 */
public interface LocalRecorder {

    /**
     * 录制事件回调
     *
     */
    interface RecordEventListener {

        /**
         * 设置单个用户录制
         *
         * @param uid             用户ID
         * @param nativeRtcEngine 本地录制的native句柄，为0时表示停止录制
         * @return 是否调用成功
         */
        boolean setUserRecording(long uid, long nativeRtcEngine);

        /**
         * 设置音频录制
         *
         * @param nativeRtcEngine 本地录制的native句柄，为0时表示停止录制
         * @return 是否调用成功
         */
        boolean setAudioRecording(long nativeRtcEngine);
    }

    /**
     * 监听磁盘空间不足事件.
     *
     */
    interface RecordListener {
        /**
         * 磁盘空间不足会触发该方法调用.
         *
         * @param space 剩余空间
         */
        void onStorageLow(long space);
    }

    /**
     * 初始化本地录制资源
     *
     * @param listener 事件监听器
     * @param recordListener 磁盘监控回调接口
     * @param path 保存录制文件的路径
     * @return 是否初始化成功
     */
    boolean initialize(RecordEventListener listener, RecordListener recordListener, String path);


    /**
     * 开始某个单独用户的录制
     *
     * @param uid 用户ID
     * @return 是否成功
     */
    boolean startUserRecording(long uid);

    /**
     * 停止某个单独用户的录制
     *
     * @param uid 用户ID
     * @return 是否成功
     */
    boolean stopUserRecording(long uid);
    /**
     * 开始音频录制.
     *
     * @return 是否成功
     */
    boolean startAudioRecording();

    /**
     * 停止音频录制.
     *
     * @return 是否成功
     */
    boolean stopAudioRecording();


    /**
     * 释放本地录制资源
     */
    void release();


}
