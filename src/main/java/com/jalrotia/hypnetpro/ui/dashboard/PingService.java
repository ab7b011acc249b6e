/*
 * Foreground service that floats a small text view over other apps and refreshes it with a ping
 * time. onCreate adds the view to the WindowManager and starts a chain of BackgroundTask runs.
 * Each run pings once, shows the result on the UI thread, and starts the next run unless destroyed
 * is set. onStartCommand posts the required notification, and onDestroy removes the view and
 * records the monitor as off.
 */
package com.jalrotia.hypnetpro.ui.dashboard;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.jalrotia.hypnetpro.MainActivity;
import com.jalrotia.hypnetpro.R;
import com.jalrotia.hypnetpro.manage.DataManager;
import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;

import java.net.UnknownHostException;

public class PingService extends Service {
    private TextView textPing;

    private static final String NOTIFICATION_CHANNEL_ID = "serv_id_23";
    private WindowManager wm;
    // Stops the ping loop from rescheduling itself once the service is gone
    private boolean destroyed;

    @Override
    public void onCreate() {
        super.onCreate();

        wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        textPing = new TextView(this);

        textPing.setTextSize(14);
        textPing.setText("N/A");
        textPing.setTypeface(null, Typeface.BOLD);
        textPing.setTextColor(Color.parseColor("#F73829"));

        WindowManager.LayoutParams params;
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older releases use the system
        // window type below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
        }
        // This assignment replaces the flags given to the constructor. The not-touchable and
        // not-focusable bits let touches and key input pass through to the app underneath.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 20;
        params.y = 40;

        // On API 23 and later this needs the overlay permission, and addView throws without it;
        // the dashboard checks the permission before starting the service.
        wm.addView(textPing, params);

        // The task chain is started only here; onStartCommand starts none, so repeated start
        // requests do not add parallel pings.
        new BackgroundTask().execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before the view is removed so that the running task's onPostExecute ends the chain
        // instead of scheduling another run.
        destroyed = true;
        wm.removeView(textPing);

        // Keeps the stored switch state in step whenever the service is torn down by a path that
        // reaches onDestroy.
        new DataManager(this).setBoolean("PING_STATUS_MNTR", false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent;
        // API 31 requires an explicit mutability flag, so FLAG_IMMUTABLE is used from S on; older
        // releases accept 0.
        pendingIntent = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_perm_scan_wifi)
                .setContentIntent(pendingIntent)
                .setColor(Color.parseColor("#F73829"))
                .setContentTitle("Smart DNS Ping Monitor")
                .setSound(null)
                .setContentText("Ping Monitor running. Tap to info")
                .build();

        // From API 26 a notification must belong to a channel, so the builder result above is
        // replaced by one tied to NOTIFICATION_CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "app_service_ping_hypbst", NotificationManager.IMPORTANCE_HIGH);
            serviceChannel.setDescription("GamesGO - PING");
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(serviceChannel);

            notification = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle("Smart DNS Ping Monitor")
                    .setContentText("Ping Monitor running. Tap to info")
                    .setSmallIcon(R.drawable.ic_stat_perm_scan_wifi)
                    .setColor(Color.parseColor("#F73829"))
                    .setSound(null)
                    .setContentIntent(pendingIntent)
                    .build();
        }
        // Promotes the service to the foreground with notification id 122. START_STICKY asks the
        // system to recreate the service after it is killed.
        startForeground(122, notification);
        return START_STICKY;
    }

    public class BackgroundTask extends AsyncTask<Void, String, Void> {

        DataManager dataManager;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dataManager = new DataManager(getApplicationContext());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // An offline round publishes "N/A" and returns without the one-second sleep. An
            // unanswered or unresolved ping shows "N/A" too.
            if (isInternetAvailable()){
                try {
                    // Pings google.com with a one-second timeout. A reachable result is formatted
                    // with no decimals, so 23.6 becomes "24ms".
                    PingResult pingResult = Ping.onAddress("google.com").setTimeOutMillis(1_000).doPing();
                    publishProgress(pingResult.isReachable() ? String.format("%.0f", pingResult.getTimeTaken())+"ms" : "N/A");
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    publishProgress("N/A");
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                publishProgress("N/A");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!destroyed) {
                // Each task starts its successor from the UI thread, so only one ping runs at a
                // time, and destroyed ends the chain.
                new BackgroundTask().execute();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            textPing.setText(values[0]);
            // Colour and size are reread on every update, so an invalid stored colour string makes
            // parseColor throw here.
            textPing.setTextColor(Color.parseColor(dataManager.getString("CURRENT_PING_THEME_COLOR", "#F73829")));
            textPing.setTextSize(dataManager.getInteger("CURRENT_PING_THEME_TEXT_SIZE", 14));
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }
    }

    /**
     * Returns true only when there is an active, connected network; any exception from the lookup
     * counts as offline.
     */
    public boolean isInternetAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();

        } catch (Exception e) {
            Log.e("isInternetAvailable:", e.toString());
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
