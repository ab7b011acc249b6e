/*
 * Settings screen for the floating ping overlay. onCreateView restores the switch, text size and
 * colour from DataManager, then wires the listeners. The switch starts or stops PingService and
 * records PING_STATUS_MNTR, the swatches only change the pending colour, and Apply writes the size
 * and colour back. The running service rereads those same keys on each update, so applied changes
 * reach the overlay without a restart. From API 23, starting the overlay first needs the
 * draw-over-apps permission, which is requested through a dialog.
 */
package com.jalrotia.hypnetpro.ui.dashboard;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.jalrotia.hypnetpro.R;
import com.jalrotia.hypnetpro.manage.DataManager;

public class DashboardFragment extends Fragment {
    SwitchCompat mPingSwitch;
    AppCompatButton mApplyPingTheme;
    SeekBar mTextSizeSeekBarPing;
    ImageView mCurrentPingColor;
    TextView mTextSizeTextPing;
    /**
     * Starts as the stored colour and changes when a swatch is tapped. Apply saves whatever it
     * holds at that moment.
     */
    String mSelectedTextColorPing;

    /**
     * Nine tappable swatches; each click listener below puts a fixed colour string into
     * mSelectedTextColorPing and previews it.
     */
    LinearLayout p1, p2, p3, p4, p5, p6, p7, p8, p9;

    /**
     * Created in onCreateView and set to null in onDestroy.
     */
    DataManager dataManager;

    public DashboardFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        initViews(view);

        dataManager = new DataManager(getContext());

        // State is restored before the listener is attached, so setting the switch here does not
        // start or stop the service.
        mPingSwitch.setChecked(dataManager.getBoolean("PING_STATUS_MNTR", false));
        // The seek bar and its label read the same key with default 14; with nothing stored, the
        // progress is 14 and the label reads "14 sp".
        mTextSizeSeekBarPing.setProgress(dataManager.getInteger("CURRENT_PING_THEME_TEXT_SIZE", 14));
        mTextSizeTextPing.setText(dataManager.getInteger("CURRENT_PING_THEME_TEXT_SIZE", 14)+" sp");
        mSelectedTextColorPing = dataManager.getString("CURRENT_PING_THEME_COLOR", "#F73829");
        // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
        // colour.
        mCurrentPingColor.setBackgroundColor(Color.parseColor(mSelectedTextColorPing));

        mPingSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the overlay needs a user-granted permission. Turning the switch on
                // without it forces the switch off and shows the user the permission dialog.
                if (isChecked && !Settings.canDrawOverlays(getActivity())) {
                    dialogDrawOtherScreens();
                    dataManager.setBoolean("PING_STATUS_MNTR", false);
                    // Unchecking here fires this listener again with isChecked false. That call
                    // takes the else branch, stops the service and stores false again.
                    mPingSwitch.setChecked(false);
                } else {
                    if (isChecked) {
                        // Starting a service that is already running only calls its onStartCommand
                        // again; the overlay view is added once, in the service's onCreate.
                        getActivity().startService(new Intent(getActivity(), PingService.class));
                    } else {
                        getActivity().stopService(new Intent(getActivity(), PingService.class));
                    }
                    dataManager.setBoolean("PING_STATUS_MNTR", isChecked);
                }
            } else {
                // Below API 23 no permission check is made, and the switch drives the service
                // directly.
                if (isChecked) {
                    getActivity().startService(new Intent(getActivity(), PingService.class));
                } else {
                    getActivity().stopService(new Intent(getActivity(), PingService.class));
                }
                dataManager.setBoolean("PING_STATUS_MNTR", isChecked);
            }
        });
        mTextSizeSeekBarPing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the drag; the size is saved, and the overlay changes,
                // only when Apply is pressed. For example, dragging to 20 shows "20 sp" while the
                // overlay keeps its old size.
                mTextSizeTextPing.setText(progress+" sp");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        p1.setOnClickListener(view1 -> {
            // Same string as the stored-colour default, so this swatch restores the starting
            // colour.
            mSelectedTextColorPing = "#F73829";
            mCurrentPingColor.setBackgroundColor(Color.parseColor("#F73829"));
        });
        p2.setOnClickListener(view1 -> {
            mSelectedTextColorPing = "#e91e63";
            mCurrentPingColor.setBackgroundColor(Color.parseColor("#e91e63"));
        });
        p3.setOnClickListener(view1 -> {
            mSelectedTextColorPing = "#9c27b0";
            mCurrentPingColor.setBackgroundColor(Color.parseColor("#9c27b0"));
        });
        p4.setOnClickListener(view1 -> {
            mSelectedTextColorPing = "#673ab7";
            mCurrentPingColor.setBackgroundColor(Color.parseColor("#673ab7"));
        });
        p5.setOnClickListener(view1 -> {
            mSelectedTextColorPing = "#3f51b5";
            mCurrentPingColor.setBackgroundColor(Color.parseColor("#3f51b5"));
        });
        p6.setOnClickListener(view1 -> {
            mSelectedTextColorPing = "#2196f3";
            mCurrentPingColor.setBackgroundColor(Color.parseColor("#2196f3"));
        });
        p7.setOnClickListener(view1 -> {
            mSelectedTextColorPing = "#009688";
            mCurrentPingColor.setBackgroundColor(Color.parseColor("#009688"));
        });
        p8.setOnClickListener(view1 -> {
            mSelectedTextColorPing = "#4caf50";
            mCurrentPingColor.setBackgroundColor(Color.parseColor("#4caf50"));
        });
        p9.setOnClickListener(view1 -> {
            mSelectedTextColorPing = "#ff5722";
            mCurrentPingColor.setBackgroundColor(Color.parseColor("#ff5722"));
        });

        mApplyPingTheme.setOnClickListener(view1 -> {
            // Saves the seek bar position and the last tapped swatch, or the restored colour if no
            // swatch was tapped; PingService picks up both on its next progress update.
            dataManager.setInteger("CURRENT_PING_THEME_TEXT_SIZE", mTextSizeSeekBarPing.getProgress());
            dataManager.setString("CURRENT_PING_THEME_COLOR", mSelectedTextColorPing);

            Toast.makeText(getContext(), "Theme Applied", Toast.LENGTH_LONG).show();
        });
        return view;
    }

    /**
     * Looks up every widget by id; each must exist in fragment_dashboard, or the listener setup in
     * onCreateView throws NullPointerException.
     */
    private void initViews(View view) {
        mPingSwitch = view.findViewById(R.id.swtch_png_montor);
        mApplyPingTheme = view.findViewById(R.id.apply_theme_ping);
        mTextSizeSeekBarPing = view.findViewById(R.id.textsize_current_seekbar_ping);
        mCurrentPingColor = view.findViewById(R.id.currnet_color_ping);
        mTextSizeTextPing = view.findViewById(R.id.textsize_current_text_ping);

        p1 = view.findViewById(R.id.p1);
        p2 = view.findViewById(R.id.p2);
        p3 = view.findViewById(R.id.p3);
        p4 = view.findViewById(R.id.p4);
        p5 = view.findViewById(R.id.p5);
        p6 = view.findViewById(R.id.p6);
        p7 = view.findViewById(R.id.p7);
        p8 = view.findViewById(R.id.p8);
        p9 = view.findViewById(R.id.p9);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataManager != null) {
            dataManager = null;
        }
    }

    /**
     * Shows a cancelable dialog whose button opens the system overlay-permission page and then
     * closes the dialog.
     */
    private void dialogDrawOtherScreens() {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_draw_other_screens);
        dialog.setCancelable(true);

        Button okGoButton = dialog.findViewById(R.id.ok_go_button);
        okGoButton.setOnClickListener(view -> {
            // The package: URI opens the settings page for this app rather than the full app list.
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
            startActivityForResult(myIntent, 1234);
            dialog.cancel();
        });
        dialog.show();
    }
}
