/*
 * Makes the selection screen's ad view visible once an ad has loaded, then calls the base
 * callback.
 */
package com.evnelia.mp3.musiccutter;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class RingdroidSelectAdListener extends AdListener {

    final RingdroidSelectActivity activity;

    RingdroidSelectAdListener(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        this.activity.adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }
}
