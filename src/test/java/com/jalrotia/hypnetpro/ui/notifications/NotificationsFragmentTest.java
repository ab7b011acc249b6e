/*
 * Opens the main activity under Robolectric, switches the bottom navigation to the notifications
 * tab, and clicks each info card to check the dialog it opens: the URL its WebView loaded and
 * whether the source title shows. Pages bundled as assets must also exist in the app's assets.
 * Last, the update card must start an intent for the store listing.
 */
package com.jalrotia.hypnetpro.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalrotia.hypnetpro.MainActivity;
import com.jalrotia.hypnetpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** About inside MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    @Test
    public void webPagesHideTheTitleBundledPagesShowItAndUpdateOpensTheStore() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notifications);
        // Idling the main looper runs the pending tab switch, so the cards exist before the clicks
        // below look them up.
        shadowOf(Looper.getMainLooper()).idle();

        // Remote pages expect the title GONE, bundled asset pages expect it VISIBLE.
        assertPage(activity, R.id.privacy, "https://app-maker.example/ioprivacy.html", View.GONE);
        assertPage(activity, R.id.terms_cardview, "https://app-maker.example/terms.html", View.GONE);
        assertPage(activity, R.id.licensetext, "file:///android_asset/license_l.html", View.VISIBLE);
        assertPage(activity, R.id.icons_authors, "file:///android_asset/icons.html", View.VISIBLE);

        activity.findViewById(R.id.update_check).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.jalrotia.hypnetpro",
                shadowOf(activity).getNextStartedActivity().getDataString());
        controller.pause().stop().destroy();
    }

    private static void assertPage(MainActivity activity, int card, String url, int titleVisibility) throws Exception {
        activity.findViewById(card).performClick();
        // The latest dialog is the one this card's click just opened, because each earlier dialog
        // is closed before the next click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(url, shadowOf((WebView) dialog.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(titleVisibility, dialog.findViewById(R.id.title_source).getVisibility());
        if (url.startsWith("file:///android_asset/")) {
            // Opening the path after the asset prefix, such as license_l.html, throws IOException
            // when that file is not bundled, which fails the test.
            activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
        }
        dialog.findViewById(R.id.close_license).performClick();
    }
}
