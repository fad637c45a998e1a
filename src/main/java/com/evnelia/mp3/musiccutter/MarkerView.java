/*
 * Turns touch drags, focus changes and left/right D-pad presses on a marker image into
 * MarkerListener calls. The listener, not this view, owns the marker's position and moves it.
 * setListener must run before any input arrives, because every handler calls the listener without
 * a null check.
 */
package com.evnelia.mp3.musiccutter;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A focusable marker over the waveform. Drags report the marker's new left edge in its parent,
 * the arrow keys move it by one pixel.
 */
public class MarkerView extends ImageView {
    private MarkerListener listener;
    private float grabX;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            requestFocus();
            // grabX is the finger's distance from the marker's left edge, taken from the raw touch
            // x minus the view's x. Subtracting it on each move gives the new left edge. Example:
            // a marker at x 100 touched at raw 130 gives grabX 30, and a later move to raw 180
            // reports 150.
            grabX = event.getRawX() - getX();
            break;
        case MotionEvent.ACTION_MOVE:
            listener.onMarkerDrag(this, event.getRawX() - grabX);
            break;
        case MotionEvent.ACTION_UP:
            listener.onUpdate();
            break;
        }
        // Returning true for every action keeps the whole gesture, including the move and up
        // events, coming to this view.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            listener.onMarkerFocus(this);
        } else {
            listener.onMarkerBlur(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Left reports -1 and right +1, so each press moves the marker one pixel. All other
            // keys fall through to ImageView.
            listener.onMarkerMove(this, keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
