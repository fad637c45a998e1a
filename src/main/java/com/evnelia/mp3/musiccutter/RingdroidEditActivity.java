/*
 * Edits one sound. onCreate either records (intent data "record") or loads the file named by the
 * intent data on a background thread behind a progress dialog; finishLoad then fits the waveform
 * to the view and selects the whole sound. Marker drags, key moves, typed times, zooms and
 * waveform scrolls all change the shared fields startPos, endPos or the waveform offset, then call
 * refreshDisplay. refreshDisplay redraws and reposts itself every 30 ms while playing or flinging.
 * Positions are waveform pixels at the current zoom and are turned into milliseconds for playback
 * and saving.
 */
package com.evnelia.mp3.musiccutter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.banana.lib.AppSelfLib;
import com.evnelia.mp3.musiccutter.soundfile.SoundFile;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Locale;

/**
 * The editor: loads a file (or records one), shows its waveform with start and end markers, plays
 * the selection and saves it.
 */
public class RingdroidEditActivity extends Activity implements MarkerListener, WaveformListener {
    AdView adView;
    File file;
    String title;
    SoundFile soundFile;
    PcmPlayer player;
    ProgressDialog progressDialog;
    ProgressDialog saveDialog;
    /**
     * Created together with the activity, so it posts to the main thread. Refresh and fade tasks
     * run through it, and onDestroy drops everything still queued.
     */
    final Handler handler = new Handler();
    final Runnable timerRunnable = new UpdateTextRunnable(this);
    private final Runnable refreshTask = new RefreshDisplayTask(this);
    WaveformView waveform;
    MarkerView startMarker;
    MarkerView endMarker;
    EditText startText;
    EditText endText;
    TextView statusText;
    TextView timeLabel;
    private ImageButton playButton;
    // Positions are waveform pixels; minPosition and maxPosition bound the current play in ms.
    int startPos;
    int endPos;
    int maxPos;
    int lastDisplayedStartPos;
    int lastDisplayedEndPos;
    int minPosition;
    int maxPosition;
    /**
     * Starts at the closest zoom; finishLoad steps it down until the sound fits.
     */
    int zoomLevel = WaveformView.MAX_ZOOM;
    // The kind chosen in the save dialog: 0 music, 1 alarm, 2 notification, 3 ringtone.
    int newFileKind;
    boolean playerReady;
    /**
     * Written on the UI thread by the Stop button, the cancel listener and onDestroy. It is
     * volatile so the load or record thread sees the change.
     */
    volatile boolean loadingKeepGoing;
    volatile boolean finishActivity;
    long loadingLastUpdateTime;
    volatile double positionSeconds;
    String errorMessage;
    private boolean startVisible = true;
    private boolean endVisible = true;
    /**
     * The touch fields record where and when a waveform drag began; onSelectionEnd compares
     * against them to tell a tap from a scroll.
     */
    private float touchStartX;
    private int touchInitialOffset;
    private long touchStartTime;
    /**
     * Scroll speed of a fling; refreshDisplay moves the offset by a thirtieth of it each frame and
     * decays it.
     */
    private int flingVelocity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor);
        waveform = (WaveformView) findViewById(R.id.waveform);
        // The listener field is set directly, so waveform gestures come back through the
        // WaveformListener methods below.
        waveform.listener = this;
        startMarker = (MarkerView) findViewById(R.id.startmarker);
        startMarker.setListener(this);
        endMarker = (MarkerView) findViewById(R.id.endmarker);
        endMarker.setListener(this);
        startText = (EditText) findViewById(R.id.starttext);
        startText.addTextChangedListener(new MarkerTextWatcher(this));
        endText = (EditText) findViewById(R.id.endtext);
        endText.addTextChangedListener(new MarkerTextWatcher(this));
        statusText = (TextView) findViewById(R.id.info);
        playButton = (ImageButton) findViewById(R.id.play);
        playButton.setOnClickListener(new PlayClickListener(this));
        findViewById(R.id.rew).setOnClickListener(new RewindClickListener(this));
        findViewById(R.id.ffwd).setOnClickListener(new ForwardClickListener(this));
        findViewById(R.id.mark_start).setOnClickListener(new SetStartMarkerClickListener(this));
        findViewById(R.id.mark_end).setOnClickListener(new SetEndMarkerClickListener(this));
        findViewById(R.id.zoom_in).setOnClickListener(v -> zoomIn());
        findViewById(R.id.zoom_out).setOnClickListener(v -> zoomOut());

        // The flag must be true before either thread starts; the time is the starting point for
        // progress updates.
        loadingKeepGoing = true;
        loadingLastUpdateTime = System.currentTimeMillis();
        progressDialog = new ProgressDialog(this);
        progressDialog.setOnCancelListener(new CancelLoadListener(this));
        // The data is either the literal "record" or a plain file path parsed as a uri, as
        // RingdroidSelectActivity builds them. toString therefore gives back the path unchanged.
        String path = getIntent().getData().toString();
        if (path.equals("record")) {
            title = getString(R.string.edit_recording);
            timeLabel = new TextView(this);
            timeLabel.setTextSize(32);
            timeLabel.setPadding(24, 24, 24, 0);
            progressDialog.setCustomTitle(timeLabel);
            progressDialog.setMessage(title);
            // Stop only clears loadingKeepGoing; the dialog itself is not dismissed here.
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.edit_stop),
                    (d, w) -> loadingKeepGoing = false);
            progressDialog.show();
            new SoundFileLoadThread(this, new TimeDisplay(this)).start();
        } else {
            file = new File(path);
            // Removes only the last extension: "song.live.mp3" becomes "song.live", and a name
            // with no dot stays as it is.
            title = file.getName().replaceFirst("\\.[^.]*$", "");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle(R.string.edit_loading);
            progressDialog.show();
            new LoadThread(this, new LoadProgressListener(this)).start();
        }

        if (AppSelfLib.isEnableBannerAds(this, RingdroidSelectActivity.showAdsKey, RingdroidSelectActivity.configDate, RingdroidSelectActivity.adsFlag)) {
            adView = (AdView) findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AdLoadedListener(this));
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag first lets a load still in progress stop. Removing every queued
        // handler task keeps refreshes from touching the player after it is released.
        loadingKeepGoing = false;
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_save) {
            return super.onOptionsItemSelected(item);
        }
        // Playback is paused before the save dialog opens, so nothing plays while the user types a
        // name.
        if (playerReady) {
            updatePlayState();
        }
        // The dialog is given a Message bound to ProgressMessageHandler, which it can use to
        // report back to this activity.
        new FileSaveDialog(this, getResources(), title, Message.obtain(new ProgressMessageHandler(this))).show();
        return true;
    }

    /**
     * Gives the loaded sound to the waveform and zooms out until it fits. It then selects
     * everything from 0 to maxPos and sets the last displayed positions to -1, a value no real
     * position has, so the next text update sees a change. Last, it posts the initial
     * seek-and-zoom task and the text timer.
     */
    static void finishLoad(RingdroidEditActivity a) {
        a.waveform.setSoundFile(a.soundFile);
        a.waveform.setZoomLevel(a.zoomLevel);
        // Zoom out until the whole sound fits the view.
        while (a.zoomLevel > 0 && a.waveform.maxPos() > a.waveform.getWidth()) {
            a.waveform.setZoomLevel(--a.zoomLevel);
        }
        // maxPos is only valid for the current zoom level; setZoom recomputes it.
        a.maxPos = a.waveform.maxPos();
        a.startPos = 0;
        a.endPos = a.maxPos;
        a.lastDisplayedStartPos = -1;
        a.lastDisplayedEndPos = -1;
        a.player.setCompletionListener(new RefreshTask(a));
        a.handler.post(new SeekAndZoomTask(a, 0));
        a.handler.post(a.timerRunnable);
    }

    String formatTime(int pixels) {
        // The US locale keeps the decimal point a dot in every locale; for example, 1.5 seconds
        // prints as "1.50".
        return String.format(Locale.US, "%.2f", waveform.pixelsToSeconds(pixels));
    }

    private int trap(int pos) {
        // Clamps a position to the sound: -5 becomes 0, and anything past maxPos becomes maxPos.
        return Math.max(0, Math.min(pos, maxPos));
    }

    private int trapOffset(int offset) {
        // Lets the view scroll until the sound's end sits at its centre. With a width of 400 and
        // maxPos 1000, the offset is capped at 800. When maxPos is less than half the width, the
        // cap goes negative and Math.max pins the offset to 0.
        return Math.max(0, Math.min(offset, maxPos - waveform.getWidth() / 2));
    }

    /**
     * When playing, it reads the player position and stops playback once the end bound is reached.
     * Otherwise it applies one fling step, schedules the next frame if still playing or flinging,
     * and pushes the selection and playhead (-1 for none) to the waveform. Finally it places both
     * markers, hiding any marker that is out of view.
     */
    void refreshDisplay() {
        int playback = -1;
        if (playerReady) {
            int now = player.getPositionMillis();
            // Reaching the end bound stops playback through updatePlayState, which calls
            // refreshDisplay again with playerReady false. The return prevents drawing this frame
            // twice.
            if (now >= maxPosition) {
                updatePlayState();
                return;
            }
            playback = waveform.millisToPixels(now);
        }
        if (flingVelocity != 0) {
            // Each frame scrolls by a thirtieth of the velocity, then keeps seven eighths of it.
            // For example, 2000 moves 66 pixels and becomes 1750, which moves 58, and so on. Once
            // the magnitude is under 80 the fling stops.
            waveform.setOffset(trapOffset(waveform.getOffset() + flingVelocity / 30));
            flingVelocity = Math.abs(flingVelocity) < 80 ? 0 : flingVelocity * 7 / 8;
        }
        if (playerReady || flingVelocity != 0) {
            // Many callers invoke refreshDisplay, and removing the pending frame before posting
            // keeps at most one frame queued.
            handler.removeCallbacks(refreshTask);
            handler.postDelayed(refreshTask, 30);
        }
        int offset = waveform.getOffset();
        waveform.setParameters(startPos, endPos, playback);
        int startX = startPos - offset;
        // A marker outside the visible span from offset to offset plus width is made transparent
        // and flagged hidden. While the flag stays false, which lasts until restoreStartMarker
        // sets it, every refresh with the marker back in view posts a fade-in task.
        if (startX < 0 || startX > waveform.getWidth()) {
            startVisible = false;
            startMarker.setAlpha(0F);
        } else if (!startVisible) {
            handler.post(new FadeInLeftMarkerTask(this));
        }
        int endX = endPos - offset;
        if (endX < 0 || endX > waveform.getWidth()) {
            endVisible = false;
            endMarker.setAlpha(0F);
        } else if (!endVisible) {
            handler.post(new FadeInRightMarkerTask(this));
        }
        // The start marker's right edge and the end marker's left edge sit on their positions, so
        // the two images frame the selection from outside. onMarkerDrag adds the start marker's
        // width back to undo this.
        startMarker.setX(startX - startMarker.getWidth());
        endMarker.setX(endX);
    }

    static void restoreStartMarker(RingdroidEditActivity a) {
        a.startVisible = true;
    }

    static void restoreEndMarker(RingdroidEditActivity a) {
        a.endVisible = true;
    }

    void focusMarker(MarkerView marker) {
        int pos = marker == startMarker ? startPos : endPos;
        int offset = waveform.getOffset();
        // An off-screen marker is centred, then clamped. Example: with a width of 400, offset 0
        // and position 1500, the offset becomes 1300.
        if (pos < offset || pos > offset + waveform.getWidth()) {
            waveform.setOffset(trapOffset(pos - waveform.getWidth() / 2));
        }
        refreshDisplay();
    }

    /**
     * Works as a toggle: while playing, it pauses instead of starting. Otherwise it plays from pos
     * to endPos if pos lies before it, else to the sound's end. Example: with endPos 600, pos 200
     * stops at endPos, while pos 700 plays to maxPos. Both bounds are converted to milliseconds at
     * the current zoom.
     */
    void playFrom(int pos) {
        if (playerReady) {
            updatePlayState();
            return;
        }
        minPosition = waveform.pixelsToMillis(pos);
        maxPosition = waveform.pixelsToMillis(pos < endPos ? endPos : maxPos);
        player.seekTo(minPosition);
        player.play();
        playerReady = true;
        playButton.setImageResource(android.R.drawable.ic_media_pause);
        refreshDisplay();
    }

    void updatePlayState() {
        // Pauses only if the player reports playing. Clearing playerReady then stops
        // refreshDisplay from scheduling frames and from drawing a playhead.
        if (player.isPlaying()) {
            player.pause();
        }
        playerReady = false;
        playButton.setImageResource(android.R.drawable.ic_media_play);
        refreshDisplay();
    }

    static void saveSelection(RingdroidEditActivity a, CharSequence newTitle) {
        // The dialog cannot be cancelled, so the user cannot back out while the thread writes. The
        // selection is handed over in milliseconds along with the kind picked in the save dialog.
        a.saveDialog = new ProgressDialog(a);
        a.saveDialog.setTitle(R.string.edit_saving);
        a.saveDialog.setCancelable(false);
        a.saveDialog.show();
        new SaveAudioThread(a, newTitle, a.waveform.pixelsToMillis(a.startPos),
                a.waveform.pixelsToMillis(a.endPos), a.newFileKind).start();
    }

    static String makeOutputPath(RingdroidEditActivity a, CharSequence newTitle, String extension) {
        // The directory sits under the external storage root and is created if it is missing. The
        // tab filters in RingdroidSelectActivity match it by substring.
        File dir = new File(Environment.getExternalStorageDirectory(), "MusicCutter/trimmeds");
        dir.mkdirs();
        // Keeps letters, digits, spaces, underscores and hyphens: "My:Song?" becomes "MySong". The
        // extension is appended as given, so it must include its dot.
        String name = newTitle.toString().replaceAll("[^\\p{L}\\p{N} _-]", "");
        // Tries "MySong.m4a", then "MySong1.m4a" up to "MySong99.m4a", and returns the first name
        // not yet taken. It returns null when all 100 exist.
        for (int i = 0; i < 100; i++) {
            File f = new File(dir, name + (i > 0 ? i : "") + extension);
            if (!f.exists()) {
                return f.getPath();
            }
        }
        return null;
    }

    /**
     * Adds a written file to the media store with its kind (0 music, 1 alarm, 2 notification, 3
     * ringtone) and returns its uri.
     */
    public static Uri addToMediaStore(Context context, String path, String title, String mimeType, int kind) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // The size is read from disk at insert time, so the file must already be fully written.
        values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
        // Exactly one flag is true for kinds 0 to 3; any other kind leaves all four false.
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, kind == 0);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, kind == 1);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, kind == 2);
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, kind == 3);
        // getContentUriForPath picks the internal or external audio table from the path.
        return context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(path), values);
    }

    static void onSaveComplete(RingdroidEditActivity a, CharSequence newTitle, String path, int kind) {
        // The MIME type comes from the extension: a path ending in ".m4a" gives audio/mp4, and
        // anything else gives audio/wav. A ringtone (kind 3) opens AfterSaveActionDialog, a
        // notification (kind 2) asks whether to make it the default, and every other kind shows a
        // toast and closes the editor.
        Uri uri = addToMediaStore(a, path, newTitle.toString(), path.endsWith(".m4a") ? "audio/mp4" : "audio/wav", kind);
        if (kind == 3) {
            new AfterSaveActionDialog(a, Message.obtain(new RingtoneDefaultHandler(a, uri))).show();
        } else if (kind == 2) {
            new AlertDialog.Builder(a)
                    .setTitle(R.string.alert_title_success)
                    .setMessage(R.string.edit_default_notification)
                    .setPositiveButton(R.string.edit_yes, new SetDefaultRingtoneClickListener(a, uri))
                    .setNegativeButton(R.string.edit_no, new FinishDialogClickListener(a))
                    .setCancelable(false)
                    .show();
        } else {
            Toast.makeText(a, R.string.edit_saved, Toast.LENGTH_SHORT).show();
            a.finish();
        }
    }

    static void showError(RingdroidEditActivity a, Exception e, CharSequence message) {
        // The error is logged only when an exception is given. The dialog cannot be cancelled, so
        // its OK button is the only way out.
        if (e != null) {
            Log.e("MusicCutter", "Error: " + message, e);
        }
        new AlertDialog.Builder(a)
                .setTitle(R.string.edit_error_title)
                .setMessage(message)
                .setPositiveButton(R.string.edit_ok, new FinishOnClickListener(a))
                .setCancelable(false)
                .show();
    }

    static void showPathError(RingdroidEditActivity a, Exception e) {
        // saveDialog must already exist, as saveSelection creates it, because this dismisses it
        // without a null check.
        a.saveDialog.dismiss();
        showError(a, e, a.getText(R.string.edit_no_unique_filename));
    }

    static void assignToContact(RingdroidEditActivity a, Uri uri) {
        // Builds the same intent shape as RingdroidSelectActivity.chooseContact, with the sound's
        // uri as the data that ChooseContactActivity reads.
        a.startActivity(new Intent(Intent.ACTION_EDIT, uri).setClass(a, ChooseContactActivity.class));
    }

    private void setPosition(MarkerView marker, int pos) {
        // Keeps 0 ≤ startPos ≤ endPos ≤ maxPos. Moving the start past the end pushes the end along
        // (start to 500 with end 400 gives end 500). The end cannot go below the start (end to 100
        // with start 300 gives 300).
        if (marker == startMarker) {
            startPos = trap(pos);
            endPos = Math.max(endPos, startPos);
        } else {
            endPos = Math.max(trap(pos), startPos);
        }
        refreshDisplay();
    }

    @Override
    public void onMarkerDrag(MarkerView marker, float left) {
        // Converts the reported left edge into a waveform pixel. For the start marker, whose
        // position is its right edge, the width is added. Example: with a width of 20, offset 100
        // and left 180, the start becomes 300.
        int x = (int) left + (marker == startMarker ? marker.getWidth() : 0);
        setPosition(marker, waveform.getOffset() + x);
    }

    @Override
    public void onMarkerMove(MarkerView marker, int delta) {
        setPosition(marker, (marker == startMarker ? startPos : endPos) + delta);
    }

    @Override
    public void onMarkerSet(MarkerView marker, int pos) {
        setPosition(marker, pos);
    }

    @Override
    public void onMarkerFocus(MarkerView marker) {
        focusMarker(marker);
    }

    @Override
    public void onMarkerBlur(MarkerView marker) {
        refreshDisplay();
    }

    @Override
    public void onUpdate() {
        refreshDisplay();
    }

    @Override
    public void onZoom(float factor) {
        // Only the direction of the factor matters: one level per call, and exactly 1 does
        // nothing.
        if (factor > 1) {
            zoomIn();
        } else if (factor < 1) {
            zoomOut();
        }
    }

    private void setZoom(int level) {
        // Start, end and view centre are captured in milliseconds before the level changes,
        // because pixel-to-millisecond conversion depends on the zoom. They are converted back at
        // the new scale, so the selection and the centred moment stay put.
        int startMs = waveform.pixelsToMillis(startPos);
        int endMs = waveform.pixelsToMillis(endPos);
        int centerMs = waveform.pixelsToMillis(waveform.getOffset() + waveform.getWidth() / 2);
        zoomLevel = level;
        waveform.setZoomLevel(level);
        maxPos = waveform.maxPos();
        startPos = trap(waveform.millisToPixels(startMs));
        endPos = trap(waveform.millisToPixels(endMs));
        waveform.setOffset(trapOffset(waveform.millisToPixels(centerMs) - waveform.getWidth() / 2));
        refreshDisplay();
    }

    @Override
    public void zoomIn() {
        // Levels stay between 0 and WaveformView.MAX_ZOOM; a step past either end is ignored.
        if (zoomLevel < WaveformView.MAX_ZOOM) {
            setZoom(zoomLevel + 1);
        }
    }

    @Override
    public void zoomOut() {
        if (zoomLevel > 0) {
            setZoom(zoomLevel - 1);
        }
    }

    @Override
    public void onSelectionStart() {
        // A new touch stops any fling in progress.
        flingVelocity = 0;
    }

    @Override
    public void setStartPosition(float x) {
        touchStartX = x;
        touchInitialOffset = waveform.getOffset();
        touchStartTime = System.currentTimeMillis();
    }

    @Override
    public void setEndPosition(float x) {
        // Scrolls against the finger: moving the finger 50 pixels left raises the offset by 50
        // pixels.
        waveform.setOffset(trapOffset(touchInitialOffset + (int) (touchStartX - x)));
        refreshDisplay();
    }

    @Override
    public void onSelectionEnd() {
        // A touch counts as a tap when it lasts under 300 ms and leaves the offset unchanged. The
        // tapped pixel is the offset plus the touch x. While playing it seeks there; otherwise it
        // starts playback from there.
        if (System.currentTimeMillis() - touchStartTime < 300
                && waveform.getOffset() == touchInitialOffset) {
            int pos = touchInitialOffset + (int) touchStartX;
            if (playerReady) {
                player.seekTo(waveform.pixelsToMillis(pos));
            } else {
                playFrom(pos);
            }
        }
    }

    @Override
    public void onFling(float vx) {
        // The velocity is negated so a leftward fling (negative vx) scrolls toward later audio;
        // refreshDisplay starts the frame loop that carries it out.
        flingVelocity = (int) -vx;
        refreshDisplay();
    }
}
