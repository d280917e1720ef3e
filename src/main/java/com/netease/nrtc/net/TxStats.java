package com.netease.nrtc.net;

/**
 * Send-side statistics that Netlib.statsTx fills in place. NetEngine keeps one instance and calls
 * reset before each query; the fields are set by the native library, and no Java code reads them.
 */
public class TxStats {

    public void reset() {
    }
}
