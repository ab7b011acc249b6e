/*
 * Builds the app's info screen, whose cards open either a dialog showing a web page or the Play
 * Store listing. Four cards pass a URL and a title to showHtml, which fills a cancelable dialog
 * with a WebView. The update card instead launches an ACTION_VIEW intent built from the app's
 * package name. Only three of the cards are kept in fields; the license and terms cards are
 * locals.
 */
package com.jalrotia.hypnetpro.ui.notifications;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.jalrotia.hypnetpro.R;

public class NotificationsFragment extends Fragment {


    private CardView mPrivacy;
    private CardView mLogoAuthors;
    private CardView mUpdateCheck;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notifications, container, false);

        mPrivacy = root.findViewById(R.id.privacy);
        // This opens a remote page with the title hidden, though the title text is still set on
        // the hidden view.
        mPrivacy.setOnClickListener(v -> {
            showHtml(false, "https://app-maker.example/ioprivacy.html", "Privacy-Policy");
        });


        CardView mLicense = root.findViewById(R.id.licensetext);
        mLicense.setOnClickListener(v -> {
            showHtml(true, "file:///android_asset/license_l.html", "Open source licenses");
        });


        mLogoAuthors = root.findViewById(R.id.icons_authors);
        mLogoAuthors.setOnClickListener(v -> {
            showHtml(true, "file:///android_asset/icons.html", "Icons/Logos/Animations Authors");
        });

        mUpdateCheck = root.findViewById(R.id.update_check);
        mUpdateCheck.setOnClickListener(v -> {
            final String appPackageName = getActivity().getPackageName();
            // Example: package a.b gives .../details?id=a.b. If no installed app can handle the
            // link, startActivity throws ActivityNotFoundException.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        });

        CardView mTerms = root.findViewById(R.id.terms_cardview);
        mTerms.setOnClickListener(v -> {
            // Only this card takes its title from a string resource, yet the title stays hidden
            // because showTitle is false.
            showHtml(false, "https://app-maker.example/terms.html",
                    getString(R.string.terms_and_conditions));
        });

        return root;
    }

    private void showHtml(boolean showTitle, String url, String title) {
        // Each call builds a fresh dialog; nothing is kept or reused between calls.
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.opensource_license_dialog);
        dialog.setCancelable(true);
        Button btnClose = dialog.findViewById(R.id.close_license);
        TextView mSourceTitle = dialog.findViewById(R.id.title_source);
        mSourceTitle.setText(title);
        // cancel() closes the dialog just as a back press or outside tap does, since
        // setCancelable(true) was set.
        btnClose.setOnClickListener(v -> {
            dialog.cancel();
        });
        // The title shows only when showTitle is true; the two web pages (privacy, terms) open with
        // it hidden.
        if (!showTitle) {
            mSourceTitle.setVisibility(View.GONE);
        }
        WebView webView = dialog.findViewById(R.id.webView);
        // The page starts loading before show() is called; asset and https URLs load the same way.
        webView.loadUrl(url);
        dialog.show();
    }
}
