package com.tencent.qcloud.core.common;

/** Stand-in for the Tencent COS SDK (not served here): a failure on the client side. */
public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }
}
