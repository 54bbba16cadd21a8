/*
 * Bridges a Unity game and Android: its methods read package, signature, storage, device and
 * permission details, show native dialogs, a web page and a loading overlay, and report results
 * back through CallUnity, which calls UnityPlayer.UnitySendMessage by reflection. Most instance
 * methods get their Activity from getActivity, which caches Unity's static currentActivity and
 * reads it again once that Activity is finishing or destroyed. The alert, the permission list and
 * the overlay views are instance state shared across calls on one AppUtils object, so
 * hideProgressDialog only acts after showProgressDialog has built the overlay. The static
 * allSOLists is filled by readFileByLines and then read by getCurrsoLoaded.
 */
package com.ixberia.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import xcrash.XCrash;

public class AppUtils {

    /**
     * Used only by the log line in hideProgressDialog.
     */
    private static final String TAG = "=======AppUtils========";
    /**
     * Serves both as the type getSingInfo accepts and as the MessageDigest algorithm name passed
     * to getSignatureString.
     */
    public static final String SHA1 = "SHA1";

    //获得包名
    public String packageName(Context context) {
        return context.getPackageName();
    }
    //获取版本
    public String appVer(Context context){
        PackageManager manager = context.getPackageManager();
        // Stays empty when the package lookup fails, so callers get "" rather than null.
        String version="";
        try {
            PackageInfo info = manager.getPackageInfo(packageName(context), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
    //获取版本号
    public int versionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        // Stays 0 when the package lookup fails.
        int ver = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            ver = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ver;
    }

    //获取签名 SHA1
    public String getSingInfo(Context context) {
        // Uses the caller's own package and the SHA1 type.
        return getSingInfo(context, packageName(context), SHA1);
    }
    // 按类型获取签名，目前只支持 SHA1
    public static String getSingInfo(final Context context, final String pkgName, final String type) {
        // Only the first signature is examined, because the loop breaks after one pass whatever
        // the type; the result stays null for any type other than SHA1 or for an empty array.
        String result = null;
        final Signature[] signs = getSignatures(context, pkgName);
        for (Signature sign : signs) {
            if (SHA1.equals(type)) {
                result = getSignatureString(sign, SHA1);
            }
            break;
        }
        return result;
    }
    // 获取签名
    public static Signature[] getSignatures(final Context context, final String pkgName) {
        try {
            final PackageManager pm = context.getPackageManager();
            // GET_SIGNATURES fills pi.signatures with the signing certificates; a missing package
            // prints the stack trace and returns null.
            final PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            return pi.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    // 签名转字符串
    public static String getSignatureString(final Signature sig, final String type) {

        byte[] hexBytes = sig.toByteArray();
        // Returned as is when the requested digest algorithm is unavailable.
        String fingerprint = "error!";

        try {
            MessageDigest digest = MessageDigest.getInstance(type);
            if (digest != null) {
                byte[] digestBytes = digest.digest(hexBytes);
                StringBuilder sb = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    // OR-ing 0x100 always yields three hex digits, so substring(1,3) keeps two
                    // with a leading zero: byte 0x0A gives 0x10A, "10a", then "0a". A SHA1 result
                    // is 40 lowercase hex characters without separators.
                    sb.append(Integer.toHexString((digestByte & 0xFF) | 0x100).substring(1, 3));
                }
                fingerprint = sb.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return fingerprint;
    }

    /**
     * Holds the dialog most recently built by ShowAlert so its button handlers can dismiss it; a
     * later ShowAlert replaces the reference.
     */
    AlertDialog alertdialog = null;
    // 弹窗 title:标题  Content:内容  positive:确定按钮 negative:取消按钮
    public void ShowAlert(Context context,String Title,String Content,String positive,String negative){
        // A null argument leaves out that title, message or button. Positive sends "1" and
        // negative sends "2" to P_SDK.AlertCallBack.
        AlertDialog.Builder builder  = new AlertDialog.Builder(context);
        if (Title!=null){
            builder.setTitle(Title);
        }
        if (Content!=null){
            builder.setMessage(Content);
        }
        if (positive!=null){
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    DismissDialog();
                    CallUnity("P_SDK","AlertCallBack","1");
                }
            });
        }
        if (negative!=null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    DismissDialog();
                    CallUnity("P_SDK","AlertCallBack","2");
                }
            });
        }
        // Not cancelable, so back and outside touches do not close it; only a button does.
        builder.setCancelable(false);
        alertdialog = builder.create();
        alertdialog.show();
    }
    private void DismissDialog(){
        if (alertdialog!=null){
            alertdialog.dismiss();
        }
    }

    // 弹框
    public void ShowPrivacyDialog(String Title,String Content,String Links,String Positive){
        // The dialog is built on Unity's Activity; Links must follow the format
        // InfoDialog.formatString parses. The protocol listener does nothing, but the link itself
        // still opens the web view.
        InfoDialog.Builder builder = new InfoDialog.Builder(getActivity())
                .setTitle(Title)
                .setMessage(Content,Links)
                .setProtocolClick(new InfoDialog.MyOnClickListener() {
                    @Override
                    public void onClick(int tag) {
                    }
                })
                .setButton(Positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same "-1" is sent to two game objects; each CallUnity fails on its
                        // own without stopping the other.
                        AppUtils.CallUnity("P_SDK","PrivacyCall","-1");
                        AppUtils.CallUnity("YunBuSDK","PrivacyCall","-1");
                    }
                });
        builder.create().show();

    }
    // 自带Webview
    public void ShowWeb(String url){
        // Null or empty URLs are ignored; the URL travels under the "data" extra, the same key
        // InfoDialog uses for its links.
        if (url!=null && url.length()>0) {
            Intent intent = new Intent(getActivity(), PPB_WebViewActivity.class);
            intent.putExtra("data", url);
            safedk_Activity_startActivity(getActivity(), intent);
        }
    }
    // 获取通知权限
    public boolean IsNotificationOpen(Context context){
        return NotificationUtil.isNotificationEnabled(context);
    }
    // 通知设置页
    public void OpenNotificationSetting(Context context){
        NotificationUtil.gotoSet(context);
    }

    //提供给Android端调用Unity的方法
    public static boolean CallUnity(String obj, String func, String arg) {
        // Going through reflection keeps Unity out of the compile-time dependencies. invoke
        // receives cls as its target, which a static method ignores. Returns true only when the
        // call completes; a missing class or method, access failure or exception thrown inside
        // UnitySendMessage is printed and yields false.
        boolean flag = false;
        try {
            Class<?> cls = Class.forName("com.unity3d.player.UnityPlayer");
            Method m = cls.getMethod("UnitySendMessage", String.class, String.class,String.class);
            m.invoke(cls,obj,func,arg);
            flag = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return flag;
    }

    //活动缓存
    private static Activity unityActivity;
    /**
     * Can return null when the Unity class or field is absent (the exception is swallowed) or when
     * currentActivity is itself null.
     */
    public static Activity getActivity() {
        // 取 Unity 当前的 Activity
        if (unityActivity == null || unityActivity.isFinishing() || unityActivity.isDestroyed()) {
            try {
                Class<?> cls = Class.forName("com.unity3d.player.UnityPlayer");
                Field currentAc = cls.getDeclaredField("currentActivity");
                // The static field is cached, and read again once the cached Activity is finishing
                // or destroyed, so later calls follow Unity to its new one.
                unityActivity = (Activity) currentAc.get(cls);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
            }
        }
        return unityActivity;
    }

    /**
     * Request code passed with every permission request.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Grows on every requestPermissions call and is never cleared, so earlier permissions are
     * checked again each time.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    public void requestPermissions(String Per){
        // Splits on commas without trimming: "a, b" keeps " b" with its leading space.
        String[] arr = Per.split(",");
        for (int i = 0; i <arr.length ; i++) {
            mNeedRequestPMSList.add(arr[i]);
        }
        // Below API 23 nothing is requested, since permissions there are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkAndRequestPermissions();
                }
            });
        }
    }
    /**
     * Runs on the UI thread; requests only the permissions not yet granted and does nothing when
     * all are granted.
     */
    private void checkAndRequestPermissions() {
        List<String> lackedPermissions = new ArrayList<>();
        for (int i = 0; i < mNeedRequestPMSList.size(); i++) {
            if (getActivity().checkSelfPermission(mNeedRequestPMSList.get(i)) != PackageManager.PERMISSION_GRANTED) {
                lackedPermissions.add(mNeedRequestPMSList.get(i));
            }
        }
        if (lackedPermissions.size() != 0) {
            String[] requestPermissions = new String[lackedPermissions.size()];
            lackedPermissions.toArray(requestPermissions);
            //总是继续提示权限
            getActivity().requestPermissions(requestPermissions, REQUEST_PERMISSIONS_CODE);
        }
    }
    //获取剩余存储空间MB
    public String getInternalFreeSpace() {
        // Measures the external storage root. Free bytes are block size times available blocks,
        // then integer-divided to MB: 3,000,000,000 bytes gives 2861.
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long free = fs.getBlockSizeLong()*fs.getAvailableBlocksLong();
        long Mb = free/(1024*1024);
        return Mb+"";
    }

    //获得 uuid
    public String GetUUID(){
        // Builds "35" followed by 13 digits, each the last digit of a Build field's length: BRAND
        // "google" has length 6 and contributes "6". The string's hashCode becomes the UUID's high
        // 64 bits.
        String Ims = "35"
                +Build.BOARD.length()%10+Build.BRAND.length()%10
                +Build.CPU_ABI.length()%10+Build.DEVICE.length()%10
                +Build.DISPLAY.length()%10+Build.HOST.length()%10
                +Build.ID.length()%10+Build.MANUFACTURER.length()%10
                +Build.MODEL.length()%10+Build.PRODUCT.length()%10
                +Build.TAGS.length()%10+Build.TYPE.length()%10
                +Build.USER.length()%10;
        String serial;
        try {
            // ANDROID_ID's hashCode supplies the low 64 bits. Any exception here, such as a null
            // value or null Activity, falls back to the fixed low bits below while keeping the
            // same high bits.
            serial = android.provider.Settings.System.getString(getActivity().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            return new UUID(Ims.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            return new UUID(Ims.hashCode(), -1159299158).toString();
        }
    }

    //获得应用内沙盒路径  data/data/包名
    public String GetInternalPath(Context context){
        return context.getFilesDir().getAbsolutePath();
    }

    // 复制内容到剪切板
    public void CopyTextToClipboard(Context context, String text) {
        // Gives a calling thread without a Looper, such as a Unity worker thread, a prepared one;
        // the looper is never run.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // 获取剪切板管理器
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个剪切数据对象，设置要复制的文本内容（条理化数据（一条记录写一句文本），存储多个字符串）
        ClipData clipData = ClipData.newPlainText("data", text);
        // 把剪切数据放到剪切板中
        clipboard.setPrimaryClip(clipData);
    }

    public void InitSelfCrash() {
        // Crash logs go to a CrashLog folder under getDiskCacheDir; XCrash is initialised with the
        // Application found by getCurApplication, and Unity is then told through the AdLog
        // callback.
        String log_path = getDiskCacheDir() + "/CrashLog";
        XCrash.InitParameters parameters = new XCrash.InitParameters();
        parameters.setLogDir(log_path);
        XCrash.init(getCurApplication(), parameters);
        CallUnity("P_SDK/NativeCallBack","AdLog","==InitSelfCrash==");
    }

    /**
     * Reads the Application through hidden framework methods: ActivityThread.currentApplication
     * first, then AppGlobals.getInitialApplication. Returns null when both throw or return null.
     */
    public static Application getCurApplication() {

        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method getApplicationMethod = activityThread.getDeclaredMethod("currentApplication");
            getApplicationMethod.setAccessible(true);
            Application application = (Application) getApplicationMethod.invoke(null);
            if (application != null) {
                return application;
            }
        } catch (Exception e) {
        }
        try {
            Method getInitialApplication = Class.forName("android.app.AppGlobals").getDeclaredMethod("getInitialApplication");
            getInitialApplication.setAccessible(true);
            Application application = (Application) getInitialApplication.invoke(null);
            if (application != null) {
                return application;
            }
        } catch (Exception e) {
        }

        return null;
    }
    //获取应用申请的所有权限
    public String getPermisions(){
        // Returns the requested permissions joined by commas, such as "a,b,c", or "" when the
        // package lookup fails.
        String content="";
        try {
            PackageManager pm = getActivity().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getActivity().getPackageName(),PackageManager.GET_PERMISSIONS);
            String str[]=packageInfo.requestedPermissions;
            for(int i=0;i<str.length;i++) {
                if (i!=0) {
                    content = content+","+str[i];
                }else {
                    content = str[i];
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return content;
    }

    // 外部存储可用时用外部应用目录，否则用内部目录
    private String getDiskCacheDir() {
        // The internal files directory is used only when external storage is both unmounted and
        // removable. Otherwise the app-specific external "ixberia" directory is used.
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()
                ? getActivity().getFilesDir().getPath() : getActivity().getExternalFilesDir("ixberia").getPath();
    }

    //判断PMS的动态代理 是否被hook
    public boolean checkPMProxy() {
        // Reads the hidden mPM field of the PackageManager implementation and compares its class
        // with the standard binder proxy name. Returns true only on an exact match; any reflection
        // failure leaves the name empty and returns false.
        String isHookPMProxy = "";
        try {
            PackageManager pm = getActivity().getPackageManager();
            Class clsPackageManager = pm.getClass();
            Field fieldmPM = clsPackageManager.getDeclaredField("mPM");
            fieldmPM.setAccessible(true);
            Object ObjmPM = fieldmPM.get(pm);
            Class clsmPM = ObjmPM.getClass();
            isHookPMProxy = clsmPM.getName();
        }catch (Exception e){
            e.printStackTrace();
        }
        boolean isPMProxy = isHookPMProxy.equals("android.content.pm.IPackageManager$Stub$Proxy");
        return isPMProxy;
    }
    //获取apk路径
    public String GetAPKPath(){
        // Returns the path of the app's base APK.
        Application app = getCurApplication();
        return app.getPackageResourcePath();
    }

    //获取PackageManager的参数
    public int GetPMID(String ID){
        // Maps a flag name to its PackageManager constant and returns -1 for unknown names; a null
        // ID throws inside the try, is caught, and also returns -1.
        try {
            if (ID.equals("GET_META_DATA")){
                return PackageManager.GET_META_DATA;
            }else if (ID.equals("GET_SERVICES")){
                return PackageManager.GET_SERVICES;
            }else if (ID.equals("GET_SIGNATURES")){
                return PackageManager.GET_SIGNATURES;
            }else if (ID.equals("GET_PERMISSIONS")){
                return PackageManager.GET_PERMISSIONS;
            }else if (ID.equals("GET_RECEIVERS")){
                return PackageManager.GET_RECEIVERS;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return -1;
    }
//    =======anti=====
    public String getCurrsoLoaded() {

        // /proc/<pid>/maps lists this process's memory mappings. The result joins every mapped .so
        // path under /data/app/ with a trailing comma, such as
        // "/data/app/x/lib/arm64/libgame.so,"; a library mapped in several segments appears once
        // per line.
        String path = "/proc/" + android.os.Process.myPid()
                + "/maps";
        String result="";
        File maps = new File(path);
        if (maps.exists()
                && maps.isFile()) {
            // Results land in the static allSOLists, cleared first so repeated calls don't repeat
            // entries.
            allSOLists.clear();
            AppUtils.readFileByLines(maps
                    .getAbsolutePath());
        }
        //返回 /data/app/ 下加载的 so 文件
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < allSOLists.size(); i++) {
            if (allSOLists.get(i).startsWith("/data/app/")) {
                String soInfo = allSOLists.get(i) + ",";

                stringBuilder.append(soInfo);
            }
        }

        result = stringBuilder.toString();
        return result;
    }

    /**
     * Static, so its contents outlive the call that filled them until the next getCurrsoLoaded
     * clears them.
     */
    private static List<String> allSOLists = new ArrayList<>();

    private static void readFileByLines(String fileName) {
        File file = new File(fileName);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                // Keeps lines ending in ".so" and takes the path from the first "/"; mapping lines
                // without a path are skipped.
                if (tempString.endsWith(".so")) {
                    int i = tempString.indexOf("/");
                    if (i != -1) {
                        tempString = tempString.substring(i);
                        allSOLists.add(tempString);
                    }
                }
            }
            // Closed again in finally; the second close has no further effect.
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
    }
    //获取手机IMEI号
    public String getIMEI() {
        // Returns "" without READ_PHONE_STATE, and also when getDeviceId throws SecurityException.
        String deviceid="";
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return deviceid;
        }
        try {
            deviceid= tm.getDeviceId();
        } catch (SecurityException e) {
            // From Android 10 the device id needs a privileged permission: empty, as without READ_PHONE_STATE.
        }
        return deviceid;
    }
    //获取设置id
    public String getAndroidID(){
        // Returns "" when the lookup throws, for example when getActivity gives null.
        String ANDROID_ID="";
        try {
            ANDROID_ID = Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }catch (Exception e){

        }
        return ANDROID_ID;
    }
    //检测应用程序是否安装
    public boolean isAppInstalled( String uri){
        // uri is a package name; installed is true only when its package info resolves.
        PackageManager pm =getActivity().getPackageManager();
        boolean installed =false;
        try {
            pm.getPackageInfo(uri,PackageManager.GET_ACTIVITIES);
            installed =true;
        } catch(PackageManager.NameNotFoundException e) {
            installed =false;
        }
        return installed;
    }


    /**
     * Built once by createLoadingOverlay and attached to the Activity current at that time; later
     * calls reuse it.
     */
    private FrameLayout frameLayout = null;
    FrameLayout.LayoutParams _cardParams;
    TextView _textView = null;
    private void createLoadingOverlay(String tip){
        // These centred WRAP_CONTENT params are shared by the root, the dim layer and the loading
        // view.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER ;

        // The overlay is built once. Later shows only change visibility, text and margin through
        // the cached _textView and _cardParams.
        if (frameLayout==null){
            frameLayout = new FrameLayout(getActivity());
            getActivity().addContentView(frameLayout, params);
            frameLayout.removeAllViews();
            View view = new View(getActivity());
            // The no-op listener makes the dim layer clickable, so touches landing on it are
            // consumed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            view.setBackgroundColor(Color.BLACK);
            // Alpha 150 of 255 for the dim layer; the card below uses 100.
            view.getBackground().setAlpha(300/2);
            frameLayout.addView(view, params);
            FrameLayout.LayoutParams params1=new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.CENTER ;
            // The card is 100 by 80 dp; a non-empty tip adds a 10 dp top margin, which shifts the
            // card down toward the text.
            params1.width=dp2px(100);
            params1.height=dp2px(80) ;
            if (tip!=null&&!tip.isEmpty()){
                params1.topMargin=dp2px(10);
            }

            CornerView cornerView=new CornerView(getActivity());
            cornerView.setBackgroundColor(Color.BLACK);
            cornerView.getBackground().setAlpha(200/2);
            frameLayout.addView(cornerView,params1);
            _cardParams = params1;

            LoadingView loadingView = new LoadingView(getActivity());
            frameLayout.addView(loadingView, params);

            FrameLayout.LayoutParams params2=new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.CENTER ;
            // The tip text sits 30 dp below centre, under the loading view.
            params2.topMargin=dp2px(30);

            TextView textView = new TextView(getActivity());
            textView.setText(tip);
            textView.setTextColor(Color.WHITE);
            _textView= textView;
            frameLayout.addView(textView,params2);
            loadingView.start();
        }
    }

    /**
     * The context is ignored; the overlay is shown without text.
     */
    public void showLoading(Context context) {
        showProgressDialog(null, null);
    }
    public void hideLoading(Context context) {
        hideProgressDialog();
    }
    /**
     * title is unused. On the UI thread, an existing overlay is shown again with the new text and
     * a card margin of 10 dp for non-empty text or 0 otherwise; otherwise the overlay is built
     * with this text.
     */
    public void showProgressDialog(String title,String _Msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (frameLayout!=null){
                    frameLayout.setVisibility(View.VISIBLE);
                    _textView.setText(_Msg);
                    if (_Msg!=null&&!_Msg.isEmpty()){
                        _cardParams.topMargin = dp2px(10);
                    }else {
                        _cardParams.topMargin = dp2px(0);
                    }
                }else {
                    createLoadingOverlay(_Msg);
                }
            }
        });
    }
    /**
     * Hides the overlay on the UI thread; does nothing if it was never built.
     */
    public void hideProgressDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (frameLayout!=null){
                    frameLayout.setVisibility(View.GONE);
                    Log.i(TAG,"隐藏loading框");
                }
            }
        });

    }

    /**
     * Converts dp with the display density: 100 dp at density 3.0 gives 300 px, truncated to int.
     */
    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getActivity().getResources().getDisplayMetrics());
    }

    /**
     * Calling get on the null list throws NullPointerException on the UI thread, crashing the app
     * so the crash handler runs.
     */
    public void TestCrash() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ArrayList lis = null;
                lis.get(100);
            }
        });
    }

    public void exitGame(){
        // finish is followed at once by System.exit(0), which ends the whole process.
        getActivity().finish();
        System.exit(0);
    }
    /*重启程序*/
    public void  reStart(){
        // Relaunches through the package's launch intent, marked with the REBOOT extra.
        PackageManager packageManager= getActivity().getPackageManager();
        Intent intent=packageManager.getLaunchIntentForPackage(getActivity().getPackageName());
        intent.putExtra("REBOOT","reboot");
        // FLAG_ONE_SHOT lets the relaunch fire once; Android 12 requires a mutability flag. The
        // alarm fires 500 ms later, after the process below has been killed.
        PendingIntent restartIntent=PendingIntent.getActivity(getActivity().getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr= (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake a sleeping device.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis()+500,restartIntent);
        //杀掉当前程序重启
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    /**
     * Logs a fixed call marker, ignores a null intent, and otherwise starts the activity from the
     * given Activity.
     */
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
