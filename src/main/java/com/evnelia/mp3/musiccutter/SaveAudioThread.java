/*
 * Background thread that writes the chosen span of the loaded sound to a file and reports the
 * outcome through tasks posted to the activity. It first tries an M4A file, falls back to a WAV
 * file if that write throws, then checks the written file with SoundFile.verify. A failed WAV
 * write or a failed check dismisses the save dialog and posts an error task; success dismisses it
 * and posts SaveCompleteTask with the final path. The tasks reach the activity through this
 * thread's activity field.
 */
package com.evnelia.mp3.musiccutter;

import android.util.Log;

import com.evnelia.mp3.musiccutter.soundfile.SoundFile;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

final class SaveAudioThread extends Thread {
    SaveAudioThread(RingdroidEditActivity ringdroideditactivity, CharSequence title, int startMs, int endMs, int kind) {
        activity = ringdroideditactivity;
        this.title = title;
        this.startMs = startMs;
        this.endMs = endMs;
        this.kind = kind;
    }

    @Override
    public void run() {
        // makeOutputPath returns null when no path can be made for the title; that case is
        // reported before anything is written.
        String path = RingdroidEditActivity.makeOutputPath(activity, title, ".m4a");
        if (path == null) {
            activity.handler.post(new M4aPathErrorTask(this));
            return;
        }
        File file = new File(path);
        boolean m4aFailed = false;
        try {
            // The third argument is a length, not an end: startMs 2000 and endMs 7000 write 5000
            // ms.
            activity.soundFile.writeM4a(file, startMs, endMs - startMs);
        } catch (Exception exception) {
            // A partly written M4A file is removed before falling back, so it is not left next to
            // the WAV file.
            if (file.exists())
                file.delete();
            StringWriter stackTrace = new StringWriter();
            exception.printStackTrace(new PrintWriter(stackTrace));
            Log.e("Ringdroid", "Error: Failed to create " + path);
            Log.e("Ringdroid", stackTrace.toString());
            // The M4A failure is only logged; the user hears of it only if the WAV fallback fails
            // as well.
            m4aFailed = true;
        }
        // Fall back to WAV when writing the M4A file failed
        if (m4aFailed) {
            String wavPath = RingdroidEditActivity.makeOutputPath(activity, title, ".wav");
            if (wavPath == null) {
                activity.handler.post(new WavPathErrorTask(this));
                return;
            }
            File wavFile = new File(wavPath);
            try {
                activity.soundFile.writeWav(wavFile, startMs, endMs - startMs);
            } catch (Exception exception1) {
                activity.saveDialog.dismiss();
                if (wavFile.exists())
                    wavFile.delete();
                activity.errorMessage = exception1.toString();
                activity.runOnUiThread(new ShowSaveErrorTextTask(this));
                CharSequence message;
                // A full disk gets the no_space_error text and a null exception in place of the
                // caught one; every other write error keeps its exception with the write_error
                // text.
                if (exception1.getMessage() != null && exception1.getMessage().equals("No space left on device")) {
                    message = activity.getResources().getText(R.string.no_space_error);
                    exception1 = null;
                } else {
                    message = activity.getResources().getText(R.string.write_error);
                }
                activity.handler.post(new WriteErrorReporter(this, exception1, message));
                return;
            }
            // From here on the WAV file is the one checked and reported.
            path = wavPath;
        }
        try {
            // Any exception from the check counts as a conversion failure and ends the run before
            // the completion task is posted.
            SoundFile.verify(path, new ContinueProgressListener(this));
        } catch (Exception exception2) {
            activity.saveDialog.dismiss();
            exception2.printStackTrace();
            activity.errorMessage = exception2.toString();
            activity.runOnUiThread(new ShowConvertErrorTextTask(this));
            activity.handler.post(new ConvertErrorReporter(this, exception2));
            return;
        }
        // Success: the dialog is dismissed, then SaveCompleteTask is posted with the M4A path or,
        // after a fallback, the WAV path.
        activity.saveDialog.dismiss();
        activity.handler.post(new SaveCompleteTask(this, title, path, kind));
    }

    /**
     * The span bounds are in milliseconds; the written length endMs - startMs is negative if endMs
     * is below startMs.
     */
    private final int endMs;
    /**
     * kind is not used here beyond being handed on to SaveCompleteTask.
     */
    private final int kind;
    private final int startMs;
    private final CharSequence title;
    /**
     * The error and completion tasks reach the activity through this field.
     */
    final RingdroidEditActivity activity;
}
