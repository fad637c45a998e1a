package com.evnelia.mp3.musiccutter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the markers in step with the start and end text fields. Their values are read as seconds.
 */
final class MarkerTextWatcher implements TextWatcher {
    MarkerTextWatcher(RingdroidEditActivity ringdroideditactivity) {
        activity = ringdroideditactivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only the focused field is applied, so setting a field's text from code while it lacks
        // focus does not move its marker.
        if (activity.startText.hasFocus()) {
            try {
                activity.startPos = activity.waveform.secondsToPixels(Double.parseDouble(activity.startText.getText().toString()));
                activity.refreshDisplay();
            } catch (NumberFormatException numberformatexception) { }
        }
        if (activity.endText.hasFocus()) {
            try {
                activity.endPos = activity.waveform.secondsToPixels(Double.parseDouble(activity.endText.getText().toString()));
                activity.refreshDisplay();
            } catch (NumberFormatException numberformatexception1) { }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) { }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) { }

    final RingdroidEditActivity activity;
}
