package com.evnelia.mp3.musiccutter;

import com.google.android.gms.ads.AdListener;

/**
 * Keeps the ad view hidden until an ad has loaded. Visibility 0 is View.VISIBLE.
 */
final class AdLoadedListener extends AdListener {
    AdLoadedListener(RingdroidEditActivity ringdroideditactivity) {
        super();
        activity = ringdroideditactivity;
    }

    @Override
    public void onAdLoaded() {
        activity.adView.setVisibility(0);
        super.onAdLoaded();
    }

    final RingdroidEditActivity activity;
}
