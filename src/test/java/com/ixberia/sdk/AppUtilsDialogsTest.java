/*
 * Exercises the parts of AppUtils that users see, on a fresh game activity: the alert and privacy
 * dialogs and what they send to Unity, InfoDialog's link callback, and the page ShowWeb opens. It
 * also covers the notification check with its settings screen and the progress overlay. Unity
 * messages are read back through UnityHost.unityMessages and started activities through the
 * activity's shadow. The overlay is found as the content view's single child and searched by
 * class.
 */
package com.ixberia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixberia.UnityHost;
import com.ixberia.activity.IxberiaActivity;
import com.ixberia.apputils.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsDialogsTest {
    private IxberiaActivity activity;
    private final AppUtils utils = new AppUtils();

    @Before
    public void setUp() throws Exception {
        // Clears the bridges' cached activity and the log, so each test sees only its own Unity
        // messages.
        activity = UnityHost.start();
    }

    private void clickAlertButton(int which) {
        // Opens a fresh alert, clicks one button and idles the looper so the click's handling
        // runs; the dialog must be closed afterwards.
        utils.ShowAlert(activity, "Title", "Text", "OK", "Cancel");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertPositiveButtonSendsOne() {
        clickAlertButton(AlertDialog.BUTTON_POSITIVE);
        // The button number arrives as the message text: 1 for the positive button, 2 for the
        // negative one.
        assertEquals(Arrays.asList("P_SDK/AlertCallBack: 1"), UnityHost.unityMessages());
    }

    @Test
    public void alertNegativeButtonSendsTwo() {
        clickAlertButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("P_SDK/AlertCallBack: 2"), UnityHost.unityMessages());
    }

    @Test
    public void privacyDialogLinksOpenTheirPagesAndButtonAgrees() {
        String[] urls = {"https://example.com/terms", "https://example.com/policy"};
        // Link titles come before ';' and URLs after it, both comma-separated and paired by
        // position, so Terms opens urls[0] and Policy opens urls[1].
        utils.ShowPrivacyDialog("Privacy", "Read: ", "Terms,Policy;" + urls[0] + "," + urls[1], "Agree");
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.dialog_title);
        TextView message = dialog.findViewById(R.id.dialog_message);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Privacy", title.getText().toString());
        // The titles follow the message prefix, joined by 、.
        assertEquals("Read: Terms、Policy", message.getText().toString());

        Spanned text = (Spanned) message.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Clicks in reverse, so a link that opened the first URL whatever its position would fail.
        for (int i = 1; i >= 0; i--) {
            links[i].onClick(message);
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // one its click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(PPB_WebViewActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(urls[i], started.getStringExtra("data"));
        }

        dialog.findViewById(R.id.dialog_button).performClick();
        // The agree button sends PrivacyCall with -1 to two objects, P_SDK first, then YunBuSDK,
        // and closes the dialog.
        assertEquals(Arrays.asList("P_SDK/PrivacyCall: -1", "YunBuSDK/PrivacyCall: -1"),
                UnityHost.unityMessages());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void linkTapTellsTheProtocolListenerItsPosition() {
        List<Integer> tapped = new ArrayList<>();
        // Builds the dialog directly rather than through AppUtils, with a listener that records
        // the tapped link's index.
        InfoDialog dialog = new InfoDialog.Builder(activity).setMessage("Read: ", "A,B;https://a.example,https://b.example")
                .setProtocolClick(tapped::add).create();
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.dialog_message)).getText();

        // Index 1 is the second link, B; clicking with a null view still reports its position.
        text.getSpans(0, text.length(), ClickableSpan.class)[1].onClick(null);

        assertEquals(Arrays.asList(1), tapped);
    }

    @Test
    public void showWebOpensOwnPageWithTheUrl() {
        utils.ShowWeb("https://example.com/page");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Built from the very intent ShowWeb started, so its "data" extra reaches onCreate.
        PPB_WebViewActivity page = Robolectric.buildActivity(PPB_WebViewActivity.class, started).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // The page's only content is its WebView, the first child of android.R.id.content.
        WebView web = (WebView) content.getChildAt(0);
        assertEquals("https://example.com/page", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void showWebWithoutUrlStartsNothing() {
        // Both an empty and a null URL start nothing.
        utils.ShowWeb("");
        utils.ShowWeb(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notificationsFollowTheAppSettingAndOpenItsScreen() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // IsNotificationOpen follows NotificationManager's setting both ways.
        shadowOf(nm).setNotificationsEnabled(false);
        assertFalse(utils.IsNotificationOpen(activity));
        shadowOf(nm).setNotificationsEnabled(true);
        assertTrue(utils.IsNotificationOpen(activity));

        utils.OpenNotificationSetting(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Expects the app notification screen with the package extra, which NotificationUtil opens
        // on Android O and newer; below O it opens the app details screen instead.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals(activity.getPackageName(), started.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    private ViewGroup overlay() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Exactly one child: a second show must reuse the overlay instead of adding another.
        assertEquals(1, content.getChildCount());
        return (ViewGroup) content.getChildAt(0);
    }

    /**
     * Returns the first child of the given class, so it assumes one view of each class in the
     * overlay.
     */
    private <T extends View> T child(Class<T> type) {
        ViewGroup overlay = overlay();
        for (int i = 0; i < overlay.getChildCount(); i++) {
            if (type.isInstance(overlay.getChildAt(i))) {
                return type.cast(overlay.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void progressDialogShowsCardTurningSpinnerAndText() {
        utils.showProgressDialog("Loading", "Please wait");
        assertEquals(View.VISIBLE, overlay().getVisibility());
        assertTrue(child(CornerView.class).getClipToOutline());
        assertEquals("Please wait", child(TextView.class).getText().toString());
        float before = child(LoadingView.class).getRotation();
        // Advances the paused looper 300 ms; at one linear turn per 1000 ms the spinner moves
        // about 108 degrees.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The rotation must differ by more than 0.1 degrees.
        assertNotEquals(before, child(LoadingView.class).getRotation(), 0.1f);

        utils.hideProgressDialog();
        // Hiding sets GONE instead of removing the overlay, which overlay() still finds.
        assertEquals(View.GONE, overlay().getVisibility());
    }

    @Test
    public void secondShowChangesTextAndLoadingHasNone() {
        utils.showProgressDialog("Loading", "Please wait");
        utils.hideProgressDialog();
        // A show after a hide reuses the same overlay and replaces its text.
        utils.showProgressDialog("Loading", "Almost done");
        assertEquals(View.VISIBLE, overlay().getVisibility());
        assertEquals("Almost done", child(TextView.class).getText().toString());

        // showLoading shows the same overlay with empty text, and hideLoading hides it again.
        utils.showLoading(activity);
        assertEquals(View.VISIBLE, overlay().getVisibility());
        assertEquals("", child(TextView.class).getText().toString());
        utils.hideLoading(activity);
        assertEquals(View.GONE, overlay().getVisibility());
    }
}
