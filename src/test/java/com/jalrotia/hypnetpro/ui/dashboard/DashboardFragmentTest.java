/*
 * Tests the Dashboard screen through the real activity. It covers the overlay switch, which starts
 * or stops PingService only when overlay drawing is allowed, and the size and colour preview,
 * which is stored only on Apply. It also covers PingService itself, which shows the live reading
 * on screen in the stored theme and removes it when destroyed. Each test starts from a fresh
 * activity on the Dashboard tab.
 */
package com.jalrotia.hypnetpro.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalrotia.hypnetpro.MainActivity;
import com.jalrotia.hypnetpro.R;
import com.jalrotia.hypnetpro.manage.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Dashboard inside MainActivity, and the overlay service it starts. */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {
    /**
     * The test application shares its preference file with the activity, so dataManager reads what
     * the screen writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataManager dataManager = new DataManager(app);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_dashboard);
        // Runs the transaction the tab switch queued, so Dashboard's views exist before a test
        // looks them up.
        idle();
    }

    @After
    public void tearDown() {
        // Takes the activity through its closing callbacks so the next test starts with a new one.
        controller.pause().stop().destroy();
    }

    @Test
    public void overlaySwitchStartsAndStopsPingServiceWithThePermission() {
        ShadowSettings.setCanDrawOverlays(true);
        SwitchCompat overlay = activity.findViewById(R.id.swtch_png_montor);
        overlay.setChecked(true);
        // getNextStartedService and getNextStoppedService pop their queues, so each assertion uses
        // up exactly one recorded start or stop.
        assertEquals(PingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The switch state is also stored under PING_STATUS_MNTR: true when on, false when off.
        assertTrue(dataManager.getBoolean("PING_STATUS_MNTR", false));
        overlay.setChecked(false);
        assertEquals(PingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(dataManager.getBoolean("PING_STATUS_MNTR", true));
    }

    @Test
    public void withoutThePermissionTheDialogLeadsToItsSettingsAndTheSwitchStaysOff() {
        ShadowSettings.setCanDrawOverlays(false);
        SwitchCompat overlay = activity.findViewById(R.id.swtch_png_montor);
        overlay.setChecked(true);
        // Idling first lets any posted work finish before the switch and the dialog are checked.
        idle();
        assertFalse(overlay.isChecked());
        assertNull(shadowOf(app).getNextStartedService());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_go_button).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The OK button opens the system overlay-permission screen for this package and closes the
        // dialog.
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.getAction());
        assertEquals("package:com.jalrotia.hypnetpro", settings.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void swatchAndSliderPreviewAndOnlyApplyStoresTheTheme() {
        SeekBar size = activity.findViewById(R.id.textsize_current_seekbar_ping);
        // The label follows the slider at once as progress plus " sp", so 22 gives "22 sp".
        size.setProgress(22);
        assertEquals("22 sp", ((TextView) activity.findViewById(R.id.textsize_current_text_ping)).getText().toString());
        // Swatch p3 sets the preview box to #9c27b0. Nothing is stored yet, so both keys still
        // read their defaults, 14 and null.
        activity.findViewById(R.id.p3).performClick();
        assertEquals(Color.parseColor("#9c27b0"),
                ((ColorDrawable) activity.findViewById(R.id.currnet_color_ping).getBackground()).getColor());
        assertEquals(14, dataManager.getInteger("CURRENT_PING_THEME_TEXT_SIZE", 14));
        assertNull(dataManager.getString("CURRENT_PING_THEME_COLOR", null));

        // Apply writes the slider value and the chosen swatch colour together.
        activity.findViewById(R.id.apply_theme_ping).performClick();
        assertEquals(22, dataManager.getInteger("CURRENT_PING_THEME_TEXT_SIZE", 14));
        assertEquals("#9c27b0", dataManager.getString("CURRENT_PING_THEME_COLOR", null));

        // Reopened, Apply without a swatch keeps the stored colour.
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_dashboard);
        idle();
        activity.findViewById(R.id.apply_theme_ping).performClick();
        assertEquals("#9c27b0", dataManager.getString("CURRENT_PING_THEME_COLOR", null));
    }

    @Test
    public void pingServiceShowsTheReadingInTheStoredThemeOnTopUntilItStops() throws Exception {
        // The theme and the monitor flag are stored before the service exists, so the overlay can
        // only get its look from preferences.
        dataManager.setInteger("CURRENT_PING_THEME_TEXT_SIZE", 22);
        dataManager.setString("CURRENT_PING_THEME_COLOR", "#4caf50");
        dataManager.setBoolean("PING_STATUS_MNTR", true);
        ServiceController<PingService> service = Robolectric.buildService(PingService.class).create().startCommand(0, 1);

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The service runs in the foreground with a notification on channel serv_id_23, and
        // tapping it opens MainActivity.
        assertEquals("serv_id_23", notification.getChannelId());
        assertEquals(R.drawable.ic_stat_perm_scan_wifi, notification.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        ShadowWindowManagerImpl windows = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        TextView overlay = overlayOf(windows);
        // The reading shows as digits followed by ms once a probe has answered, for example 12ms.
        waitForText(overlay, "\\d+ms");
        assertEquals(Color.parseColor("#4caf50"), overlay.getCurrentTextColor());
        // Text size is compared in pixels: 22 sp converted through the display metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
                app.getResources().getDisplayMetrics()), overlay.getTextSize(), 0.01);

        // The broadcast address answers no probe.
        String host = System.getProperty("networktools.host");
        // The finally restores the previous value even if the wait fails, so later tests are not
        // affected.
        System.setProperty("networktools.host", "255.255.255.255");
        try {
            waitForText(overlay, "N/A");
        } finally {
            System.setProperty("networktools.host", host);
        }

        // Destroying the service removes the overlay window and sets the monitor flag back to
        // false.
        service.destroy();
        assertNull(overlayOf(windows));
        assertFalse(dataManager.getBoolean("PING_STATUS_MNTR", true));
    }

    /** The overlay's text among the windows (the activity's own window is there too). */
    private static TextView overlayOf(ShadowWindowManagerImpl windows) {
        // Returns null once the service has removed its view, which the check after destroy relies
        // on.
        return (TextView) windows.getViews().stream().filter(v -> v instanceof TextView).findFirst().orElse(null);
    }

    /** Idles the main looper until the text matches, for at most 5 s. */
    private static void waitForText(TextView text, String regex) throws InterruptedException {
        // Each round sleeps 50 ms so background probe threads can run, then idles so their posted
        // updates reach the view.
        for (int i = 0; i < 100 && !text.getText().toString().matches(regex); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(text.getText().toString().matches(regex));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
