/*
 * Tests the audio editor screen under Robolectric. Each test registers a test provider for the
 * media and contacts authorities, writes a two-second song file and feeds the same samples to the
 * shadow media extractor. It then opens the editor with an edit intent and polls the main looper
 * until the editor shows its selection times. The tests drive markers, playback, zoom, recording,
 * saving and error dialogs, and read results back from the editor's fields, the media store and
 * the system default sounds.
 */
package com.evnelia.mp3.musiccutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaFormat;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import provider.PhoneProvider;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    /**
     * Song file under external storage that setUp creates; every test that calls loaded() opens
     * it.
     */
    private File song;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(PhoneProvider.class, "media");
        Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
        song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
        // The song is registered with the extractor on every run, but feed writes the file only
        // when it is absent.
        feed(song.getPath(), "audio/mpeg");
    }

    // Two seconds of 8000 Hz mono, as the phone's extractor would hand it over.
    private static byte[] feed(String path, String mime) throws Exception {
        // 16000 samples at 8000 Hz make two seconds. Each sample is i % 100 * 100, a sawtooth from
        // 0 to 9900 that repeats every 100 samples; for example, i = 250 gives 50 * 100 = 5000.
        short[] samples = new short[16000];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (i % 100 * 100);
        }
        // At two bytes per 16-bit sample, 16000 samples need 32000 bytes, stored little-endian.
        ByteBuffer bytes = ByteBuffer.allocate(32000).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(samples);
        // The extractor shadow serves these bytes for this path as one 8000 Hz mono track of the
        // given mime type, whatever the file on disk holds.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createAudioFormat(mime, 8000, 1), bytes.array());
        // The file is written only if it is missing. A test can therefore feed a path and then
        // delete the file, so the file existing afterwards shows that the editor wrote it.
        if (!new File(path).exists()) {
            new File(path).getParentFile().mkdirs();
            Files.write(new File(path).toPath(), bytes.array());
        }
        return bytes.array();
    }

    /**
     * Polls up to 200 times, sleeping 25 ms and running main-looper tasks on each pass, about five
     * seconds in all. Background work advances in real time, while the results it posts need the
     * looper to run. The assertion fails the test if the condition is still false.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static RingdroidEditActivity open(String path) {
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(path));
        // An explicit class lets the built activity receive this intent with either a file path or
        // the word record as its data.
        intent.setClass(RuntimeEnvironment.getApplication(), RingdroidEditActivity.class);
        return Robolectric.buildActivity(RingdroidEditActivity.class, intent).setup().get();
    }

    private RingdroidEditActivity loaded() throws Exception {
        RingdroidEditActivity a = open(song.getPath());
        // The start text stays empty until loading ends, so a non-empty value marks the file as
        // loaded.
        waitFor(() -> a.startText.getText().length() > 0);
        return a;
    }

    @Test
    public void fileLoadsWithWholeSelection() throws Exception {
        RingdroidEditActivity a = loaded();

        assertFalse(a.progressDialog.isShowing());
        // The whole file is selected, from 0.00 to 2.00 seconds.
        assertEquals("0.00", a.startText.getText().toString());
        assertEquals("2.00", a.endText.getText().toString());
        assertTrue(a.waveform.getWidth() >= a.endPos);
        // The start marker sits one marker width left of startPos, which is 0, so its right edge
        // is at pixel 0. The end marker's left edge is at endPos.
        assertEquals(-a.startMarker.getWidth(), a.startMarker.getX(), 0);
        assertEquals(a.endPos, a.endMarker.getX(), 0);
    }

    @Test
    public void recordingEndsInEditor() throws Exception {
        // The fake microphone fills each read with the constant 500 and sleeps as long as that
        // many samples last at 44100 Hz. For example, 4410 samples sleep 100 ms, so recorded time
        // grows with wall time.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // A microphone gives its samples in real time.
                try {
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                Arrays.fill(data, offset, offset + size, (short) 500);
                return size;
            }
        });
        // The data record makes the editor record from the microphone instead of opening a file.
        RingdroidEditActivity a = open("record");
        // Waits until more than 0.3 s has been captured. Below ten seconds the label reads
        // minutes, seconds and hundredths, such as 0:00.35.
        waitFor(() -> a.positionSeconds > 0.3);
        assertTrue(a.timeLabel.getText().toString().matches("0:0\\d\\.\\d\\d"));
        // The progress dialog's positive button ends recording; loading the captured sound then
        // fills the end text.
        a.progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> a.endText.getText().length() > 0);

        assertFalse(a.isFinishing());
        // The recording keeps the 44100 Hz rate of the fake source, not the 8000 Hz of the fed
        // song.
        assertEquals(44100, a.soundFile.getSampleRate());
        assertTrue(Double.parseDouble(a.endText.getText().toString()) >= 0.3);
    }

    @Test
    public void playStopsAtEndMarker() throws Exception {
        RingdroidEditActivity a = loaded();
        a.findViewById(R.id.play).performClick();
        assertTrue(a.playerReady);
        assertTrue(a.player.isPlaying());

        // Forward jumps to the end marker at most; the display then stops the play there.
        a.findViewById(R.id.ffwd).performClick();
        // Fast-forward is clamped at the end marker, so the player position equals endPos
        // converted to milliseconds.
        assertEquals(a.waveform.pixelsToMillis(a.endPos), a.player.getPositionMillis());
        // 100 ms of looper time lets the display update see the position at the end and stop
        // playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(a.playerReady);
        assertFalse(a.player.isPlaying());
    }

    @Test
    public void typingStartTimeMovesMarker() throws Exception {
        RingdroidEditActivity a = loaded();
        a.startText.requestFocus();
        // The field is focused first so the change counts as typing; the start marker then moves
        // to the pixel for 1.00 s.
        a.startText.setText("1.00");

        assertEquals(a.waveform.secondsToPixels(1.0), a.startPos);
        assertTrue(a.startPos > 0);
        // Same placement rule as at load: the start marker's right edge lies at startPos.
        assertEquals(a.startPos - a.startMarker.getWidth(), a.startMarker.getX(), 0);
    }

    @Test
    public void savingAddsRingtoneToMediaStore() throws Exception {
        RingdroidEditActivity a = loaded();
        // The editor is expected to write a ringtone named Cut to this path.
        File out = new File(Environment.getExternalStorageDirectory(), "MusicCutter/trimmeds/Cut.m4a");
        // The phone reads the saved file back through its extractor.
        feed(out.getPath(), "audio/mp4a-latm");
        // Deleted after feeding, so the extractor still has samples to return when the saved file
        // is read back.
        out.delete();
        shadowOf(a).clickMenuItem(R.id.action_save);
        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(save instanceof FileSaveDialog);
        EditText name = save.findViewById(R.id.filename);
        // The default name is the song's base name followed by Ringtone.
        assertEquals("song Ringtone", name.getText().toString());

        // A name of only spaces counts as empty: a toast appears and the dialog stays open.
        name.setText("  ");
        save.findViewById(R.id.save).performClick();
        assertEquals(a.getString(R.string.empty_file_name), ShadowToast.getTextOfLatestToast());
        assertTrue(save.isShowing());

        name.setText("Cut");
        save.findViewById(R.id.save).performClick();
        // The after-save dialog appearing marks the end of saving.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AfterSaveActionDialog);

        assertTrue(out.length() > 0);
        // The media row is found by its file path. It must carry the typed name as title,
        // is_ringtone 1 and is_music 0.
        Cursor c = a.getContentResolver().query(MediaStore.Audio.Media.getContentUriForPath(out.getPath()),
                new String[] {"title", "is_ringtone", "is_music"}, "_data=?", new String[] {out.getPath()}, null);
        assertTrue(c.moveToFirst());
        assertEquals("Cut", c.getString(0));
        assertEquals(1, c.getInt(1));
        assertEquals(0, c.getInt(2));
        c.close();

        // A Material dialog's title has no divider: the dialog still opens.
        new FileSaveDialog(new ContextThemeWrapper(a, android.R.style.Theme_Material), a.getResources(), "song", null).show();
    }

    @Test
    public void markerKeysAndZoomKeepSelectionTimes() throws Exception {
        RingdroidEditActivity a = loaded();
        // With the end marker focused, the left key moves it one pixel left of maxPos.
        a.endMarker.requestFocus();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(a.maxPos - 1, a.endPos);
        assertEquals(a.endPos, a.endMarker.getX(), 0);

        a.findViewById(R.id.zoom_out).performClick();
        // Loading starts at MAX_ZOOM, so one zoom out gives MAX_ZOOM - 1, and the next zoom out
        // then zoom in return to it.
        assertEquals(WaveformView.MAX_ZOOM - 1, a.zoomLevel);
        a.findViewById(R.id.zoom_out).performClick();
        a.findViewById(R.id.zoom_in).performClick();
        assertEquals(WaveformView.MAX_ZOOM - 1, a.zoomLevel);
        assertEquals(a.waveform.maxPos(), a.endPos);
        // Times are read after 100 ms of looper time, once the display has refreshed the text
        // fields.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("0.00", a.startText.getText().toString());
        assertEquals("1.98", a.endText.getText().toString());

        // A pinch: a second finger comes down 200 px from the first and they spread to 300 px.
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        p[1].id = 1;
        // Encodes pointer index 1 in the action's index bits, so that pointer down and up refer to
        // the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP};
        // The distance between the two fingers, centred on x = 100, grows from 200 to 300 px. For
        // example, a span of 240 puts the fingers at -20 and 220.
        int[] spans = {200, 200, 240, 300, 300, 300};
        for (int i = 0; i < actions.length; i++) {
            c[0].x = 100 - spans[i] / 2;
            c[1].x = 100 + spans[i] / 2;
            // Only the first and last events carry one finger; the events in between carry both.
            int fingers = i == 0 || i == 5 ? 1 : 2;
            a.waveform.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], fingers, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The spread zooms back in to MAX_ZOOM and stops playback, and endPos lands one pixel
        // below the new maxPos.
        assertEquals(WaveformView.MAX_ZOOM, a.zoomLevel);
        assertFalse(a.playerReady);
        assertEquals(a.waveform.maxPos() - 1, a.endPos);
        assertEquals(a.endPos, a.endMarker.getX(), 0);
    }

    @Test
    public void savedSoundsBecomeDefaults() throws Exception {
        // Write permission is granted before any save, so that choosing a default can go through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 2 notification: "make default?" yes; 3 ringtone: the after-save dialog's "make default".
        for (int kind = 2; kind <= 3; kind++) {
            RingdroidEditActivity a = loaded();
            File out = new File(Environment.getExternalStorageDirectory(), "MusicCutter/trimmeds/Cut" + kind + ".m4a");
            feed(out.getPath(), "audio/mp4a-latm");
            out.delete();
            shadowOf(a).clickMenuItem(R.id.action_save);
            FileSaveDialog save = (FileSaveDialog) ShadowDialog.getLatestDialog();
            save.typeSpinner.setSelection(kind);
            save.filenameField.setText("Cut" + kind);
            save.findViewById(R.id.save).performClick();
            // Waits until the latest dialog is neither the save dialog nor the progress dialog,
            // which leaves the follow-up question.
            waitFor(() -> ShadowDialog.getLatestDialog() != save && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
            Dialog done = ShadowDialog.getLatestDialog();
            if (kind == 2) {
                ((AlertDialog) done).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else {
                done.findViewById(R.id.button_make_default).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();

            Uri media = MediaStore.Audio.Media.getContentUriForPath(out.getPath());
            Cursor row = a.getContentResolver().query(media,
                    new String[] {"_id"}, "_data=?", new String[] {out.getPath()}, null);
            assertTrue(row.moveToFirst());
            // The default for the saved kind must be the row's content address: the store's
            // address with the row id appended.
            assertEquals(ContentUris.withAppendedId(media, row.getLong(0)),
                    RingtoneManager.getActualDefaultRingtoneUri(a, kind == 2 ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_RINGTONE));
            row.close();
            // Each pass opens a fresh editor, which must finish once the default is set.
            assertTrue(a.isFinishing());
        }
    }

    /**
     * The progress dialog is itself an AlertDialog, so it is excluded by identity.
     */
    private static AlertDialog errorOf(RingdroidEditActivity a) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != a.progressDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void loadErrorsShowTheirMessages() throws Exception {
        // An unsupported extension fails, and the message names the extension after its text.
        File notes = new File(song.getParent(), "notes.xyz");
        notes.createNewFile();
        RingdroidEditActivity a = open(notes.getPath());
        assertEquals(a.getString(R.string.bad_extension_error) + " xyz",
                shadowOf(errorOf(a)).getMessage().toString());

        // A missing mp3 passes the extension check but fails to read. The status text names the
        // exception, and the dialog's positive button finishes the editor.
        RingdroidEditActivity b = open(new File(song.getParent(), "missing.mp3").getPath());
        AlertDialog error = errorOf(b);
        assertEquals(b.getString(R.string.read_error), shadowOf(error).getMessage().toString());
        assertTrue(b.statusText.getText().toString().contains("FileNotFoundException"));
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.isFinishing());
    }
}
