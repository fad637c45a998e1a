/*
 * Callbacks a marker view makes to its host as a marker is focused, blurred, dragged, moved, set
 * or zoomed.
 */
package com.evnelia.mp3.musiccutter;

public interface MarkerListener {
    void onMarkerBlur(MarkerView markerView);

    void onMarkerDrag(MarkerView markerView, float left);

    void onMarkerFocus(MarkerView markerView);

    void onMarkerMove(MarkerView markerView, int delta);

    void onMarkerSet(MarkerView markerView, int pos);

    void onUpdate();

    void onZoom(float factor);
}
