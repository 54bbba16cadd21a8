/*
 * Receives each request's outcome: "true" on success, else error JSON.
 */
package com.ixberia.tencent.qcloud;

public interface ICosSDK {
    public void CallHeadData(String jsonModel);
    public void CallGetData(String jsonModel);
    public void CallPutData(String jsonModel);
}
