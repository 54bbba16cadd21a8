/*
 * Bridges a Unity game and the COS request classes. Unity calls putData, getData or headData with
 * a JSON string; each one parses the string into a CosModel and starts a new request on the
 * current Unity activity. The request later reports its outcome through the ICosSDK stored by
 * regInterface, which therefore has to be registered before any request finishes. CallUnity and
 * CallUnityLog reach UnitySendMessage by reflection, and one shared progress dialog is tracked in
 * mProgressDialog across the show and hide methods.
 */
package com.ixberia.tencent.qcloud;

import android.app.Activity;
import android.app.ProgressDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CosSDK {

    private static Activity unityActivity;
    public static ProgressDialog mProgressDialog = null;
    private static final String UnityObjectName = "P_SDK/CosAdapter";
    private static final String UnityObjectNameLog = "P_SDK/NativeCallBack";

    /**
     * Looks up UnityPlayer.currentActivity by reflection and caches it until it is finishing or
     * destroyed. It stays null, and the lookup is retried on the next call, if Unity is not on the
     * classpath.
     */
    public static Activity getActivity() {
        if (unityActivity == null || unityActivity.isFinishing() || unityActivity.isDestroyed()) {
            try {
                Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
                Field declaredField = c.getDeclaredField("currentActivity");
                unityActivity = (Activity) declaredField.get(c);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
            }
        }
        return unityActivity;
    }
    /**
     * Sends result to methodName on the Unity object "P_SDK/CosAdapter". The method is static, so
     * the receiver argument passed to invoke is ignored. Returns false, after printing the stack
     * trace, when Unity is absent or the call throws.
     */
    public static boolean CallUnity(String methodName, String result) {
        try {
            Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = c.getMethod("UnitySendMessage", String.class, String.class, String.class);
            method.invoke(c, UnityObjectName, methodName, result);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Works like CallUnity but targets "P_SDK/NativeCallBack". The upload and download failure
     * handlers use it to pass their error message to the method "AdLog".
     */
    public static boolean CallUnityLog(String methodName, String result) {
        try {
            Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = c.getMethod("UnitySendMessage", String.class, String.class, String.class);
            method.invoke(c, UnityObjectNameLog, methodName, result);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null until regInterface runs. Every request callback calls it directly, and a later
     * registration replaces it for requests that are still in flight.
     */
    public static ICosSDK cosSDK;
    public static void regInterface(ICosSDK _cosSDK)
    {
        cosSDK = _cosSDK;
    }


    /**
     * Each call builds a fresh uploader, downloader or checker with its own model, so overlapping
     * requests keep their own credentials.
     */
    public static void putData(String model){
        TransferUploadObject transferUploadObject = new TransferUploadObject();
        transferUploadObject.initService(getActivity(), CosModel.create(model));
    }
    public static void getData(String model){
        TransferDownloadObject transferDownloadObject = new TransferDownloadObject();
        transferDownloadObject.initService(getActivity(), CosModel.create(model));
    }
    public static void headData(String model){
        HeadObject headObject = new HeadObject();
        headObject.initService(getActivity(), CosModel.create(model));
    }


    /**
     * Stores the dialog in mProgressDialog before showing it, so the show and hide methods can
     * find it. Neither a back press nor an outside touch closes it; hideProgressDialog dismisses
     * it.
     */
    public static ProgressDialog createProgressDialog(String title, String Msg) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        mProgressDialog = dialog;
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(title);
        dialog.setMessage(Msg);


        dialog.show();
        return dialog;
    }
    /**
     * Reuses the tracked dialog when one exists, replacing its title and message and showing it
     * again.
     */
    public static void showProgressDialog( String title, String Msg) {

        if (mProgressDialog == null) {

            createProgressDialog(title, Msg);

        } else {
            mProgressDialog.setTitle( title);
            mProgressDialog.setMessage(Msg);
            mProgressDialog.show();
        }
    }

    /**
     * Does nothing while a dialog is tracked, so an open dialog keeps its current text instead of
     * switching to these defaults.
     */
    public static void showProgressDialog() {
        if (mProgressDialog == null) {
            String title = "提示";
            String Msg = "同步存档中...";
            showProgressDialog(title, Msg);
        }
    }

    public static void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the reference makes the next show build a new dialog on whatever activity
            // is current at that time.
            mProgressDialog = null;
        }
    }
}
