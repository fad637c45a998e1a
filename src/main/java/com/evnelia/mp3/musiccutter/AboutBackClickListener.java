/*
 * Click handler that makes a view click act like the back key by calling onBackPressed on the held
 * about activity.
 */
package com.evnelia.mp3.musiccutter;

import android.view.View;

final class AboutBackClickListener implements View.OnClickListener {
    AboutBackClickListener(AboutActivity aboutactivity) {
        activity = aboutactivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }

    final AboutActivity activity;
}
