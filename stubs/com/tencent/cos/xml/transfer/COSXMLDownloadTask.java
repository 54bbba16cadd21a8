package com.tencent.cos.xml.transfer;

/** Stand-in for the Tencent COS SDK (not served here): a copy from the service to a local file. */
public class COSXMLDownloadTask extends COSXMLTask {
    COSXMLDownloadTask(String bucket, String cosPath) {
        super(bucket, cosPath);
    }
}
