/*
 * Downloads one object from a bucket into a local file. initService stores the model, builds an
 * HTTPS CosXmlService whose credential provider serves that model's credentials, and then starts a
 * TransferManager download into savePathDir under savedFileName. Progress is only logged. The
 * outcome goes to CosSDK.cosSDK.CallGetData as "true" for 2xx or as error JSON, and a failure's
 * message is also sent to Unity through CallUnityLog. Each instance handles one download.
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
import com.tencent.cos.xml.transfer.COSXMLDownloadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferDownloadObject {
    private Context context;
    /**
     * This download's own model: its ServerCredentialProvider reads it, so a concurrent download can't replace it.
     */
    private CosModel model;
    private CosXmlService cosXmlService;

    private void transferDownloadObject() {
        // Each download gets a new TransferManager with default settings, bound to this instance's
        // service and therefore to this model's credentials.
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        String bucket = model.getBucket();
        String cosPath = model.getCosPath();
        String savePathDir = model.getSavePathDir();
        String savedFileName = model.getSavedFileName();

        // The application context is passed rather than the activity. The directory and file name
        // come straight from the model and are null if parsing stopped before them.
        COSXMLDownloadTask downloadTask = transferManager.download(context.getApplicationContext(),
                bucket, cosPath, savePathDir, savedFileName);

        downloadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // Logs the bytes completed so far; progress is not forwarded to Unity.
                Log.i("==onProgress", "onProgress: " + complete);
            }
        });

        downloadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // A non-2xx code that reaches onSuccess goes into errorCode as text, with
                // statusCode 0. For example, 304 yields statusCode 0, errorCode "304" and msg set
                // to httpMessage.
                boolean flag = (result.httpCode >= 200 && result.httpCode < 300);
                if (flag) {
                    CosSDK.cosSDK.CallGetData("true");
                } else {
                    String retJsonStr = GetRetJson(0, "" + result.httpCode, result.httpMessage);
                    CosSDK.cosSDK.CallGetData(retJsonStr);
                }
            }

            @Override
            public void onFail(CosXmlRequest request,
                               CosXmlClientException clientException, CosXmlServiceException serviceException) {
                String errorCode = "0";
                String msg = "";
                // statusCode stays 0 on every failure here, even for service errors. Prefixing
                // with "" turns a null code or message into the text "null", so msg is never null
                // when it reaches GetRetJson and CallUnityLog.
                if (clientException != null) {
                    clientException.printStackTrace();
                    errorCode = "" + clientException.errorCode;
                    msg = "" + clientException.getMessage();
                } else {
                    serviceException.printStackTrace();
                    errorCode = "" + serviceException.getErrorCode();
                    msg = "" + serviceException.getMessage();

                }

                String retJsonStr = GetRetJson(0, errorCode, msg);
                CosSDK.cosSDK.CallGetData(retJsonStr);
                // After the result callback, the message also goes to Unity's
                // "P_SDK/NativeCallBack" object, method "AdLog".
                CosSDK.CallUnityLog("AdLog", msg);
            }
        });

        // State changes are received and ignored; only the result listener reports the outcome.
        downloadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
            }
        });
    }


    /**
     * Produces the same shape as the other request classes: statusCode, errorCode and msg, or the
     * plain string "false" if building the JSON fails.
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


    /**
     * The model must be set before the service is created so the first credential fetch
     * sees it.
     */
    public void initService(Context context1, CosModel _model) {
        model = _model;
        context = context1;
        // The region is read from the model once, at build time, so a later change to the model's
        // region does not move this service.
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(model.getRegion())
                .isHttps(true)
                .builder();

        cosXmlService = new CosXmlService(context1, serviceConfig, new ServerCredentialProvider());
        // The download starts inside initService, after the service and model are in place.
        transferDownloadObject();

    }


    /**
     * The SDK calls this whenever it needs credentials. Each call rebuilds them from the outer
     * model, so a renewal returns the same token and times.
     */
    public class ServerCredentialProvider extends BasicLifecycleCredentialProvider {

        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            String _secretId = model.getSecretid();
            String _secretKey = model.getSecretkey();

            String _token = model.getToken();
            long _expiredTime = model.getExpire_time();
            long _startTime = model.getStart_time();

            // The start time goes before the expiry time here, the reverse of the order of the
            // locals above.
            return new SessionQCloudCredentials(_secretId, _secretKey, _token, _startTime, _expiredTime);
        }
    }

}
