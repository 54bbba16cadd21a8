package com.tencent.cos.xml.model;

/** Stand-in for the Tencent COS SDK (not served here): a request for the object at cosPath in bucket. */
public class CosXmlRequest {
    public final String bucket;
    public final String cosPath;

    public CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }
}
