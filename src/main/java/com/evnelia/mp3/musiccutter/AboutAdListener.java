/*
 * Shows the About screen's ad view only once an ad has loaded, then passes the event on to the
 * base listener.
 */
package com.evnelia.mp3.musiccutter;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class AboutAdListener extends AdListener {

    final AboutActivity activity;

    AboutAdListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        // The ad view stays in whatever visibility the activity gave it until this callback fires.
        this.activity.adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }
}
