package com.tencent.cos.xml.transfer;

/** Stand-in for the Tencent COS SDK (not served here). */
public enum TransferState {
    IN_PROGRESS, COMPLETED, FAILED
}
