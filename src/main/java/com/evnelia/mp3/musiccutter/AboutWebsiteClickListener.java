/*
 * Opens the app's website in an external viewer when the About screen's link is tapped.
 */
package com.evnelia.mp3.musiccutter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class AboutWebsiteClickListener implements View.OnClickListener {

    final AboutActivity activity;

    AboutWebsiteClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Uri webpage = Uri.parse("https://app-home.example/");
        Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
        // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI, so
        // the tap does nothing instead of throwing ActivityNotFoundException.
        if (webIntent.resolveActivity(this.activity.getPackageManager()) != null) {
            this.activity.startActivity(webIntent);
        }
    }
}
