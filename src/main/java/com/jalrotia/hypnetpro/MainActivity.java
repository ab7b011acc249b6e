/*
 * Hosts three screens in one container. Every bottom-bar selection builds a new fragment and
 * replaces whatever is shown. A first launch also increments a stored launch counter before
 * showing Home.
 */
package com.jalrotia.hypnetpro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalrotia.hypnetpro.manage.DataManager;
import com.jalrotia.hypnetpro.ui.dashboard.DashboardFragment;
import com.jalrotia.hypnetpro.ui.home.HomeFragment;
import com.jalrotia.hypnetpro.ui.notifications.NotificationsFragment;

/**
 * Shows Home, Dashboard and About, switched by the bottom navigation bar.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Returning true lets the bar mark the tapped item as selected.
        navView.setOnNavigationItemSelectedListener(item -> {
            showFragment(item.getItemId());
            return true;
        });

        // A recreated activity keeps its fragment and is not a new launch.
        if (savedInstanceState == null) {
            DataManager dataManager = new DataManager(this);
            // A read-modify-write on the stored counter: the very first launch reads the default 0
            // and stores 0 + 1 = 1.
            dataManager.setInteger("LAUNCH_COUNT", dataManager.getInteger("LAUNCH_COUNT", 0) + 1);
            showFragment(R.id.navigation_home);
        }
    }

    private void showFragment(int itemId) {
        Fragment fragment;
        // Any id other than dashboard or notifications, navigation_home included, falls back to
        // Home.
        if (itemId == R.id.navigation_dashboard) {
            fragment = new DashboardFragment();
        } else if (itemId == R.id.navigation_notifications) {
            fragment = new NotificationsFragment();
        } else {
            fragment = new HomeFragment();
        }
        // replace drops the previous fragment, so no screen keeps its state across tab switches.
        // commit runs asynchronously, which is why the tests idle the main looper before looking.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment, fragment)
                .commit();
    }
}
