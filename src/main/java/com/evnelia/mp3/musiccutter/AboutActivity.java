/*
 * Shows the about layout and hands its back and website buttons to listener objects. When
 * AppSelfLib.isEnableBannerAds allows, it also loads a banner ad into a view that starts hidden,
 * and onDestroy releases that view.
 */
package com.evnelia.mp3.musiccutter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import com.banana.lib.AppSelfLib;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * About screen with back and website buttons.
 */
public class AboutActivity extends Activity {
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        findViewById(R.id.about_back).setOnClickListener(new AboutBackClickListener(this));
        findViewById(R.id.about_website).setOnClickListener(new AboutWebsiteClickListener(this));
        // The three settings are static fields on RingdroidSelectActivity, so this screen, the
        // contact picker, the editor and the list all pass the same values.
        if (AppSelfLib.isEnableBannerAds(this, RingdroidSelectActivity.showAdsKey, RingdroidSelectActivity.configDate, RingdroidSelectActivity.adsFlag)) {
            adView = (AdView) findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AboutAdListener(this));
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onDestroy() {
        // adView stays null when ads were not enabled in onCreate, so it is only destroyed if it
        // was set up.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
