package com.ixberia;

import com.ixberia.activity.IxberiaActivity;
import com.ixberia.google.purchasing.Purchasing;
import com.ixberia.sdk.AppUtils;
import com.ixberia.tencent.qcloud.CosSDK;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starts the game's activity as Android does, and reads what reached Unity. */
public final class UnityHost {
    private UnityHost() {}

    /** Each bridge caches the activity it sees until that one finishes; a new test starts from a fresh one. */
    public static IxberiaActivity start() throws Exception {
        // Each of these classes keeps the activity in a static field named unityActivity. Renaming
        // that field breaks every test here.
        for (Class<?> bridge : new Class<?>[] {AppUtils.class, CosSDK.class, Purchasing.class}) {
            Field cached = bridge.getDeclaredField("unityActivity");
            cached.setAccessible(true);
            cached.set(null, null);
        }
        // Clearing the log makes unityMessages return only this test's messages.
        ShadowLog.clear();
        // The activity goes through create, start and resume, as a launch would.
        return Robolectric.buildActivity(IxberiaActivity.class).setup().get();
    }

    /** Messages sent through UnityPlayer.UnitySendMessage, as "object/method: message". */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
