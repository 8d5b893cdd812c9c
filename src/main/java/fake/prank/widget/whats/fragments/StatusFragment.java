/*
 * Shows a status tab with a banner ad and share buttons that send a text link to this app's store
 * page. Each button goes through onClick to a method that calls shareToApp with a target package
 * prefix, optionally a fixed activity class, or no package at all for the system chooser.
 * shareToApp looks for an installed activity whose package starts with the prefix, and when none
 * is found it opens that package's store page instead of sharing.
 */
package fake.prank.widget.whats.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import fake.prank.widget.whats.R;

import java.util.List;

public class StatusFragment extends Fragment implements View.OnClickListener {

    /**
     * Installed package names are lowercased and compared by prefix with packageName; className,
     * when given, fixes the activity inside packageName; the flag wraps the final intent in a
     * chooser titled share_with instead of starting it directly.
     */
    private static void shareToApp(Context context, String packageName, String className, boolean useChooserIfUnableToDirectShare) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // The share text is the share_link format string filled with the store URL of this app's
        // own package.
        share.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.share_link), "https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        share.setType("text/plain");
        if (className != null) {
            share.setClassName(packageName, className);
        }
        if (packageName != null) {
            // Lists activities that accept this text/plain send; with a class name set, only that
            // component can appear.
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
            boolean resolved = false;
            for (ResolveInfo info : resInfo) {
                // A prefix match also accepts longer names, e.g. "com.example" matches
                // "com.example.lite"; the first match in the returned order wins.
                if (info.activityInfo.packageName.toLowerCase().startsWith(packageName)) {
                    share.setPackage(info.activityInfo.packageName);
                    resolved = true;
                    break;
                }
            }
            // Package not installed, redirect to play store for download
            if (!resolved) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                    ));
                }
                // Returning here shares nothing; the user only lands on the store page.
                return;
            }
        }
        // Reached either with a matched package or with no package at all; with no package the
        // intent is implicit, so any app that takes text can receive it.
        if (useChooserIfUnableToDirectShare) {
            context.startActivity(Intent.createChooser(share,
                    context.getResources().getText(R.string.share_with)));
        } else {
            context.startActivity(share);
        }
    }

    public static StatusFragment newInstance(int sectionNumber) {
        StatusFragment fragment = new StatusFragment();
        Bundle args = new Bundle();
        args.putInt("index", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public void shareViaFacebook() {
        shareToApp(getActivity(), "com.facebook.katana", null, false);
    }

    public void shareViaWhatsapp() {
        shareToApp(getActivity(), "com.whatsapp", null, false);
    }

    public void shareViaTelegram() {
        shareToApp(getActivity(), "org.telegram.messenger", null, false);
    }

    public void shareViaTwitter() {
        // Fixing the composer class means the share succeeds only when that exact activity is
        // installed; otherwise the store page for the package opens.
        shareToApp(getActivity(), "com.twitter.android", "com.twitter.android.composer.ComposerActivity", false);
    }

    public void shareViaSystem() {
        // No package and a chooser, so the user picks the target app from every app that accepts
        // the text.
        shareToApp(getActivity(), null, null, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_status, container, false);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("D4DCEDCE612981CE9850045984376C46")
                .build();

        AdView mAdView = rootView.findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

        // Set true to indicate this fragment has a menu
        setHasOptionsMenu(true);
        rootView.findViewById(R.id.facebook_share).setOnClickListener(this);
        rootView.findViewById(R.id.whatsapp_share).setOnClickListener(this);
        rootView.findViewById(R.id.telegram_share).setOnClickListener(this);
        rootView.findViewById(R.id.twitter_share).setOnClickListener(this);
        rootView.findViewById(R.id.more_share).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any other view id falls through and does nothing.
        switch (id) {
            case R.id.facebook_share:
                shareViaFacebook();
                break;
            case R.id.whatsapp_share:
                shareViaWhatsapp();
                break;
            case R.id.telegram_share:
                shareViaTelegram();
                break;
            case R.id.twitter_share:
                shareViaTwitter();
                break;
            case R.id.more_share:
                shareViaSystem();
                break;
        }
    }

}
