/*
 * Draws the loaded sound as one vertical line per pixel column and turns touches into selection,
 * fling and pinch events for a WaveformListener. setSoundFile supplies the per-frame gains, and
 * setZoomLevel, setOffset and setParameters set which part is shown and where the selection and
 * play line fall. Every position, including the selection bounds and the play position, is a pixel
 * of the whole sound at the current zoom. The conversion methods turn seconds or milliseconds into
 * those pixels and back using the same pixels-per-frame factor, so a zoom change alters both the
 * drawing and the conversions.
 */
package com.evnelia.mp3.musiccutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.evnelia.mp3.musiccutter.soundfile.SoundFile;

/**
 * Draws the sound's level per pixel column. Positions are pixels of the whole sound at the current
 * zoom; offset is the position at the left edge.
 */
public class WaveformView extends View {
    static final int MAX_ZOOM = 6;

    /**
     * Receives the touch results; it must be set before any touch reaches onTouchEvent.
     */
    WaveformListener listener;
    float initialScaleSpan;
    private final Paint linePaint = new Paint();
    private final Paint selectedPaint = new Paint();
    private final Paint playPaint = new Paint();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    /**
     * One gain per 1024-sample frame, read by onDraw; while null nothing is drawn.
     */
    private int[] gains;
    private int maxGain;
    private int samplesPerFrame;
    private int numFrames;
    private int sampleRate;
    private int zoomLevel;
    private int offset;
    private int selectionStart;
    private int selectionEnd;
    /**
     * Starts at -1, so no play line is drawn before setParameters as long as offset is zero or
     * more.
     */
    private int playback = -1;
    // Set once a second finger comes down, so that lifting after a pinch is not taken for a tap.
    private boolean multiTouch;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFF808080);
        selectedPaint.setColor(0xFF33B5E5);
        playPaint.setColor(0xFFFFFFFF);
        gestureDetector = new GestureDetector(context, new WaveformFlingListener(this));
        scaleDetector = new ScaleGestureDetector(context, new WaveformScaleListener(this));
    }

    void setSoundFile(SoundFile soundFile) {
        gains = soundFile.getFrameGains();
        samplesPerFrame = soundFile.getSamplesPerFrame();
        numFrames = soundFile.getNumFrames();
        sampleRate = soundFile.getSampleRate();
        // Starting at 1 keeps onDraw's division by maxGain valid even when the whole sound is
        // silent.
        maxGain = 1;
        for (int gain : gains) {
            maxGain = Math.max(maxGain, gain);
        }
        invalidate();
    }

    // Pixels per gain frame: 1/8 at zoom level 0 up to 8 at MAX_ZOOM.
    private double pixelsPerFrame() {
        return Math.pow(2, zoomLevel) / 8;
    }

    int maxPos() {
        // Width of the whole sound in pixels: gain frames times pixels per frame, truncated. For
        // 441000 frames at zoom 3 this is 441000 / 1024 × 1 = 430 pixels.
        return (int) ((double) numFrames / samplesPerFrame * pixelsPerFrame());
    }

    void setZoomLevel(int level) {
        zoomLevel = level;
        invalidate();
    }

    int getOffset() {
        return offset;
    }

    void setOffset(int offset) {
        this.offset = offset;
        invalidate();
    }

    void setParameters(int start, int end, int playbackPos) {
        selectionStart = start;
        selectionEnd = end;
        playback = playbackPos;
        invalidate();
    }

    int secondsToPixels(double seconds) {
        // Adding 0.5 rounds to the nearest pixel. For 1 s at 44100 Hz and zoom 3 this is 44100 /
        // 1024 × 1 + 0.5 = 43.57, giving 43.
        return (int) (seconds * sampleRate / samplesPerFrame * pixelsPerFrame() + 0.5);
    }

    int millisToPixels(int millis) {
        return secondsToPixels(millis / 1000.0);
    }

    double pixelsToSeconds(int pixels) {
        // Inverse of secondsToPixels without rounding: 43 pixels at zoom 3 gives 43 × 1024 / 44100
        // ≈ 0.998 s.
        return pixels / pixelsPerFrame() * samplesPerFrame / sampleRate;
    }

    int pixelsToMillis(int pixels) {
        return (int) (pixelsToSeconds(pixels) * 1000 + 0.5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            multiTouch = true;
        }
        // The scale detector is fed every event, so a pinch is tracked even when the event later
        // falls through to the selection switch.
        scaleDetector.onTouchEvent(event);
        // A pinch in progress or a gesture the fling detector consumes ends handling here, so
        // neither also moves the selection.
        if (scaleDetector.isInProgress() || gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            multiTouch = false;
            listener.onSelectionStart();
            listener.setStartPosition(event.getX());
            break;
        case MotionEvent.ACTION_MOVE:
            listener.setEndPosition(event.getX());
            break;
        case MotionEvent.ACTION_UP:
            // An up that ends a pinch would otherwise finish a selection the user never dragged.
            if (!multiTouch) {
                listener.onSelectionEnd();
            }
            break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gains == null) {
            return;
        }
        int center = getHeight() / 2;
        // Stops at the view's width or at the end of the sound, whichever comes first.
        int end = Math.min(getWidth(), maxPos() - offset);
        for (int x = 0; x < end; x++) {
            int pos = offset + x;
            // Scales the gain of the frame under this column to at most center − 2 pixels.
            int gain = gains[(int) (pos / pixelsPerFrame())] * (center - 2) / maxGain;
            // The selection is the half-open pixel range from selectionStart up to but not
            // including selectionEnd.
            Paint paint = pos >= selectionStart && pos < selectionEnd ? selectedPaint : linePaint;
            // The +1 makes a column of zero gain still show as a one-pixel line.
            canvas.drawLine(x, center - gain, x, center + gain + 1, paint);
        }
        // The play line is drawn at the play position relative to the left edge.
        if (playback >= offset) {
            canvas.drawLine(playback - offset, 0, playback - offset, getHeight(), playPaint);
        }
    }
}
