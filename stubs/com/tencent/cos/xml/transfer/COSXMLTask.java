/*
 * Runs a transfer's work on a new thread. It reports IN_PROGRESS, then COMPLETED or FAILED, to the
 * state listener. The outcome goes to the result listener when the work ends, or when that
 * listener is set, if that comes later. Progress and state are not kept, so listeners set after
 * they fire miss them.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the Tencent COS SDK (not served here): a transfer on its own thread. Callers set the listeners after it has
 * started, so the outcome is kept for a result listener that comes later.
 */
public abstract class COSXMLTask {
    interface Work {
        void run() throws CosXmlClientException, CosXmlServiceException;
    }

    private final CosXmlRequest request;
    private volatile CosXmlProgressListener progressListener;
    private volatile TransferStateListener stateListener;
    private CosXmlResultListener resultListener;
    private boolean done;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;

    COSXMLTask(String bucket, String cosPath) {
        request = new CosXmlRequest(bucket, cosPath);
    }

    void start(Work work) {
        new Thread(() -> {
            state(TransferState.IN_PROGRESS);
            try {
                work.run();
            } catch (CosXmlClientException e) {
                clientException = e;
            } catch (CosXmlServiceException e) {
                serviceException = e;
            }
            state(clientException == null && serviceException == null ? TransferState.COMPLETED : TransferState.FAILED);
            CosXmlResultListener listener;
            synchronized (this) {
                done = true;
                listener = resultListener;
            }
            if (listener != null) {
                deliver(listener);
            }
        }).start();
    }

    void copy(File from, File to) throws CosXmlClientException {
        try {
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new CosXmlClientException(10002, "copying " + from + " to " + to + " failed: " + e, e);
        }
        CosXmlProgressListener listener = progressListener;
        if (listener != null) {
            // This stub reports progress once, at full length, instead of as the bytes move.
            listener.onProgress(to.length(), to.length());
        }
    }

    private void state(TransferState state) {
        TransferStateListener listener = stateListener;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    private void deliver(CosXmlResultListener listener) {
        if (clientException != null || serviceException != null) {
            listener.onFail(request, clientException, serviceException);
        } else {
            listener.onSuccess(request, new CosXmlResult(200, "OK"));
        }
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        synchronized (this) {
            resultListener = listener;
            if (!done) {
                return;
            }
        }
        deliver(listener);
    }
}
