/*
 * Exercises CosSDK's put, head and get against a temporary folder that CosXmlService is pointed at
 * through ROOT_PROPERTY, and checks the progress-dialog helpers. Each test builds the JSON model
 * Unity would pass and calls a CosSDK entry point. It then takes the result from a queue that the
 * registered ICosSDK callback fills with strings such as "put true" or "get {json}". Error
 * payloads are parsed back from that string, and the files on both sides are read directly.
 */
package com.ixberia.tencent.qcloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.TextView;

import com.ixberia.UnityHost;
import com.tencent.cos.xml.CosXmlService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CosSDKTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Results come from worker threads, so a blocking queue hands them to the test thread in
     * order; each entry is the kind, a space, then the payload.
     */
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private File cos;

    @Before
    public void setUp() throws Exception {
        cos = tmp.newFolder("cos");
        // Set before any request so that objectFile resolves buckets under this test's fresh
        // folder rather than the default temp directory.
        System.setProperty(CosXmlService.ROOT_PROPERTY, cos.getPath());
        UnityHost.start();
        CosSDK.regInterface(new ICosSDK() {
            public void CallHeadData(String json) { calls.add("head " + json); }
            public void CallGetData(String json) { calls.add("get " + json); }
            public void CallPutData(String json) { calls.add("put " + json); }
        });
    }

    /** A model JSON as Unity sends it, with the session window starting at now + from (seconds). */
    private String model(String cosPath, String localFile, long from) throws Exception {
        // Epoch seconds, to match start_time and expire_time: with from = -60 the window runs from
        // a minute ago to nine minutes ahead, so now is inside it; with -1200 it ended 600 s ago.
        long now = System.currentTimeMillis() / 1000;
        return new JSONObject().put("secretid", "id").put("secretkey", "key").put("token", "tok")
                .put("region", "ap-guangzhou").put("bucket", "saves-1250000000").put("cosPath", cosPath)
                .put("start_time", now + from).put("expire_time", now + from + 600)
                .put("savePathDir", new File(tmp.getRoot(), "dl").getPath()).put("savedFileName", "slot.sav")
                .put("updateFilePath", localFile).put("unionID", "u1").toString();
    }

    private String next() throws InterruptedException {
        // Waits at most 10 s, so a request that never answers fails the test instead of hanging
        // it.
        String call = calls.poll(10, TimeUnit.SECONDS);
        assertTrue("no callback", call != null);
        return call;
    }

    private JSONObject nextError(String kind) throws Exception {
        String call = next();
        assertTrue(call, call.startsWith(kind + " {"));
        // Skips the kind and its space: for "head {...}" with kind "head", parsing starts at index
        // 5.
        return new JSONObject(call.substring(kind.length() + 1));
    }

    /** CallUnityLog runs right after the result callback, on the worker thread. */
    private static void awaitUnity(String message) throws InterruptedException {
        // Polls up to 250 × 20 ms, about 5 s, because the log arrives only after the result has
        // already been queued.
        for (int i = 0; i < 250 && !UnityHost.unityMessages().contains(message); i++) {
            Thread.sleep(20);
        }
        assertTrue(UnityHost.unityMessages().toString(), UnityHost.unityMessages().contains(message));
    }

    @Test
    public void putThenHeadThenGetRoundTrips() throws Exception {
        byte[] save = {1, 2, 3, 42};
        File local = tmp.newFile("local.sav");
        Files.write(local.toPath(), save);

        CosSDK.putData(model("user/u1.sav", local.getPath(), -60));
        assertEquals("put true", next());
        // Objects live at root/bucket/cosPath, so the upload must appear there byte for byte.
        assertArrayEquals(save, Files.readAllBytes(new File(cos, "saves-1250000000/user/u1.sav").toPath()));

        CosSDK.headData(model("user/u1.sav", "", -60));
        assertEquals("head true", next());

        CosSDK.getData(model("user/u1.sav", "", -60));
        assertEquals("get true", next());
        assertArrayEquals(save, Files.readAllBytes(new File(tmp.getRoot(), "dl/slot.sav").toPath()));
    }

    @Test
    public void headReportsMissingObjectAndExpiredWindow() throws Exception {
        CosSDK.headData(model("user/none.sav", "", -60));
        // Nothing exists at that key, so the head fails with 404.
        assertEquals(404, nextError("head").getInt("statusCode"));

        new File(cos, "saves-1250000000/user").mkdirs();
        new File(cos, "saves-1250000000/user/u1.sav").createNewFile();
        // The object now exists, so the only failure left is time: the window closed 600 s ago,
        // which gives 403.
        CosSDK.headData(model("user/u1.sav", "", -1200));
        assertEquals(403, nextError("head").getInt("statusCode"));
    }

    @Test
    public void getOfMissingObjectReportsErrorAndLogsToUnity() throws Exception {
        CosSDK.getData(model("user/none.sav", "", -60));
        JSONObject error = nextError("get");
        // For get, the test expects status 0 with NoSuchKey carried in errorCode, not head's 404.
        assertEquals(0, error.getInt("statusCode"));
        assertEquals("NoSuchKey", error.getString("errorCode"));
        awaitUnity("P_SDK/NativeCallBack/AdLog: " + error.getString("msg"));
        // A failed download must leave no file at savePathDir/savedFileName.
        assertFalse(new File(tmp.getRoot(), "dl/slot.sav").exists());
    }

    @Test
    public void putOfMissingLocalFileReportsClientError() throws Exception {
        String missing = new File(tmp.getRoot(), "missing.sav").getPath();
        CosSDK.putData(model("user/u1.sav", missing, -60));
        JSONObject error = nextError("put");
        // A missing local file is a client-side failure: the message must name the path, and
        // nothing may reach the bucket.
        assertTrue(error.toString(), error.getString("msg").contains(missing));
        assertFalse(new File(cos, "saves-1250000000/user/u1.sav").exists());
    }

    @Test
    public void spinnerShowsRetitlesKeepsTextAndHides() throws Exception {
        CosSDK.mProgressDialog = null;
        CosSDK.showProgressDialog("Sync", "Uploading");
        ProgressDialog dialog = CosSDK.mProgressDialog;
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());

        CosSDK.showProgressDialog("Sync 2", "Downloading");
        // The no-argument call must reuse the same dialog and keep the last title and message.
        CosSDK.showProgressDialog();
        assertSame(dialog, CosSDK.mProgressDialog);
        assertEquals("Sync 2", shadowOf(dialog).getTitle().toString());
        // The message has no public getter, so the dialog's private message view is read by
        // reflection.
        assertEquals("Downloading", ReflectionHelpers.<TextView>getField(dialog, "mMessageView").getText().toString());

        CosSDK.hideProgressDialog();
        assertFalse(dialog.isShowing());
        assertNull(CosSDK.mProgressDialog);
    }
}
