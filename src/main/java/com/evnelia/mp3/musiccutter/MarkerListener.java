package com.evnelia.mp3.musiccutter;

/**
 * Callbacks receive the MarkerView that raised them, plus update and zoom events.
 */
public interface MarkerListener {
    void onMarkerBlur(MarkerView markerView);

    void onMarkerDrag(MarkerView markerView, float f);

    void onMarkerFocus(MarkerView markerView);

    void onMarkerMove(MarkerView markerView, int i);

    void onMarkerSet(MarkerView markerView, int i);

    void onUpdate();

    void onZoom(float f);
}
