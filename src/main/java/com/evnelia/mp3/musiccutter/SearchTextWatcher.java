/*
 * Filters the file list on every change to the search text. It also swaps the close button and the
 * hint depending on whether the text is empty.
 */
package com.evnelia.mp3.musiccutter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {

    final RingdroidSelectActivity activity;

    SearchTextWatcher(RingdroidSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing by default
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (PermissionHelper.hasReadPermission(this.activity)) {
            // Empty text hides the close button and shows the hint; any text shows the close
            // button and removes the hint with GONE.
            if (s.length() == 0) {
                this.activity.closeSearchView.setVisibility(View.INVISIBLE);
                this.activity.hintLayout.setVisibility(View.VISIBLE);
            } else {
                this.activity.closeSearchView.setVisibility(View.VISIBLE);
                this.activity.hintLayout.setVisibility(View.GONE);
            }
            // Reloads for each keystroke, passing the whole current text, including "".
            this.activity.reloadWithFilter(s.toString());
        } else {
            // Without read permission the visibilities are unchanged and no reload happens.
            PermissionHelper.requestReadPermission(this.activity);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Nothing by default
    }
}
