/*
 * Checks MainActivity's startup and navigation under Robolectric. A fresh launch shows Home and
 * stores a launch count of 1, and each bottom-bar item puts its own fragment type into the
 * container.
 */
package com.jalrotia.hypnetpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalrotia.hypnetpro.manage.DataManager;
import com.jalrotia.hypnetpro.ui.dashboard.DashboardFragment;
import com.jalrotia.hypnetpro.ui.home.HomeFragment;
import com.jalrotia.hypnetpro.ui.notifications.NotificationsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeCountsTheLaunchAndEachTabOpensItsFragment() {
        // setup drives create, start and resume, so the launch count and the first fragment are in
        // place.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(shown(activity) instanceof HomeFragment);
        // Robolectric gives each test fresh preferences, so one launch reads exactly 1.
        assertEquals(1, new DataManager(activity).getInteger("LAUNCH_COUNT", 0));

        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_dashboard);
        assertTrue(shown(activity) instanceof DashboardFragment);
        nav.setSelectedItemId(R.id.navigation_notifications);
        assertTrue(shown(activity) instanceof NotificationsFragment);
        // Going back to Home last shows that a tab visited before is built again without trouble.
        nav.setSelectedItemId(R.id.navigation_home);
        assertTrue(shown(activity) instanceof HomeFragment);
        // Ends Home's polling chain, which would otherwise go on into later tests.
        controller.pause().stop().destroy();
    }

    private static Object shown(MainActivity activity) {
        // The fragment transaction commits asynchronously; idling the main looper runs it, so
        // findFragmentById sees the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }
}
