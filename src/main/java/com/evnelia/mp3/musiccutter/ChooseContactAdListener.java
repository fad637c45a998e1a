/*
 * Makes the contact chooser's ad view visible when an ad finishes loading, then calls the base
 * callback.
 */
package com.evnelia.mp3.musiccutter;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class ChooseContactAdListener extends AdListener {

    final ChooseContactActivity activity;

    ChooseContactAdListener(ChooseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        this.activity.adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }
}
