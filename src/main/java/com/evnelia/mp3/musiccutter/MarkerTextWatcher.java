/*
 * Keeps the start and end positions in step with their two text fields. After each edit, the field
 * that has focus is parsed as seconds, converted to waveform pixels with secondsToPixels, and the
 * display is refreshed.
 */
package com.evnelia.mp3.musiccutter;

import android.text.Editable;
import android.text.TextWatcher;

final class MarkerTextWatcher implements TextWatcher {
    MarkerTextWatcher(RingdroidEditActivity ringdroideditactivity) {
        activity = ringdroideditactivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only the field with focus is read, so a change to an unfocused field does not move its
        // marker.
        if (activity.startText.hasFocus()) {
            try {
                activity.startPos = activity.waveform.secondsToPixels(Double.parseDouble(activity.startText.getText().toString()));
                activity.refreshDisplay();
            } catch (NumberFormatException ignored) { }
        }
        if (activity.endText.hasFocus()) {
            try {
                activity.endPos = activity.waveform.secondsToPixels(Double.parseDouble(activity.endText.getText().toString()));
                activity.refreshDisplay();
            } catch (NumberFormatException ignored) { }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    final RingdroidEditActivity activity;
}
