package com.tencent.cos.xml.transfer;

/** Stand-in for the Tencent COS SDK (not served here). */
public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
