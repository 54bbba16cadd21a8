package com.tencent.cos.xml.transfer;

/** Stand-in for the Tencent COS SDK (not served here): a copy from a local file to the service. */
public class COSXMLUploadTask extends COSXMLTask {
    COSXMLUploadTask(String bucket, String cosPath) {
        super(bucket, cosPath);
    }
}
