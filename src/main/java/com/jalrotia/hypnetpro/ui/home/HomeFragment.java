/*
 * Runs the home screen of a DNS switcher: it shows a live latency reading, lets the user pick how
 * often that reading refreshes, and runs a search that pings a bundled list of DNS servers and
 * starts the presenter's service with the fastest pair. getDNSItems fills four index-aligned
 * lists, TaskDoPing measures each server into dnsPing, its onPostExecute picks the minimum and
 * calls startDNS, which gets VPN consent before onActivityResult hands getDnsModel's pair to the
 * presenter. BackgroundTask polls latency in a self-restarting chain that lives between onResume
 * and onPause. DataManager holds the state shared across screens and restarts: the polling
 * interval, the last chosen server and ping, the tips flag and the rating flag.
 */
package com.jalrotia.hypnetpro.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalrotia.hypnetpro.App;
import com.jalrotia.hypnetpro.R;
import com.jalrotia.hypnetpro.manage.DataKEY;
import com.jalrotia.hypnetpro.manage.DataManager;
import com.jalrotia.hypnetpro.ping.dnschanger.DNSModule;
import com.jalrotia.hypnetpro.ping.dnschanger.DNSPresenter;
import com.jalrotia.hypnetpro.ping.dnschanger.DaggerDNSComponent;
import com.jalrotia.hypnetpro.ping.dnschanger.IDNSView;
import com.jalrotia.hypnetpro.ping.model.DNSModel;
import com.jalrotia.hypnetpro.ping.model.DNSModelJSON;
import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class HomeFragment  extends Fragment implements IDNSView, DialogInterface.OnClickListener {
    @Inject Gson gson;
    Dialog searchDialog;
    ProgressBar progressBar;
    TextView dnsTitleTextView,dnsPingTextView;
    ImageView stopPingSearch;
    protected DataManager dataManager;

    /**
     * Request code passed to the consent screen and also to the direct onActivityResult call made
     * when consent is already granted.
     */
    private static final int REQUEST_CONNECT = 21;

    private TextView mCurrentPingTextView;
    private TextView sec1;
    private TextView sec5;
    private TextView sec10;
    private TextView sec30;
    private TextView mNetworkName;
    private TextView mConnectedDns;
    private TextView mConnectionName;
    private TextView mConnectedMs;
    private TextView mTipAgree;
    private CardView mTipsCard;
    private LinearLayout mButton;
    private ImageView mButtonIV;
    private TextView mButtonTV;
    private ImageView mInfoImageView;

    Dialog noInternetDialog;
    private List<DNSModel> dnsList;
    /**
     * Parallel lists kept aligned by index: entry i of dnsName, dns1, dns2 and dnsPing all
     * describe the same server, which is what lets the minimum ping's index select a name and an
     * address pair.
     */
    ArrayList<String> dnsName = new ArrayList<>();
    ArrayList<String> dns1 = new ArrayList<>();
    ArrayList<String> dns2 = new ArrayList<>();
    ArrayList<Integer> dnsPing = new ArrayList<>();

    @Inject
    DNSPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here, before onCreateView, because the view's listeners and
        // onResume call the presenter and getDNSItems uses the injected Gson; the module receives
        // this fragment as the view the presenter reports to.
        DaggerDNSComponent.builder()
                .applicationComponent(App.getApplicationComponent())
                .dNSModule(new DNSModule(this))
                .build()
                .inject(this);
        dataManager = new DataManager(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(view);

        // The tips card shows until the user taps the agree label once, since the flag defaults to
        // true and is only ever set to false.
        boolean showTips = dataManager.getBoolean(DataKEY.KEY_TIPS_SHOW, true);
        if (showTips) {
            mTipsCard.setVisibility(View.VISIBLE);
        } else {
            mTipsCard.setVisibility(View.GONE);
        }

        // Bolds the label matching the stored polling interval in seconds, defaulting to 1; a
        // stored value other than 1, 5, 10 or 30 leaves every label in its layout style.
        int pingTime = dataManager.getInteger(DataKEY.KEY_CURRENT_PING_TIME, 1);
        if (pingTime == 1) {
            sec1.setTypeface(null, Typeface.BOLD);
            sec5.setTypeface(null, Typeface.NORMAL);
            sec10.setTypeface(null, Typeface.NORMAL);
            sec30.setTypeface(null, Typeface.NORMAL);
        } else if (pingTime == 5) {
            sec5.setTypeface(null, Typeface.BOLD);
            sec1.setTypeface(null, Typeface.NORMAL);
            sec10.setTypeface(null, Typeface.NORMAL);
            sec30.setTypeface(null, Typeface.NORMAL);
        } else if (pingTime == 10) {
            sec10.setTypeface(null, Typeface.BOLD);
            sec5.setTypeface(null, Typeface.NORMAL);
            sec1.setTypeface(null, Typeface.NORMAL);
            sec30.setTypeface(null, Typeface.NORMAL);
        } else if (pingTime == 30) {
            sec30.setTypeface(null, Typeface.BOLD);
            sec5.setTypeface(null, Typeface.NORMAL);
            sec10.setTypeface(null, Typeface.NORMAL);
            sec1.setTypeface(null, Typeface.NORMAL);
        }

        mTipAgree.setOnClickListener(view1 -> {
            dataManager.setBoolean(DataKEY.KEY_TIPS_SHOW, false);
            mTipsCard.setVisibility(View.GONE);
        });

        // Each interval label bolds itself, unbolds the other three and stores its seconds;
        // BackgroundTask rereads this key on every cycle, so a change takes effect from the next
        // ping without restarting the task.
        sec1.setOnClickListener(view1 -> {
            sec1.setTypeface(null, Typeface.BOLD);
            sec5.setTypeface(null, Typeface.NORMAL);
            sec10.setTypeface(null, Typeface.NORMAL);
            sec30.setTypeface(null, Typeface.NORMAL);
            dataManager.setInteger(DataKEY.KEY_CURRENT_PING_TIME, 1);
        });
        sec5.setOnClickListener(view12 -> {
            sec5.setTypeface(null, Typeface.BOLD);
            sec1.setTypeface(null, Typeface.NORMAL);
            sec10.setTypeface(null, Typeface.NORMAL);
            sec30.setTypeface(null, Typeface.NORMAL);
            dataManager.setInteger(DataKEY.KEY_CURRENT_PING_TIME, 5);
        });
        sec10.setOnClickListener(view13 -> {
            sec10.setTypeface(null, Typeface.BOLD);
            sec5.setTypeface(null, Typeface.NORMAL);
            sec1.setTypeface(null, Typeface.NORMAL);
            sec30.setTypeface(null, Typeface.NORMAL);
            dataManager.setInteger(DataKEY.KEY_CURRENT_PING_TIME, 10);
        });
        sec30.setOnClickListener(view14 -> {
            sec30.setTypeface(null, Typeface.BOLD);
            sec5.setTypeface(null, Typeface.NORMAL);
            sec10.setTypeface(null, Typeface.NORMAL);
            sec1.setTypeface(null, Typeface.NORMAL);
            dataManager.setInteger(DataKEY.KEY_CURRENT_PING_TIME, 30);

        });

        // The main button toggles: while the presenter reports the service running it stops it and
        // blanks the connection fields, otherwise it starts a server search, or offers a retry
        // dialog when offline.
        mButton.setOnClickListener(view15 -> {
            if (presenter.isWorking()) {
                presenter.stopService();
                mConnectedMs.setText("N/A");
                mConnectedDns.setText("N/A");
                mConnectionName.setText("N/A");

                vpnNotWorking();
            } else {
                if (isInternetAvailable()) {
                    // The thread pool executor lets the search run alongside BackgroundTask, which
                    // uses execute and so the serial executor; on that executor the search would
                    // wait behind a polling run that may sleep for up to 31 seconds.
                    taskDoPing = new TaskDoPing();
                    taskDoPing.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    noConnectionDialog();
                }
            }
        });

        // The info dialog is built once per created view and only shown or cancelled afterwards,
        // so repeated taps reuse the same instance.
        final Dialog infoDialog = new Dialog(getContext());
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.info_dialog);
        AppCompatButton infoCloseButton = infoDialog.findViewById(R.id.infoex);

        infoCloseButton.setOnClickListener(view16 -> infoDialog.cancel());

        mInfoImageView.setOnClickListener(view17 -> {
            infoDialog.show();
        });

        return view;
    }

    /**
     * Shown after each completed search while the rating flag is still true; rating or sending
     * feedback clears it for good, whereas the third button only closes the dialog, so it returns
     * after the next search.
     */
    @SuppressLint("SetTextI18n")
    private void rateDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_rate);
        dialog.setCancelable(true);

        Button rate = dialog.findViewById(R.id.rate_button);
        Button feedbackBtn = dialog.findViewById(R.id.feedback_button);
        Button noShowBtn = dialog.findViewById(R.id.not_show_button);

        rate.setOnClickListener(view -> {
            dataManager.setBoolean("RATE_APP_KEY", false);
            String appPackageName = getActivity().getPackageName();

            // The store app's market URI is tried first; if no app handles it,
            // ActivityNotFoundException falls through to the same listing opened as a web page.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            dialog.cancel();
        });

        feedbackBtn.setOnClickListener(view -> {
            dataManager.setBoolean("RATE_APP_KEY", false);
            // ACTION_SENDTO with a bare mailto URI restricts the chooser to email apps; the body
            // includes the stored launch count, read with 0 as default.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@feedback.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback - DNS PRO");

            emailIntent.putExtra(Intent.EXTRA_TEXT, "Version 2.84r\nBuild Type release\nLaunch Time " + dataManager.getInteger("LAUNCH_COUNT", 0));
            try {
                startActivity(Intent.createChooser(emailIntent, "[Gmail, Outlook] DNS PRO Feedback"));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), "There are no email clients installed", Toast.LENGTH_SHORT).show();
            }
            dialog.cancel();
        });

        noShowBtn.setOnClickListener(view -> {
            dialog.cancel();
        });


        dialog.show();

    }

    @Override
    public void onResume() {
        // Polling starts on resume and the button is repainted from the presenter's live state,
        // while the connected-server fields are restored from what TaskDoPing saved, falling back
        // to N/A.
        super.onResume();

        // Every resume starts a new polling task; onPause cancels the one before.
        backgroundTask = new BackgroundTask();
        backgroundTask.execute();

        if (presenter.isWorking()) {
            vpnWorking();
            mConnectedMs.setText(dataManager.getString("CURRENT_PING", "N/A"));
            mConnectedDns.setText(dataManager.getString("CURRENT_DNS", "N/A"));
            mConnectionName.setText("DNS");
        } else {
            vpnNotWorking();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, which is what
        // stops BackgroundTask from scheduling its successor.
        if (backgroundTask != null) {
            backgroundTask.cancel(true);
            backgroundTask = null;
        }

        // The search is cancelled only while its background work is still RUNNING; a task already
        // finished or still pending is left as it is.
        if (taskDoPing != null) {
            if (taskDoPing.getStatus() == AsyncTask.Status.RUNNING) {
                taskDoPing.cancel(true);
                taskDoPing = null;
            }
        }

    }

    @Override
    public void onPause() {
        // Stops the polling chain while the screen is hidden; onResume starts a fresh one.
        super.onPause();
        if (backgroundTask != null) {
            backgroundTask.cancel(true);
            backgroundTask = null;
        }
    }

    /**
     * Offers a retry that re-checks connectivity and, when it succeeds, closes the dialog and
     * starts the same search as the main button; otherwise it only shows a toast and stays open.
     */
    public void noConnectionDialog() {
        noInternetDialog = new Dialog(getActivity());
        noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noInternetDialog.setContentView(R.layout.no_internet_connection);
        Button tryConBtn;
        Button noConBtn;
        tryConBtn = noInternetDialog.findViewById(R.id.trycnn);
        noConBtn = noInternetDialog.findViewById(R.id.dialogex);


        noConBtn.setOnClickListener(v -> {
            noInternetDialog.cancel();
        });

        // The retry path uses the thread pool executor for the same reason as the main button.
        tryConBtn.setOnClickListener(v -> {
            if (isInternetAvailable()) {
                noInternetDialog.cancel();
                taskDoPing = new TaskDoPing();
                taskDoPing.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Toast.makeText(noInternetDialog.getContext(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }

        });

        noInternetDialog.show();
    }

    private void initViews(View view) {
        mCurrentPingTextView = view.findViewById(R.id.current_ping);
        sec1 = view.findViewById(R.id.sec1);
        sec5 = view.findViewById(R.id.sec5);
        sec10 = view.findViewById(R.id.sec10);
        sec30 = view.findViewById(R.id.sec30);
        mNetworkName = view.findViewById(R.id.current_network);
        mConnectedDns = view.findViewById(R.id.connected_dns);
        mConnectionName = view.findViewById(R.id.connection_name);
        mConnectedMs = view.findViewById(R.id.connected_ms);
        mTipAgree = view.findViewById(R.id.agree_tips);
        mTipsCard = view.findViewById(R.id.card2);
        mButton = view.findViewById(R.id.button);
        mButtonIV = view.findViewById(R.id.button_iv);
        mButtonTV = view.findViewById(R.id.button_tv);
        mInfoImageView = view.findViewById(R.id.info_network);
    }

    /**
     * Paints the main button in its running state; every view is null-checked so calls from
     * asynchronous callbacks do no harm when the views have not been bound.
     */
    @SuppressLint("SetTextI18n")
    public void vpnWorking() {
        // Context.getDrawable exists only from API 21, so older devices take the resource-id
        // setters, which give the same result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mButton != null) {
                mButton.setBackground(getContext().getDrawable(R.drawable.bc_run));
            }
            if (mButtonIV != null) {
                mButtonIV.setImageDrawable(getContext().getDrawable(R.drawable.ic_success_20));
            }
        } else {
            if (mButton != null) {
                mButton.setBackgroundResource(R.drawable.bc_run);
            }
            if (mButtonIV != null) {
                mButtonIV.setImageResource(R.drawable.ic_success_20);
            }
        }
        if (mButtonIV != null) {
            mButtonTV.setText(getString(R.string.stop_dns));
        }
    }

    /**
     * Counterpart of vpnWorking that restores the idle background, start icon and start label.
     */
    public void vpnNotWorking() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mButton != null) {
                mButton.setBackground(getContext().getDrawable(R.drawable.bc_button));
            }
            if (mButtonIV != null) {
                mButtonIV.setImageDrawable(getContext().getDrawable(R.drawable.ic_start_20));
            }
        } else {
            if (mButton != null) {
                mButton.setBackgroundResource(R.drawable.bc_button);
            }
            if (mButtonIV != null) {
                mButtonIV.setImageResource(R.drawable.ic_start_20);
            }
        }
        if (mButtonTV != null) {
            mButtonTV.setText(getString(R.string.start_dns));
        }

    }

    /**
     * Current polling task; replaced by each run's onPostExecute and nulled after cancellation so
     * the lifecycle methods never cancel a stale instance twice.
     */
    BackgroundTask backgroundTask;
    /**
     * Polls latency once per run and schedules the next run itself, giving a continuous loop that
     * only cancellation breaks.
     */
    public class BackgroundTask extends AsyncTask<Void, String, Void> {

        /**
         * Each run pings the host once with a one-second timeout, publishes the result, then
         * sleeps for the chosen interval plus one more second; with interval 5 the display
         * refreshes roughly every six seconds plus the ping time.
         */
        @SuppressLint("SetTextI18n")
        @Override
        protected Void doInBackground(Void... voids) {
            if (isInternetAvailable()) {
                try {
                // The interval key is read again in every branch condition, so a value outside 1,
                // 5, 10 and 30 skips the ping and only the final one-second sleep runs.
                if (dataManager.getInteger(DataKEY.KEY_CURRENT_PING_TIME, 1) == 1) {
                    PingResult pingResult = Ping.onAddress("google.com").setTimeOutMillis(1000).doPing();
                    // %.0f rounds the measured float milliseconds to a whole number, so 23.6 is
                    // shown as 24; an unreachable host publishes the Unavailable marker instead.
                    publishProgress(pingResult.isReachable() ? String.format("%.0f", pingResult.getTimeTaken()) : "Unavailable");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                } else if (dataManager.getInteger(DataKEY.KEY_CURRENT_PING_TIME, 1) == 5) {
                    PingResult pingResult = Ping.onAddress("google.com").setTimeOutMillis(1000).doPing();
                    publishProgress(pingResult.isReachable() ? String.format("%.0f", pingResult.getTimeTaken()) : "Unavailable");
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }

                } else if (dataManager.getInteger(DataKEY.KEY_CURRENT_PING_TIME, 1) == 10) {
                    PingResult pingResult = Ping.onAddress("google.com").setTimeOutMillis(1000).doPing();
                    publishProgress(pingResult.isReachable() ? String.format("%.0f", pingResult.getTimeTaken()) : "Unavailable");
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                } else if (dataManager.getInteger(DataKEY.KEY_CURRENT_PING_TIME, 1) == 30) {
                    PingResult pingResult = Ping.onAddress("google.com").setTimeOutMillis(1000).doPing();
                    publishProgress(pingResult.isReachable() ? String.format("%.0f", pingResult.getTimeTaken()) : "Unavailable");
                    try {
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    publishProgress("Unavailable");
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // With no connection the run reports Unavailable and returns at once without
                // sleeping.
                publishProgress("Unavailable");
            }
            return null;
        }

        /**
         * Runs only when the task was not cancelled; it starts the successor first and then
         * resyncs the main button with the presenter, skipping the repaint when the fragment has
         * no context.
         */
        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            backgroundTask = new BackgroundTask();
            backgroundTask.execute();

            if (presenter.isWorking()) {
                if (getContext() != null) {
                    vpnWorking();
                }
            } else {
                if (getContext() != null) {
                    vpnNotWorking();
                }
            }

        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Any value carrying the Unavailable marker is shown as N/A; otherwise the rounded
            // milliseconds are shown as they arrive.
            if (values[0].contains("Unavailable")) {
                mCurrentPingTextView.setText("N/A");
            } else {
                mCurrentPingTextView.setText(values[0]);
            }

            try {
                // The network label is refreshed alongside the ping: Wi-Fi and mobile get their
                // own text, no active network shows Not connected, and any other network type
                // leaves the previous text unchanged.
                ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        mNetworkName.setText("WI-FI");
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        mNetworkName.setText("Mobile Network");
                    }
                } else {
                    mNetworkName.setText("Not connected");
                }
            } catch (Exception e) {
                // Ignore the case when parent Activity of Fragment is killed but Fragment is alive
            }
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }
    }

    /**
     * Current server search; read by the stop button, onDestroy and both retry paths, which each
     * replace it with a new instance.
     */
    TaskDoPing taskDoPing;
    /**
     * Pings each listed server once and, when finished, connects to the one with the lowest time.
     */
    public class TaskDoPing extends AsyncTask<Void, String, Void> {

        /**
         * Runs on the UI thread before the background work, so the server lists are reloaded and
         * the progress dialog's views exist before the first progress update touches them.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            getDNSItems();
            startDialog();
            progressBar.setProgress(0);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Probes the first 17 entries in list order; a cancelled task keeps looping without
            // work, and losing connectivity cancels the task and breaks out at once.
            for (int i = 0; i < 17; i++) {
                if (!isCancelled()) {
                    if (!isInternetAvailable()) {
                        cancel(true);
                        break;
                    }


                    // A 100 ms pause separates probes, so the search takes at least 1.7 seconds
                    // plus each ping's time.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // A host that cannot be resolved or does not answer keeps 1000 ms, which ranks
                    // it behind any real reply faster than that.
                    int ping = 1000;
                    try {
                        // Only the primary address of each pair is pinged; the secondary is
                        // carried along unmeasured and used only when its pair wins.
                        PingResult pingResult = Ping.onAddress(dns1.get(i)).setTimeOutMillis(1000).doPing();
                        if (!pingResult.isReachable()) {
                            ping = 1000;
                        } else if ((int) pingResult.getTimeTaken() < 1) {
                            // A reachable reply whose time truncates to 0, such as 0.4 ms, is
                            // recorded as 206 instead of its measured time.
                            ping = 206;
                        } else {
                            ping = (int) pingResult.getTimeTaken();
                        }
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                    // Appending keeps dnsPing aligned with the other lists, because it was cleared
                    // in getDNSItems and gains one entry per probe in the same order, so get(i)
                    // returns the value just added.
                    dnsPing.add(ping);
                    publishProgress(dnsName.get(i), "" + dnsPing.get(i));

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dnsPingTextView.setText("");
            dnsTitleTextView.setText("");
            // Collections.min and indexOf pick the first server holding the lowest time; with
            // pings 40, 25, 25 that is index 1, the same index getDnsModel finds with its strict
            // comparison, so the displayed name matches the started pair.
            int ping = Collections.min(dnsPing);
            try {
                dnsTitleTextView.setText(dnsName.get(dnsPing.indexOf(ping)));
            } catch (IndexOutOfBoundsException ignored) {
            }
            // startDNS may open the consent screen, so the service can start later through
            // onActivityResult; the UI below is filled in meanwhile, and a refusal resets it
            // there.
            startDNS();
            String currentName = dnsName.get(dnsPing.indexOf(Collections.min(dnsPing)));
            mConnectedMs.setText(Collections.min(dnsPing) + "ms");
            mConnectedDns.setText(currentName);
            mConnectionName.setText("DNS");

            vpnWorking();


            searchDialog.cancel();

            // The chosen name and its time with the ms suffix are saved so onResume can show them
            // again after the fragment returns.
            dataManager.setString("CURRENT_DNS", dnsName.get(dnsPing.indexOf(Collections.min(dnsPing))));
            dataManager.setString("CURRENT_PING", Collections.min(dnsPing) + "ms");


            if (dataManager.getBoolean("RATE_APP_KEY", true)) {
                rateDialog();
            }

        }

        /**
         * Shows each probed server's name and time in the dialog and advances the bar by 5 per
         * probe, jumping to 100 once it has reached 95; after three probes it reads 15.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            dnsPingTextView.setText(values[1] + "ms");
            dnsTitleTextView.setText(values[0]);

            if (progressBar.getProgress() < 95) {
                progressBar.setProgress(progressBar.getProgress() + 5);
            } else {
                progressBar.setProgress(100);
            }
        }

        /**
         * Called instead of onPostExecute when the stop button, onDestroy or a lost connection
         * cancels the search; it resets the button and closes the dialog, with a toast only when
         * the cause was connectivity.
         */
        @Override
        protected void onCancelled(Void aVoid) {
            try {
                if (!isInternetAvailable()) {
                    Toast.makeText(getContext(), "Disconnected", Toast.LENGTH_SHORT).show();
                }
                vpnNotWorking();
                searchDialog.cancel();
            } catch (Exception ignored) {
            } //Fragment not attached to parent Activity
            super.onCancelled(aVoid);
        }
    }

    /**
     * Called from both UI and background threads; any failure, including a detached fragment whose
     * activity is null, is logged and reported as offline.
     */
    public boolean isInternetAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // Requires an active network that is actually connected, not merely present.
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            Log.e("isInternetAvailable:", e.toString());
        }
        return false;
    }

    /**
     * Builds a fresh search dialog on each search and rebinds the progress and label fields that
     * TaskDoPing's callbacks write to, so those fields always refer to the latest dialog.
     */
    public void startDialog() {
        searchDialog = new Dialog(getActivity(), R.style.VPNDIALOG);
        searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        searchDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        searchDialog.setContentView(R.layout.dialog_mode_start);
        searchDialog.setCancelable(true);
        progressBar = searchDialog.findViewById(R.id.progress);
        dnsTitleTextView = searchDialog.findViewById(R.id.dns_task_name);
        dnsPingTextView = searchDialog.findViewById(R.id.dns_task_ping);
        stopPingSearch = searchDialog.findViewById(R.id.stop_button);
        // This later call overrides the earlier setCancelable(true), so back presses and outside
        // taps do not close the dialog and the stop button is the only way out.
        searchDialog.setCancelable(false);

        // Cancelling the task routes through its onCancelled, which also resets the button; the
        // dialog is cancelled here as well so it closes regardless of the task's state.
        stopPingSearch.setOnClickListener(v -> {
            try {
                taskDoPing.cancel(true);
            } catch (Exception ignored) {
            }


            searchDialog.cancel();
        });

        searchDialog.show();
    }

    /**
     * Resets all four parallel lists before each search so indices start at zero and results from
     * an earlier search cannot mix in.
     */
    private void getDNSItems() {
        dnsList = null;
        dnsName.clear();
        dns1.clear();
        dns2.clear();
        dnsPing.clear();

        try {
            InputStream is = getActivity().getAssets().open("dns_servers.json");
            // The stream's available() count sizes the buffer and a single read fills it, so the
            // whole asset is taken as one UTF-8 string for Gson.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            DNSModelJSON dnsModelJSON = gson.fromJson(json, DNSModelJSON.class);
            dnsList = dnsModelJSON.getModelList();
            // Each parsed model adds one entry to the name and both address lists, keeping them
            // index-aligned with the pings recorded later; on an IOException all lists stay empty.
            for (DNSModel dnsModel : dnsList) {
                dnsName.add(dnsModel.getName());
                dns1.add(dnsModel.getFirstDns());
                dns2.add(dnsModel.getSecondDns());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * VpnService.prepare returns an Intent when user consent is still needed, in which case the
     * consent screen is opened and the button is shown as running ahead of the answer; a null
     * result means consent already exists, so the OK path is taken directly.
     */
    private void startDNS() {
        try {
            Intent intent = VpnService.prepare(getActivity());
            if (intent != null) {
                vpnWorking();
                startActivityForResult(intent, REQUEST_CONNECT);
            } else {
                onActivityResult(REQUEST_CONNECT, Activity.RESULT_OK, null);
            }
        } catch (Exception ee) {
            // The fallback repeats the same consent steps using getContext instead of getActivity.
            Intent intent = VpnService.prepare(getContext());
            if (intent != null) {
                vpnWorking();
                startActivityForResult(intent, REQUEST_CONNECT);
            } else {
                onActivityResult(REQUEST_CONNECT, Activity.RESULT_OK, null);
            }

        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // Any RESULT_OK starts the service with the fastest pair; the request code is not checked.
        // A refused consent clears what the search showed.
        if (result == Activity.RESULT_OK) {
            presenter.startService(getDnsModel());
        } else {
            mConnectedMs.setText("N/A");
            mConnectedDns.setText("N/A");
            mConnectionName.setText("N/A");
            vpnNotWorking();
        }
        super.onActivityResult(request, result, data);
    }

    /**
     * @return Model holding the DNS pair with the lowest measured ping.
     */
    private DNSModel getDnsModel() {
        // Starts from an empty model, which is also what is returned when no pings were recorded.
        DNSModel currentModel = new DNSModel();
        if (dnsPing == null || dnsPing.isEmpty()) return currentModel;

        int index = 0;
        int minPing = dnsPing.get(0);
        // A strict less-than keeps the first index among equal minimums; with pings 40, 25, 25 the
        // loop settles on index 1.
        for (int i = 1; i < dnsPing.size(); i++) {
            if (dnsPing.get(i) < minPing) {
                minPing = dnsPing.get(i);
                index = i;
            }
        }

        // The pair is copied only when the chosen index exists in both address lists; otherwise
        // the empty model is returned.
        if (index < dns1.size() && index < dns2.size()) {
            String suitableDns1 = dns1.get(index);
            String suitableDns2 = dns2.get(index);

            currentModel.setFirstDns(suitableDns1);
            currentModel.setSecondDns(suitableDns2);
        }
        return currentModel;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    @Override
    public void changeStatus(int status) {

    }

    @Override
    public void setServiceInfo(DNSModel service) {

    }
}
