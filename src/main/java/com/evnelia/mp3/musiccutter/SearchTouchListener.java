/*
 * Hides the search hint as soon as the search view is touched and logs the touch.
 */
package com.evnelia.mp3.musiccutter;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener implements View.OnTouchListener {

    final RingdroidSelectActivity activity;

    SearchTouchListener(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d("setOnTouchListener", "onTOuch " + v);
        this.activity.hintLayout.setVisibility(View.GONE);
        // Returning false leaves the event to the view's normal handling, such as focus and cursor
        // placement.
        return false;
    }
}
