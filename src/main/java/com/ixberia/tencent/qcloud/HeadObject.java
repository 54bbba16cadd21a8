/*
 * Checks an object in a bucket with a HEAD request, which fetches no body. initService stores the
 * model, builds an HTTPS CosXmlService for the model's region with a credential provider backed by
 * that model, and then starts the asynchronous request. The outcome goes to
 * CosSDK.cosSDK.CallHeadData: the string "true" for a 2xx response, and otherwise a JSON object
 * with statusCode, errorCode and msg. Each instance serves one request.
 */
package com.ixberia.tencent.qcloud;

import android.content.Context;
import android.util.Log;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.HeadObjectRequest;
import com.tencent.cos.xml.model.object.HeadObjectResult;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadObject {
    private Context context;
    /**
     * This request's own model: its credential provider reads it, so a later request can't replace it.
     */
    private CosModel model;
    private CosXmlService cosXmlService;


    private void headObject() {
        String bucket = model.getBucket();
        String cosPath = model.getCosPath();
        HeadObjectRequest headObjectRequest = new HeadObjectRequest(bucket, cosPath);
        cosXmlService.headObjectAsync(headObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                Log.i("==onSuccess", "headObject");

                HeadObjectResult headObjectResult = (HeadObjectResult) result;
                // Only a 2xx code counts as success. Any other code that reaches this callback,
                // say 304, is reported as JSON with statusCode 304, errorCode "0" and msg taken
                // from httpMessage. This keeps the HTTP code in statusCode, unlike the upload and
                // download classes.
                boolean flag = (headObjectResult.httpCode >= 200 && headObjectResult.httpCode < 300);
                if (flag) {
                    CosSDK.cosSDK.CallHeadData("true");
                } else {
                    String retJsonStr = GetRetJson(result.httpCode, "0", result.httpMessage);
                    CosSDK.cosSDK.CallHeadData(retJsonStr);
                }
            }

            @Override
            public void onFail(CosXmlRequest cosXmlRequest,
                               CosXmlClientException clientException, CosXmlServiceException serviceException) {
                Log.i("==onFail", "headObject");
                String errorCode = "0";
                String msg = "";
                int statusCode = 0;
                // The branch expects exactly one exception to be non-null. Client errors carry no
                // HTTP status, so statusCode stays 0. A service error reports the service's own
                // error code string and its HTTP status, for example statusCode 403.
                if (clientException != null) {
                    clientException.printStackTrace();
                    errorCode = "" + clientException.errorCode;
                    msg = clientException.getMessage();
                } else {
                    serviceException.printStackTrace();
                    errorCode = serviceException.getErrorCode();
                    msg = serviceException.getMessage();
                    statusCode = serviceException.getStatusCode();
                }
                String retJsonStr = GetRetJson(statusCode, errorCode, msg);
                CosSDK.cosSDK.CallHeadData(retJsonStr);
            }
        });
    }


    /**
     * Builds the error JSON sent to CallHeadData. If building it fails, the caller receives the
     * plain string "false" instead, so the receiver sees "true", "false" or a JSON object.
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
     * The model must be assigned before the service is built, because the provider reads the
     * model when it fetches credentials.
     */
    public void initService(Context context1, CosModel _model) {
        model = _model;
        context = context1;
        // The region is read from the model once, here, and is empty if create stopped before
        // reading it. Connections use HTTPS.
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(model.getRegion())
                .isHttps(true)
                .builder();

        cosXmlService = new CosXmlService(context1, serviceConfig, new ServerCredentialProvider());
        // The request is sent inside initService, so calling initService twice on one instance
        // replaces the service and sends a second request.
        headObject();

    }


    /**
     * The SDK calls fetchNewCredentials when it needs credentials. Each call rebuilds them from
     * the outer model's fields, so they never change for this request, and the int times widen to
     * long.
     */
    public class ServerCredentialProvider extends BasicLifecycleCredentialProvider {

        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            String _secretId = model.getSecretid();
            String _secretKey = model.getSecretkey();

            String _token = model.getToken();
            long _expiredTime = model.getExpire_time();
            long _startTime = model.getStart_time();

            // SessionQCloudCredentials takes the start time before the expiry time, the reverse of
            // the order in which the locals are read above.
            return new SessionQCloudCredentials(_secretId, _secretKey, _token, _startTime, _expiredTime);
        }
    }

}
