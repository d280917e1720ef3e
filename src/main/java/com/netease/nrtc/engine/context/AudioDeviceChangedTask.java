/*
 * Carries one audio-device change, the current route and the available devices, to an
 * EngineEventListener. The listener goes to the EventTask base, and dispatch forwards the stored
 * values to onAudioDeviceChanged unchanged.
 */
package com.netease.nrtc.engine.context;

import com.netease.nrtc.engine.rawapi.EngineEventListener;

import java.util.Set;

final class AudioDeviceChangedTask extends RtcEngineImpl.EventTask {

    final RtcEngineImpl engine;
    final int route;
    final Set devices;

    AudioDeviceChangedTask(RtcEngineImpl engineImpl,
                           EngineEventListener listener, int route, Set devices) {
        super(listener);
        engine = engineImpl;
        this.route = route;
        this.devices = devices;
    }

    @Override
    final void dispatch(EngineEventListener listener) {
        listener.onAudioDeviceChanged(route, devices);
    }
}
