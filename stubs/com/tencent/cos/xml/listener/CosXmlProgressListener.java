package com.tencent.cos.xml.listener;

/** Stand-in for the Tencent COS SDK (not served here): bytes moved so far out of the total. */
public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
