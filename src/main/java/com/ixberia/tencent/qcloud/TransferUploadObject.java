/*
 * Uploads one local file to a bucket. initService stores the model, builds an HTTPS CosXmlService
 * whose credential provider reads that model, and then starts a TransferManager upload from
 * updateFilePath to cosPath. Progress is only logged. The outcome goes to
 * CosSDK.cosSDK.CallPutData as "true" for 2xx or as error JSON, and a failure's message is also
 * sent to Unity through CallUnityLog. Each instance handles one upload.
 */
package com.ixberia.tencent.qcloud;

import android.content.Context;
import android.util.Log;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferUploadObject {

    /**
     * This upload's own model: its credential provider reads it, so a later upload can't replace it.
     */
    private CosModel model;
    private Context context;
    private CosXmlService cosXmlService;


    private void transferUploadFile() {

        // Each upload gets default transfer settings and a fresh TransferManager tied to this
        // instance's service.
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        String bucket = model.getBucket();
        String cosPath = model.getCosPath();
        String srcPath = model.getUpdateFilePath();

        // The path is wrapped in a File and turned back into a string. A null updateFilePath, left
        // when create stopped early, makes new File throw NullPointerException here before any
        // task exists. The null last argument is the upload id, so no earlier multipart upload is
        // resumed.
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath, new File(srcPath).toString(), null);
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // Logs the bytes sent so far; nothing reaches Unity until the result callbacks
                // run.
                Log.i("==onProgress", "onProgress: " + complete);
            }
        });
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                Log.i("==onSuccess", "上传成功!");

                // Only a 2xx code counts as success. Another code reaching onSuccess goes into
                // errorCode as text with statusCode 0, so 304 gives errorCode "304" and msg from
                // httpMessage.
                boolean flag = (result.httpCode >= 200 && result.httpCode < 300);
                if (flag) {
                    CosSDK.cosSDK.CallPutData("true");
                } else {
                    String retJsonStr = GetRetJson(0, "" + result.httpCode, result.httpMessage);
                    CosSDK.cosSDK.CallPutData(retJsonStr);
                }
            }

            @Override
            public void onFail(CosXmlRequest request,
                               CosXmlClientException clientException, CosXmlServiceException serviceException) {
                Log.i("==onFail", "上传失败!");
                String errorCode = "0";
                String msg = "";
                // Exactly one exception is expected. Unlike the download class, msg is taken as-is
                // here, so a null exception message stays null for GetRetJson and CallUnityLog.
                // statusCode is 0 for client and service errors alike.
                if (clientException != null) {
                    clientException.printStackTrace();
                    errorCode = "" + clientException.errorCode;
                    msg = clientException.getMessage();
                } else {
                    serviceException.printStackTrace();
                    errorCode = "" + serviceException.getErrorCode();
                    msg = serviceException.getMessage();
                }


                String retJsonStr = GetRetJson(0, errorCode, msg);
                CosSDK.cosSDK.CallPutData(retJsonStr);
                // Sent after CallPutData, to Unity's "P_SDK/NativeCallBack" object, method
                // "AdLog".
                CosSDK.CallUnityLog("AdLog", msg);

            }
        });

        // State changes are ignored; only the result listener reports completion.
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
            }
        });
    }


    /**
     * Returns JSON with statusCode, errorCode and msg, or the plain string "false" if building it
     * fails.
     */
    private String GetRetJson(int _statusCode, String _errorCode, String _msg) {
        String jsonStr = "false";
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("statusCode", _statusCode);
            jObj.put("errorCode", _errorCode);
            jObj.put("msg", _msg);
            jsonStr = jObj.toString();
        } catch (JSONException e) {
        }
        return jsonStr;
    }


    public void initService(Context context1, CosModel _model) {
        // The model has to be in place before the service exists, because both the provider and
        // transferUploadFile read it.
        model = _model;
        context = context1;
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(model.getRegion())
                .isHttps(true)
                .builder();

        // The upload begins at once. Calling initService again on the same instance replaces the
        // service and starts a second upload.
        cosXmlService = new CosXmlService(context1, serviceConfig, new ServerCredentialProvider());
        transferUploadFile();

    }

    /**
     * Returns fixed session credentials from this upload's model. When they expire the upload cannot
     * renew them.
     */
    public class ServerCredentialProvider extends BasicLifecycleCredentialProvider {

        /**
         * Runs each time the SDK asks for credentials and rebuilds them from the outer model's
         * current fields.
         */
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            String _secretId = model.getSecretid();
            String _secretKey = model.getSecretkey();

            String _token = model.getToken();
            long _expiredTime = model.getExpire_time();
            long _startTime = model.getStart_time();

            // The start time comes before the expiry time in this constructor, the opposite of the
            // order in which the locals are read.
            return new SessionQCloudCredentials(_secretId, _secretKey, _token, _startTime, _expiredTime);
        }
    }
}
