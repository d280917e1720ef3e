/*
 * Adds nothing to IVideoCapturer.CapturerObserver; capturers cast their observer to this type.
 */
package com.netease.nrtc.video.capture;

import com.netease.nrtc.sdk.common.IVideoCapturer;

public interface VideoCapturerObserver extends IVideoCapturer.CapturerObserver {

}
