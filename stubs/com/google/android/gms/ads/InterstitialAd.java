// Stand-in for the ads SDK's full-screen ad, which no registry here serves: loading fetches
// nothing and tells the listener on the main thread; show puts up a plain screen that a tap or
// back closes.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class InterstitialAd {

    private final Context context;
    private AdListener adListener;
    private String adUnitId;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Shows even if no ad was loaded, unlike the SDK, which shows nothing until one loads.
     */
    public void show() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView placeholder = new TextView(context);
        placeholder.setText("Ad " + adUnitId);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(placeholder);
        dialog.show();
    }
}
