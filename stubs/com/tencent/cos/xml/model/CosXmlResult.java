package com.tencent.cos.xml.model;

/** Stand-in for the Tencent COS SDK (not served here): the HTTP status of a successful request. */
public class CosXmlResult {
    public int httpCode;
    public String httpMessage;

    public CosXmlResult(int httpCode, String httpMessage) {
        this.httpCode = httpCode;
        this.httpMessage = httpMessage;
    }
}
