package com.tencent.cos.xml.exception;

/**
 * Stand-in for the Tencent COS SDK (not served here): a request failed on the client side. This stand-in's
 * error codes: 10000 no local file, 10001 no credentials, 10002 copy failed.
 */
public class CosXmlClientException extends Exception {
    public final int errorCode;

    public CosXmlClientException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
