/*
 * Runs the plug-in's Java entry points under Robolectric in the order Unity would call them, and
 * prints each answer. It starts the game activity, sets up purchasing with three products and buys
 * one. It then does a cloud-storage round of put, head and get, plus a head on a second path, and
 * exercises AppUtils' queries, alert, web page and overlay. Last, it prints every message that
 * reached Unity. COS answers come back through ICosSDK callbacks into a blocking queue, and each
 * COS call is followed by awaitCos so the answers print in request order.
 */
package com.ixberia.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.ixberia.activity.IxberiaActivity;
import com.ixberia.google.purchasing.IGP_IAP;
import com.ixberia.google.purchasing.Purchasing;
import com.ixberia.sdk.AppUtils;
import com.ixberia.tencent.qcloud.CosSDK;
import com.ixberia.tencent.qcloud.ICosSDK;
import com.tencent.cos.xml.CosXmlService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Unity's part, and no more: starts the game's activity, calls each job with sample input, prints what comes back. */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    /**
     * Filled by the ICosSDK callbacks and drained by awaitCos, so the test thread can wait for
     * answers that may arrive later or on another thread.
     */
    private final BlockingQueue<String> cosAnswers = new LinkedBlockingQueue<>();

    private static void print(String line) {
        System.out.println("[unity] " + line);
    }

    private void awaitCos() throws InterruptedException {
        // poll gives null after ten seconds without an answer, which prints as "ICosSDK.null"
        // rather than failing the run.
        print("ICosSDK." + cosAnswers.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, and the print then checks
        // that it registered itself as UnityPlayer.currentActivity.
        IxberiaActivity activity = Robolectric.buildActivity(IxberiaActivity.class).setup().get();
        print("IxberiaActivity started; UnityPlayer.currentActivity is it: " + (UnityPlayer.currentActivity == activity));

        Purchasing.initialize(new IGP_IAP() {
            public void OnInitialized(String json) { print("IGP_IAP.OnInitialized " + json); }
            public void OnInitializeFailed(String msg) { print("IGP_IAP.OnInitializeFailed " + msg); }
            public void OnQueryPurchasesOk() { print("IGP_IAP.OnQueryPurchasesOk"); }
            public void ProcessPurchase(String json) { print("IGP_IAP.ProcessPurchase " + json); }
            public void OnPurchaseFailed(String id, String reason) { print("IGP_IAP.OnPurchaseFailed '" + id + "' " + reason); }
        }, "{\"iAPConfig\":[{\"Product_ID\":\"gems_100\",\"ProductType\":1},"
                + "{\"Product_ID\":\"no_ads\",\"ProductType\":0},{\"Product_ID\":\"vip_month\",\"ProductType\":3}]}");
        // Nothing is put in BillingClient.testPurchases here, so, as PurchasingTest shows for an
        // unpaid buy, this is expected to end in OnPurchaseFailed; idling the main looper lets the
        // posted flow and its callback run.
        Purchasing.buy("gems_100");
        ShadowLooper.idleMainLooper();

        File work = Files.createTempDirectory("unity-example").toFile();
        // Keeps the COS service's local files inside the temporary work directory, set before any
        // CosSDK call.
        System.setProperty(CosXmlService.ROOT_PROPERTY, new File(work, "cos-service").getPath());
        File save = new File(work, "save.dat");
        // save.dat is the upload source named by updateFilePath below.
        Files.write(save.toPath(), "level=7".getBytes("UTF-8"));
        // Times are in seconds; with now = 1000 the credentials are valid from 940 to 1600, a
        // window that covers the calls made next.
        long now = System.currentTimeMillis() / 1000;
        // cosPath is the object key, savePathDir plus savedFileName the download target, and
        // updateFilePath the file to upload.
        JSONObject model = new JSONObject().put("secretid", "id").put("secretkey", "key").put("token", "token")
                .put("region", "ap-guangzhou").put("bucket", "saves-1250000000").put("cosPath", "player1/save.dat")
                .put("start_time", now - 60).put("expire_time", now + 600).put("savePathDir", work.getPath())
                .put("savedFileName", "downloaded.dat").put("updateFilePath", save.getPath()).put("unionID", "player1");
        CosSDK.regInterface(new ICosSDK() {
            public void CallHeadData(String json) { cosAnswers.add("CallHeadData " + json); }
            public void CallGetData(String json) { cosAnswers.add("CallGetData " + json); }
            public void CallPutData(String json) { cosAnswers.add("CallPutData " + json); }
        });
        // The progress dialog stays up across the whole sync and is hidden after the last head.
        CosSDK.showProgressDialog("Cloud save", "Syncing...");
        CosSDK.putData(model.toString());
        awaitCos();
        CosSDK.headData(model.toString());
        awaitCos();
        CosSDK.getData(model.toString());
        awaitCos();
        // Read only after getData has answered; if the get fetched the object uploaded above, this
        // prints level=7.
        print("downloaded file holds: " + new String(Files.readAllBytes(new File(work, "downloaded.dat").toPath()), "UTF-8"));
        // put changes model in place, so cosPath now names an object nothing was uploaded to, and
        // this head shows how a missing object answers.
        CosSDK.headData(model.put("cosPath", "player2/save.dat").toString());
        awaitCos();
        CosSDK.hideProgressDialog();

        AppUtils utils = new AppUtils();
        print("packageName " + utils.packageName(activity) + ", appVer " + utils.appVer(activity)
                + ", versionCode " + utils.versionCode(activity) + ", permissions " + utils.getPermisions());
        print("GetUUID " + utils.GetUUID() + ", IsNotificationOpen " + utils.IsNotificationOpen(activity));
        utils.ShowAlert(activity, "Title", "Text", "OK", "Cancel");
        // The positive button sends AlertCallBack with 1 to Unity; idling lets the click's
        // handling finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        utils.ShowWeb("https://example.com/");
        // getNextStartedActivity reads the intent ShowWeb started without launching the web page.
        print("ShowWeb started " + shadowOf(activity).getNextStartedActivity());
        utils.showProgressDialog("Loading", "Please wait");
        utils.hideProgressDialog();
        AppUtils.CallUnity("P_SDK", "Hello", "from Java");

        // Every UnitySendMessage so far is logged under UnityPlayer.TAG, so this lists the alert's
        // answer as well as the CallUnity message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            print("UnitySendMessage " + item.msg);
        }
    }
}
