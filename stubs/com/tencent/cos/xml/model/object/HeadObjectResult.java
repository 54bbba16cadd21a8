package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlResult;

/** Stand-in for the Tencent COS SDK (not served here). */
public class HeadObjectResult extends CosXmlResult {
    public HeadObjectResult(int httpCode, String httpMessage) {
        super(httpCode, httpMessage);
    }
}
