/*
 * Drives the ffmpeg demo screens and the merge screen under Robolectric, with the host's ffmpeg
 * program making the input media. Each test builds an activity, clicks its button, and then waits
 * with waitFor until a toast, dialog or notification shows that background work has ended. Only
 * then does it check the files, media rows and messages. The tests read static fields of the
 * screens (mergedDir, notificationCounter, RingdroidSelectActivity.needsRefresh), so they depend
 * on those screens' shared state. Clicking goes through the real listeners, so the views must
 * exist, which setup() ensures by running the activity up to resume.
 */
package com.evnelia.mp3.musiccutter.ffmpeg4android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.evnelia.mp3.musiccutter.R;
import com.evnelia.mp3.musiccutter.RingdroidSelectActivity;
import com.evnelia.mp3.musiccutter.model.AudioItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import provider.PhoneProvider;

@RunWith(RobolectricTestRunner.class)
public class Ffmpeg4AndroidTest {

    // Runs the main looper until a background run is done.
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of 50 ms, about 30 seconds; the sleep gives the worker thread time,
        // and idle() delivers whatever it posted to the main thread.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the time limit.
        assertTrue(done.getAsBoolean());
    }

    private static MergeFileActivity startMerge(ArrayList<AudioItem> items, String extension) {
        Intent intent = new Intent().putExtra("data", items).putExtra("extension", extension);
        return Robolectric.buildActivity(MergeFileActivity.class, intent).setup().get();
    }

    @Test
    public void mergesFilesIntoMergedFolderAndMediaStore() throws Exception {
        Robolectric.setupContentProvider(PhoneProvider.class, "media");
        ArrayList<AudioItem> items = new ArrayList<AudioItem>();
        for (int seconds = 1; seconds <= 2; seconds++) {
            File file = new File(Environment.getExternalStorageDirectory(), seconds + ".wav");
            // Makes 1.wav and 2.wav holding a 1 s and a 2 s sine tone, mono at 8000 Hz; ffmpeg's
            // output is thrown away and its exit code is not checked.
            new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=duration=" + seconds + ":sample_rate=8000",
                    "-ac", "1", file.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start().waitFor();
            items.add(new AudioItem(file.getName(), file.getPath()));
        }
        MergeFileActivity activity = startMerge(items, "wav");
        // The space in the typed name is expected to come out as an underscore in the file name
        // checked below.
        activity.fileNameInput.setText("my merge");
        activity.findViewById(R.id.invokeButton).performClick();
        // The toast is the only signal the test uses that the merge has finished.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        // 1 s + 2 s of 16-bit mono at 8000 Hz.
        File merged = new File(MergeFileActivity.mergedDir, "my_merge.wav");
        // 3 s × 8000 samples × 2 bytes is 48000 bytes; the 1000-byte tolerance leaves room for the
        // WAV header.
        assertEquals(48000, merged.length(), 1000);
        // Looks up the merged file's row by its _data path in the table chosen by that path, and
        // expects it to be marked as music.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.getContentUriForPath(merged.getPath()),
                new String[] {"is_music"}, "_data = ?", new String[] {merged.getPath()}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(1, cursor.getInt(0));
        activity.findViewById(R.id.cancel).performClick();
        // After the screen is closed with cancel, the list screen's static refresh flag must be
        // set.
        assertTrue(RingdroidSelectActivity.needsRefresh);
    }

    @Test
    public void blankNameIsRefused() {
        MergeFileActivity activity = startMerge(new ArrayList<AudioItem>(), "mp3");
        // Both the empty name and the spaces-only name must each give one toast, so two in all,
        // the latest one being the invalid-name text.
        for (String name : new String[] {"", "   "}) {
            activity.fileNameInput.setText(name);
            activity.findViewById(R.id.invokeButton).performClick();
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.invalid_file_name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainButtonsStartTheirScreens() {
        Main main = Robolectric.setupActivity(Main.class);
        // Main shows an alert dialog as soon as it starts.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // buttons[i] must start screens[i], so both arrays must keep the same order.
        int[] buttons = {R.id.merge_demo, R.id.progress_demo, R.id.notification_demo};
        Class<?>[] screens = {MergeFileActivity.class, ProgressBarExample.class, ProgressBarWithNotificationExample.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // intent from its own click.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Building each started screen from its real intent checks that it starts without
            // throwing.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
        }
    }

    @Test
    public void progressScreenShowsReturnCodeFromLog() throws Exception {
        ProgressBarExample activity = Robolectric.setupActivity(ProgressBarExample.class);
        // The demo video that onCreate copies into the video folder.
        new File(activity.videoFolder).mkdirs();
        // Writes a 1 s test-pattern video at 160x120 to inputPath, in place of the demo video, so
        // the screen's command has an input to read.
        new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120", activity.inputPath)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        activity.findViewById(R.id.invokeButton).performClick();
        // A new latest dialog, different from the progress dialog, marks the end of the run.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != activity.progressDialog);

        // Return code 0 is expected, formatted into the same string resource the screen uses.
        assertEquals(activity.getString(R.string.ffmpeg_return_code, "0"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(new File(activity.videoFolder, "out.mp4").length() > 0);
    }

    @Test
    public void notificationScreenRunsTypedCommand() throws Exception {
        ProgressBarWithNotificationExample activity = Robolectric.setupActivity(ProgressBarWithNotificationExample.class);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // Each run gives the text to type (null keeps the field's preset command) and the code
        // expected in the notification; ls -l is expected to fail command validation, and the
        // expected text must match the misspelled string exactly.
        String[][] runs = {{null, "0"}, {"ls -l", "Command Vaidation Failed"}};
        for (String[] run : runs) {
            if (run[0] != null) {
                ((EditText) activity.findViewById(R.id.CommandText)).setText(run[0]);
            }
            activity.findViewById(R.id.invokeButton).performClick();
            // The progress dialog closing marks the end of each run.
            waitFor(() -> !activity.progressDialog.isShowing());
            // The notification is looked up under the id that notificationCounter holds after the
            // run.
            Notification notification = shadowOf(manager).getNotification(ProgressBarWithNotificationExample.notificationCounter);
            assertEquals(activity.getString(R.string.ffmpeg_return_code, run[1]),
                    notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
    }
}
