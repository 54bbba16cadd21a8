package com.tencent.cos.xml.transfer;

/** Stand-in for the Tencent COS SDK (not served here). The local folder needs no transfer settings. */
public class TransferConfig {
    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
