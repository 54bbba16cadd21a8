/*
 * Maps each request onto a local folder. It first checks that now falls inside the credentials'
 * time window (403 otherwise), then resolves bucket and cosPath to a file there, giving 404 when
 * the file must exist and does not.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.HeadObjectRequest;
import com.tencent.cos.xml.model.object.HeadObjectResult;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;

/**
 * Stand-in for the Tencent COS SDK (not served here). A local folder stands for the service: the system property
 * ROOT_PROPERTY names it (default: java.io.tmpdir/cos-stub), and an object lives at folder/bucket/cosPath.
 */
public class CosXmlService {
    public static final String ROOT_PROPERTY = "cos.stub.root";
    private final BasicLifecycleCredentialProvider credentialProvider;

    /**
     * This stub ignores the context and config and keeps only the credentials.
     */
    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    public void headObjectAsync(HeadObjectRequest request, CosXmlResultListener listener) {
        new Thread(() -> {
            try {
                objectFile(request.bucket, request.cosPath, true);
                listener.onSuccess(request, new HeadObjectResult(200, "OK"));
            } catch (CosXmlClientException e) {
                listener.onFail(request, e, null);
            } catch (CosXmlServiceException e) {
                listener.onFail(request, null, e);
            }
        }).start();
    }

    /** Checks the provider's credentials as signing a request would, and returns where the object lives. */
    public File objectFile(String bucket, String cosPath, boolean mustExist) throws CosXmlClientException, CosXmlServiceException {
        QCloudLifecycleCredentials credentials;
        try {
            credentials = credentialProvider.getCredentials();
        } catch (QCloudClientException e) {
            throw new CosXmlClientException(10001, "fetching credentials failed: " + e.getMessage(), e);
        }
        long now = System.currentTimeMillis() / 1000;
        if (now < credentials.getStartTime() || now > credentials.getExpiredTime()) {
            throw new CosXmlServiceException(403, "AccessDenied", "request time is outside the credentials' window");
        }
        String root = System.getProperty(ROOT_PROPERTY, new File(System.getProperty("java.io.tmpdir"), "cos-stub").getPath());
        File file = new File(new File(root, bucket), cosPath);
        if (mustExist && !file.isFile()) {
            throw new CosXmlServiceException(404, "NoSuchKey", "no object " + cosPath + " in bucket " + bucket);
        }
        return file;
    }
}
