package com.tencent.cos.xml.transfer;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;

import java.io.File;

/** Stand-in for the Tencent COS SDK (not served here): starts each transfer on its own thread. */
public class TransferManager {
    private final CosXmlService service;

    /**
     * This stub ignores the config argument, unlike the COS SDK, which applies its transfer
     * settings such as multipart thresholds.
     */
    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    public COSXMLDownloadTask download(Context context, String bucket, String cosPath, String saveDir, String saveName) {
        COSXMLDownloadTask task = new COSXMLDownloadTask(bucket, cosPath);
        task.start(() -> task.copy(service.objectFile(bucket, cosPath, true), new File(saveDir, saveName)));
        return task;
    }

    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(bucket, cosPath);
        task.start(() -> {
            if (!new File(srcPath).isFile()) {
                throw new CosXmlClientException(10000, "no local file " + srcPath, null);
            }
            task.copy(new File(srcPath), service.objectFile(bucket, cosPath, false));
        });
        return task;
    }
}
