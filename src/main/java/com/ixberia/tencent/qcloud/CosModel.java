/*
 * Holds what one COS request needs: session credentials, region, bucket and object path, start and
 * expiry times, a local directory and file name for downloads, a local file path for uploads, and
 * a user id. create fills it from a JSON string and records parse failures in err_code and
 * err_msg: 0 means every key was read, and -1 means parsing stopped and err_msg holds the reason.
 * The uploader, downloader and head checker each read one instance when they start a request and
 * again whenever their credential provider fetches credentials.
 */
package com.ixberia.tencent.qcloud;

import org.json.JSONException;
import org.json.JSONObject;


public class CosModel {

    private String secretid;
    private String secretkey;
    private String token;
    private String region;

    private String bucket;
    private String cosPath;
    private int expire_time;
    private int start_time;

    private String savePathDir;
    private String savedFileName;

    private String updateFilePath;
    private String userID;
    private String otherStr;

    private String err_msg;
    private int err_code;


    public String getSecretid() {
        return secretid;
    }
    public void setSecretid(String secretid) {
        this.secretid = secretid;
    }

    public String getSecretkey() {
        return secretkey;
    }
    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }

    public String getRegion() {
        return region;
    }
    public void setRegion(String region) {
        this.region = region;
    }

    public String getBucket() {
        return bucket;
    }
    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getCosPath() {
        return cosPath;
    }
    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }

    public int getExpire_time() {
        return expire_time;
    }
    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public int getStart_time() {
        return start_time;
    }
    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public String getSavePathDir() {
        return savePathDir;
    }
    public void setSavePathDir(String savePathDir) {
        this.savePathDir = savePathDir;
    }

    public String getSavedFileName() {
        return savedFileName;
    }
    public void setSavedFileName(String savedFileName) {
        this.savedFileName = savedFileName;
    }

    public String getUpdateFilePath() {
        return updateFilePath;
    }
    public void setUpdateFilePath(String updateFilePath) {
        this.updateFilePath = updateFilePath;
    }


    public String getUserID() {
        return userID;
    }
    public void setUserID(String userID) {
        this.userID = userID;
    }


    public String getOtherStr() {
        return otherStr;
    }
    public void setOtherStr(String otherStr) {
        this.otherStr = otherStr;
    }

    public String getErr_msg() {
        return err_msg;
    }
    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }
    public int getErr_code() {
        return err_code;
    }
    public void setErr_code(int err_code) {
        this.err_code = err_code;
    }



    /**
     * Region and bucket start as empty strings rather than null, so even a failed parse hands the
     * service builder a non-null region and the request a non-null bucket. Every other string
     * starts null, and both times start at 0.
     */
    public CosModel(){
        region = "";
        bucket = "";
        err_code = 0;
    }

    /**
     * Reads every key with getString/getInt, so a missing or wrongly typed key throws
     * JSONException and stops parsing there. Keys before it stay set, later ones stay at their
     * defaults, and the partly filled model is still returned, with err_code -1 and the error in
     * err_msg.
     */
    public static CosModel create(String jsonStr ) {
        CosModel result = new CosModel();
        try {
            // Malformed text throws here, before any key is read, so the model keeps only the
            // constructor defaults plus err_code -1.
            JSONObject jsonObj = new JSONObject(jsonStr);
            result.setSecretid(jsonObj.getString("secretid"));
            result.setSecretkey(jsonObj.getString("secretkey"));
            result.setToken(jsonObj.getString("token"));

            result.setRegion(jsonObj.getString("region"));
            result.setBucket(jsonObj.getString("bucket"));
            result.setCosPath(jsonObj.getString("cosPath"));
            // Both times must be integers. A missing one stops parsing here and leaves the save
            // directory, file name, upload path and user id unset.
            result.setExpire_time(jsonObj.getInt("expire_time"));
            result.setStart_time(jsonObj.getInt("start_time"));


            result.setSavePathDir(jsonObj.getString("savePathDir"));
            result.setSavedFileName(jsonObj.getString("savedFileName"));
            result.setUpdateFilePath(jsonObj.getString("updateFilePath"));
            // userID is filled from the JSON key "unionID". A JSON object with only a "userID" key
            // fails here, after every other field has already been set.
            result.setUserID(jsonObj.getString("unionID"));

        } catch (JSONException e) {
            e.printStackTrace();
            // -1 is the only error code create writes, so any nonzero err_code means the JSON was
            // not fully read.
            result.setErr_code(-1);
            result.setErr_msg(e.getMessage());
        }
        return result;
    }
}
