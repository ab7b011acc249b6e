/*
 * Tests Home through the real activity. It covers the live ping and network labels, the polling
 * AsyncTask's life alongside the fragment, the stored interval and tips choices, and the
 * fastest-DNS search. The search probes every pair, asks for VPN consent, starts DNSService with
 * the lowest pair and then offers the rate dialog. Probes really run, so the helpers sleep and
 * idle the main looper until a condition holds, and setOnline swaps Robolectric's active network
 * to drive the offline paths.
 */
package com.jalrotia.hypnetpro.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalrotia.hypnetpro.MainActivity;
import com.jalrotia.hypnetpro.R;
import com.jalrotia.hypnetpro.manage.DataKEY;
import com.jalrotia.hypnetpro.manage.DataManager;
import com.jalrotia.hypnetpro.ping.dnschanger.DNSService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Home inside MainActivity; the stubs/ probes go to this machine. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private HomeFragment home;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // MainActivity shows Home on a fresh launch, so the container already holds a
        // HomeFragment.
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    @After
    public void tearDown() {
        // Ends the fragment's polling chain, which would otherwise go on into the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void livePingShowsTheProbeAndTheNetworkThenNaOffline() throws Exception {
        // The reading is digits only, with no ms suffix, once the first probe answers. With no
        // network set by the test, the label reads Mobile Network.
        waitFor(() -> text(R.id.current_ping).matches("\\d+"));
        assertEquals("Mobile Network", text(R.id.current_network));
        // With no active network, both labels change on a later polling round: the ping to N/A and
        // the network to Not connected.
        setOnline(false);
        waitFor(() -> text(R.id.current_ping).equals("N/A") && text(R.id.current_network).equals("Not connected"));
    }

    @Test
    public void pauseCancelsThePollingTaskAndResumeStartsANewOne() {
        // Keeps the old task, since resume puts a new one in the field.
        HomeFragment.BackgroundTask polling = home.backgroundTask;
        controller.pause();
        assertTrue(polling.isCancelled());
        controller.resume();
        assertFalse(home.backgroundTask.isCancelled());
    }

    @Test
    public void unansweredPingsShowNaLiveAndRankBehindAnyAnswer() throws Exception {
        // Waits for an answered reading first, so the later N/A is a change and not the starting
        // state.
        waitFor(() -> text(R.id.current_ping).matches("\\d+"));
        String host = System.getProperty("networktools.host");
        // The broadcast address answers no probe.
        System.setProperty("networktools.host", "255.255.255.255");
        try {
            waitFor(() -> text(R.id.current_ping).equals("N/A"));
            searchAndStart();
            // An unanswered probe is ranked as 1000 ms, so with every pair silent the chosen one
            // shows 1000ms.
            assertEquals("1000ms", text(R.id.connected_ms));
        } finally {
            System.setProperty("networktools.host", host);
        }
    }

    @Test
    public void intervalChoiceIsStoredAndBold() {
        // The 10 s choice is stored as 10 under the interval key; the 1 passed here is only the
        // read default.
        click(R.id.sec10);
        assertEquals(10, new DataManager(app).getInteger(DataKEY.KEY_CURRENT_PING_TIME, 1));
        // Reopening builds a new fragment, which can only take its bold highlight from the stored
        // value.
        reopenHome();
        assertTrue(bold(R.id.sec10));
        assertFalse(bold(R.id.sec1));
    }

    @Test
    public void tipsCardHidesForGoodAfterAgree() {
        // The new fragment reads the stored tips flag when it is built, so the card starts hidden.
        click(R.id.agree_tips);
        assertEquals(View.GONE, activity.findViewById(R.id.card2).getVisibility());
        reopenHome();
        assertEquals(View.GONE, activity.findViewById(R.id.card2).getVisibility());
    }

    @Test
    public void fastestDnsAsksConsentThenStartsTheServiceWithTheLowestPair() throws Exception {
        // The search dialog shows at once and closes when every pair has been probed.
        click(R.id.button);
        assertTrue(home.searchDialog.isShowing());
        waitFor(() -> !home.searchDialog.isShowing());
        // Consent is asked through an activity started for result, and no service starts until
        // that result comes back.
        IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(consent);
        assertNull(shadowOf(app).peekNextStartedService());
        // RESULT_OK makes Home start DNSService. Robolectric does not run started services by
        // itself, so the test creates the service from the recorded intent.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DNSService.class, intent).create().startCommand(0, 1);

        // Seventeen pairs are probed, one ping entry each, in the same order as dnsName, dns1 and
        // dns2.
        assertEquals(17, home.dnsPing.size());
        // The shown name locates the chosen pair. Its ping must equal the list minimum, and its
        // addresses must equal the intent's extras.
        int i = home.dnsName.indexOf(text(R.id.connected_dns));
        assertEquals(Collections.min(home.dnsPing), home.dnsPing.get(i));
        assertEquals(home.dnsPing.get(i) + "ms", text(R.id.connected_ms));
        assertEquals(home.dns1.get(i), intent.getStringExtra(DNSService.EXTRA_FIRST_DNS));
        assertEquals(home.dns2.get(i), intent.getStringExtra(DNSService.EXTRA_SECOND_DNS));
        // True because the created service answers GetServiceInfo on the shared bus.
        assertTrue(home.presenter.isWorking());
        // A polling round during the consent shows the stopped state; the next one shows it running.
        waitFor(() -> text(R.id.button_tv).equals(activity.getString(R.string.stop_dns)));
        // Once the service reports running, the rate dialog is up with its rate button visible.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.rate_button).isShown());
    }

    @Test
    public void onReturnTheRunningServerShowsAndTheButtonStopsIt() throws Exception {
        DNSService service = searchAndStart();
        String name = text(R.id.connected_dns);
        String ms = text(R.id.connected_ms);
        reopenHome();
        // A freshly built Home shows the same name and ping as before, so these survive the
        // fragment being replaced.
        assertEquals(name, text(R.id.connected_dns));
        assertEquals(ms, text(R.id.connected_ms));

        // With the service running, the main button stops it instead of searching.
        click(R.id.button);
        // The StopEvent reaches the service, which calls stopSelf; it no longer answers on the
        // bus, so isWorking is false.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(home.presenter.isWorking());
        assertEquals("N/A", text(R.id.connected_dns));
        assertEquals("N/A", text(R.id.connected_ms));
        assertEquals(activity.getString(R.string.start_dns), text(R.id.button_tv));
    }

    @Test
    public void searchDoesNotWaitForTheLongPollingInterval() throws Exception {
        // The stored 30 s interval must not delay the search; the wait below allows about 15 s.
        click(R.id.sec30);
        reopenHome();
        click(R.id.button);
        waitFor(() -> !home.searchDialog.isShowing());
    }

    @Test
    public void lowestPingWinsAndTheFirstOnATie() {
        // Fills the four parallel lists directly, with B and D tied at 50.
        home.dnsName.addAll(Arrays.asList("A", "B", "C", "D"));
        home.dns1.addAll(Arrays.asList("a1", "b1", "c1", "d1"));
        home.dns2.addAll(Arrays.asList("a2", "b2", "c2", "d2"));
        home.dnsPing.addAll(Arrays.asList(300, 50, 120, 50));
        // Delivering the consent result by hand skips the search. Index 1 (B) wins over index 3
        // (D) because the first minimum is kept.
        home.onActivityResult(21, Activity.RESULT_OK, null);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("b1", intent.getStringExtra(DNSService.EXTRA_FIRST_DNS));
        assertEquals("b2", intent.getStringExtra(DNSService.EXTRA_SECOND_DNS));
    }

    @Test
    public void searchStopButtonCancelsAndStartsNothing() throws Exception {
        click(R.id.button);
        // Stop closes the dialog at once. The test waits for the probe task to reach FINISHED so
        // that no later step can still start anything.
        home.searchDialog.findViewById(R.id.stop_button).performClick();
        assertFalse(home.searchDialog.isShowing());
        waitFor(() -> home.taskDoPing.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void searchThatLosesTheConnectionStartsNothing() throws Exception {
        click(R.id.button);
        setOnline(false);
        waitFor(() -> !home.searchDialog.isShowing());
        // Losing the network mid-search closes the dialog with a Disconnected toast and skips both
        // consent and start.
        assertEquals("Disconnected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void offlineButtonOpensNoConnectionDialogAndRetrySearchesOnlyOnceOnline() {
        setOnline(false);
        click(R.id.button);
        Dialog noConnection = ShadowDialog.getLatestDialog();
        // While offline, the main button opens a no-connection dialog instead of searching, and
        // its close button dismisses it without creating a probe task.
        clickIn(noConnection, R.id.dialogex);
        assertFalse(noConnection.isShowing());
        assertNull(home.taskDoPing);

        click(R.id.button);
        noConnection = ShadowDialog.getLatestDialog();
        // Retry while still offline keeps the dialog open and shows a toast instead.
        clickIn(noConnection, R.id.trycnn);
        assertTrue(noConnection.isShowing());
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(home.taskDoPing);

        setOnline(true);
        clickIn(noConnection, R.id.trycnn);
        assertFalse(noConnection.isShowing());
        assertTrue(home.searchDialog.isShowing());
        // Cancels the real probe task so it does not keep running after the test.
        home.taskDoPing.cancel(true);
    }

    @Test
    public void infoDialogOpensAndCloses() {
        click(R.id.info_network);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        clickIn(info, R.id.infoex);
        assertFalse(info.isShowing());
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheWebPage() throws Exception {
        searchAndStart();
        // By default Robolectric records any started activity, so the market link goes through.
        clickIn(ShadowDialog.getLatestDialog(), R.id.rate_button);
        assertEquals("market://details?id=com.jalrotia.hypnetpro",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(new DataManager(app).getBoolean("RATE_APP_KEY", true));

        // Without a store app only the web page resolves.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.jalrotia.hypnetpro");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        // checkActivities(true) makes starting an unresolvable intent throw, so the market link
        // fails and Home falls back to the web page registered above.
        shadowOf(app).checkActivities(true);
        // Sets the flag back to true so the rate dialog shows again on the second run.
        new DataManager(app).setBoolean("RATE_APP_KEY", true);
        // Stops the running service so the next press searches again.
        click(R.id.button);
        searchAndStart();
        clickIn(ShadowDialog.getLatestDialog(), R.id.rate_button);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void notNowOnlyClosesAndFeedbackMailsTheLaunchCount() throws Exception {
        searchAndStart();
        Dialog rate = ShadowDialog.getLatestDialog();
        clickIn(rate, R.id.not_show_button);
        assertFalse(rate.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(R.id.button);
        searchAndStart();
        clickIn(ShadowDialog.getLatestDialog(), R.id.feedback_button);
        // Feedback opens a chooser wrapping a mailto: intent. Its text carries the launch count,
        // which is 1 after one launch, and the rate flag is also turned off.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Launch Time 1"));
        assertFalse(new DataManager(app).getBoolean("RATE_APP_KEY", true));
    }

    /** Runs the search with consent given before, and creates the service its intent asks for. */
    private DNSService searchAndStart() throws Exception {
        // A null prepare result means consent was already given, so no consent activity starts and
        // the service intent follows directly.
        ShadowVpnService.setPrepareResult(null);
        click(R.id.button);
        waitFor(() -> !home.searchDialog.isShowing());
        Intent intent = shadowOf(app).getNextStartedService();
        // Builds the service from the recorded intent; its onStartCommand sends the StartEvent
        // that Home waits for.
        return Robolectric.buildService(DNSService.class, intent).create().startCommand(0, 1).get();
    }

    private void reopenHome() {
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        // Dashboard then Home replaces the fragment, and home is read again because the old
        // reference is detached.
        nav.setSelectedItemId(R.id.navigation_dashboard);
        nav.setSelectedItemId(R.id.navigation_home);
        idle();
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private void setOnline(boolean online) {
        // Online gives a connected Wi-Fi NetworkInfo; offline gives null, meaning no active
        // network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean bold(int id) {
        Typeface typeface = ((TextView) activity.findViewById(id)).getTypeface();
        return typeface != null && (typeface.getStyle() & Typeface.BOLD) != 0;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 50 ms, about 15 s. Sleeping gives background probes real time, and
        // idling delivers what they post to the main thread.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
