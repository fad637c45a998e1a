/*
 * Search box listener that reloads the list filtered by the query both on every text change and on
 * submit, returning true to mark each event handled.
 */
package com.evnelia.mp3.musiccutter;

import android.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    SearchQueryListener(RingdroidSelectActivity ringdroidselectactivity) {
        activity = ringdroidselectactivity;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        activity.reloadWithFilter(s);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        activity.reloadWithFilter(s);
        return true;
    }

    final RingdroidSelectActivity activity;
}
