/*
 * Checks the host queries of AppUtils and CosSDK against what Robolectric reports: messages to
 * Unity, package identity and signatures, device ids and free space, permissions and the
 * clipboard. It also covers crash capture, restart and exit. Each test first sets the host's state
 * through shadows, then compares the answer with the value it set. The calls that end the process
 * are observed through ShadowProcess, and through a SecurityManager that turns System.exit into an
 * exception.
 */
package com.ixberia.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.ixberia.UnityHost;
import com.ixberia.activity.IxberiaActivity;
import com.ixberia.tencent.qcloud.CosSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;
import java.util.UUID;

import xcrash.XCrash;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsHostTest {
    private IxberiaActivity activity;
    private final AppUtils utils = new AppUtils();

    @Before
    public void start() throws Exception {
        // Clears the bridges' cached activity and the log for each test.
        activity = UnityHost.start();
    }

    @Test
    public void messagesReachUnityThroughEachBridge() {
        assertTrue(AppUtils.CallUnity("P_SDK", "Ping", "1"));
        assertTrue(CosSDK.CallUnity("CallBack", "2"));
        assertTrue(CosSDK.CallUnityLog("AdLog", "3"));

        // Each bridge sends to its own object: AppUtils to P_SDK, CosSDK.CallUnity to
        // P_SDK/CosAdapter, and CallUnityLog to P_SDK/NativeCallBack.
        assertEquals(List.of("P_SDK/Ping: 1", "P_SDK/CosAdapter/CallBack: 2", "P_SDK/NativeCallBack/AdLog: 3"),
                UnityHost.unityMessages());
    }

    @Test
    public void appIdentityComesFromTheManifestAndPackageManager() {
        String pkg = activity.getPackageName();
        // Installs two known signatures, so getSingInfo's answer can be compared with the fixed
        // string below.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
                new Signature[] {new Signature("0abc01"), new Signature("ffff")};

        // Package, version name and version code come from the manifest used for the test build.
        assertEquals("com.ixberia.apputils", utils.packageName(activity));
        assertEquals("1.0.0", utils.appVer(activity));
        assertEquals(1, utils.versionCode(activity));
        assertEquals("f07a747b065696eb82416cff9b15bf0d45715d52", utils.getSingInfo(activity));
        assertEquals(activity.getApplication().getPackageResourcePath(), utils.GetAPKPath());
        assertEquals(activity.getFilesDir().getAbsolutePath(), utils.GetInternalPath(activity));
        assertTrue(utils.isAppInstalled(pkg));
        assertFalse(utils.isAppInstalled("com.example.absent"));
        // GetPMID turns a PackageManager constant's name into its value, and any unknown name
        // gives -1.
        assertEquals(PackageManager.GET_SIGNATURES, utils.GetPMID("GET_SIGNATURES"));
        assertEquals(-1, utils.GetPMID("GET_EVERYTHING"));
    }

    @Test
    public void deviceIdentityAndFreeSpace() {
        String uuid = utils.GetUUID();
        // The round trip through UUID.fromString proves canonical form, and the second call proves
        // the id is kept, not regenerated.
        assertEquals(uuid, UUID.fromString(uuid).toString());
        assertEquals(uuid, utils.GetUUID());
        assertEquals(android.provider.Settings.Secure.getString(activity.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID), utils.getAndroidID());

        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("356938035643809");
        // Without READ_PHONE_STATE, getIMEI returns an empty string rather than throwing.
        assertEquals("", utils.getIMEI());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("356938035643809", utils.getIMEI());
        // Android 10 and newer refuse the device id to an app that holds READ_PHONE_STATE alone.
        shadowOf(phone).setReadPhoneStatePermission(false);
        assertEquals("", utils.getIMEI());

        // 384 blocks of 4096 bytes are 1.5 MB: whole MB only.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 384);
        assertEquals("1", utils.getInternalFreeSpace());
    }

    @Test
    public void permissionsListedFromTheManifestAndOnlyMissingOnesRequested() {
        // Exactly the two permissions the manifest declares, joined by commas in manifest order.
        assertEquals("android.permission.INTERNET,android.permission.READ_PHONE_STATE", utils.getPermisions());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The argument is comma-separated; permissions already granted are dropped before the
        // request.
        utils.requestPermissions(Manifest.permission.CAMERA + "," + Manifest.permission.READ_PHONE_STATE);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request always goes out with code 100.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
    }

    @Test
    public void tamperChecksAnswerForThisHost() {
        // Robolectric's package manager is no binder proxy, and nothing is loaded from /data/app/.
        assertFalse(utils.checkPMProxy());
        assertEquals("", utils.getCurrsoLoaded());
    }

    @Test
    public void clipboardReceivesTheText() {
        utils.CopyTextToClipboard(activity, "invite-42");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text lands in the first item of the primary clip.
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void crashCaptureStartsAndTestCrashThrows() {
        // InitSelfCrash replaces the JVM-wide default handler, so the old one is put back in
        // finally to keep later tests unaffected.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler installed;
        try {
            utils.InitSelfCrash();
            installed = Thread.getDefaultUncaughtExceptionHandler();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The installed handler belongs to the xCrash library.
        assertTrue(installed.getClass().getName().startsWith("xcrash."));
        assertEquals(new File(activity.getExternalFilesDir("ixberia"), "CrashLog").getPath(), XCrash.getLogDir());
        // InitSelfCrash reports itself to Unity through the AdLog channel.
        assertEquals(List.of("P_SDK/NativeCallBack/AdLog: ==InitSelfCrash=="), UnityHost.unityMessages());

        assertThrows(NullPointerException.class, utils::TestCrash);
    }

    @Test
    public void restartSetsAnAlarmForTheLauncherThenEndsTheProcess() {
        // reStart schedules the relaunch alarm and then kills the process, which Robolectric
        // records instead of doing.
        utils.reStart();

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowPendingIntent operation = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation);
        // An app that targets Android 12 or newer must say whether the PendingIntent is mutable.
        assertTrue(operation.isImmutable());
        Intent relaunch = operation.getSavedIntent();
        // The relaunch targets the game activity and carries the extra REBOOT with the value
        // "reboot".
        assertEquals(IxberiaActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals("reboot", relaunch.getStringExtra("REBOOT"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void exitFinishesTheActivityBeforeExiting() {
        // Kept so the original manager, usually none, can be put back afterwards.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other check, including the one for putting the old manager back in
            // finally.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // exitGame's System.exit(0) surfaces as this exception, so control returns to the
            // test.
            SecurityException exit = assertThrows(SecurityException.class, utils::exitGame);
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
        // Still finishing after the exit attempt, which shows finish() ran before System.exit.
        assertTrue(activity.isFinishing());
    }
}
