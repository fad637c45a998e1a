/*
 * Ad listener for MergeFileActivity that makes the banner, hidden while it loads, visible once an
 * ad arrives, then runs AdListener's default handling.
 */
package com.evnelia.mp3.musiccutter.ffmpeg4android;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class MergeAdListener extends AdListener {
	final MergeFileActivity activity;

	MergeAdListener(MergeFileActivity ctx) {
		activity = ctx;
	}

	@Override
	public final void onAdLoaded() {
		activity.adView.setVisibility(View.VISIBLE);
		super.onAdLoaded();
	}
}
