/*
 * Checks that the app's launcher intent names IxberiaActivity and that starting the activity makes
 * it UnityPlayer.currentActivity. Also checks that one activity result reaches every listener
 * registered with IxberiaActivity.regActivityResult, in the order they were registered.
 */
package com.ixberia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixberia.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IxberiaActivityTest {

    @Test
    public void launcherStartsTheGameActivityAsUnitysCurrentActivity() throws Exception {
        IxberiaActivity activity = UnityHost.start();
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());

        assertEquals(IxberiaActivity.class.getName(), launch.getComponent().getClassName());
        assertSame(activity, UnityPlayer.currentActivity);
    }

    @Test
    public void aResultReachesEveryRegisteredListener() throws Exception {
        IxberiaActivity activity = UnityHost.start();
        List<String> heard = new ArrayList<>();
        // Listeners are registered statically and can survive from earlier tests, so only the last
        // two entries of heard are checked below.
        IxberiaActivity.regActivityResult((request, result, data) -> heard.add("first " + request + " " + result + " " + data.getStringExtra("k")));
        IxberiaActivity.regActivityResult((request, result, data) -> heard.add("second " + request + " " + result + " " + data.getStringExtra("k")));
        Intent asked = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(asked, 7);

        // Delivers the result as though the picking activity had returned it for request 7.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("k", "v"));

        // RESULT_OK is -1, hence "-1" in each entry.
        assertEquals(List.of("first 7 -1 v", "second 7 -1 v"), heard.subList(heard.size() - 2, heard.size()));
    }
}
