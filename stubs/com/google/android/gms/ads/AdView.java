// Stand-in for the ads SDK's banner, which no registry here serves: it fetches nothing, draws a
// plain placeholder and tells its listener, on the main thread, that the ad loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is ignored, while the SDK's banner uses it to fetch an ad.
     */
    public void loadAd(AdRequest adRequest) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
