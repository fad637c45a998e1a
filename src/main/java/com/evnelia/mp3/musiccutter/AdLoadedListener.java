package com.evnelia.mp3.musiccutter;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Keeps the ad view hidden until an ad has loaded.
 */
final class AdLoadedListener extends AdListener {
    AdLoadedListener(RingdroidEditActivity ringdroideditactivity) {
        activity = ringdroideditactivity;
    }

    @Override
    public void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }

    final RingdroidEditActivity activity;
}
