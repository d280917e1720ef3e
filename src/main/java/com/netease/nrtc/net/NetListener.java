/*
 * Empty marker type; NetEngine implements it and passes itself to Netlib.create.
 */
package com.netease.nrtc.net;

public interface NetListener {
}
