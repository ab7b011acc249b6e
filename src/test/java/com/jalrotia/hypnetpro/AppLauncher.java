/*
 * Each tab gets about 2.5 s of combined idling and sleeping before its title is printed as a
 * heading and its visible texts below it. print walks the view tree depth first and stops at any
 * view that is not visible.
 */
package com.jalrotia.hypnetpro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs MainActivity under Robolectric with the real App and manifest, opens each tab
 * in turn and prints the texts it shows. The README's start command runs it; the plain test run
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        for (int tab : new int[] {R.id.navigation_home, R.id.navigation_dashboard,
                R.id.navigation_notifications}) {
            // setSelectedItemId fires the same listener a tap would, so the activity swaps
            // fragments.
            nav.setSelectedItemId(tab);
            // Gives Home's live ping time for its first reading.
            for (int i = 0; i < 25; i++) {
                // 25 rounds of idle plus a 100 ms sleep: idle runs queued main-thread work, and
                // the sleeps give background threads real time.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            System.out.println("== " + nav.getMenu().findItem(tab).getTitle());
            print(activity.findViewById(R.id.nav_host_fragment));
        }
    }

    private static void print(View view) {
        // A hidden or gone view is skipped with its whole subtree, so only what a user would see
        // is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
