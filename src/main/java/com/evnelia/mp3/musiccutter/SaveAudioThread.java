package com.evnelia.mp3.musiccutter;

import android.util.Log;

import com.evnelia.mp3.musiccutter.soundfile.SoundFile;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes the selected range to a file off the UI thread. It tries M4A first and falls back to WAV.
 * startMs and endMs are milliseconds, and the length written is endMs - startMs.
 */
final class SaveAudioThread extends Thread {
    SaveAudioThread(RingdroidEditActivity ringdroideditactivity, CharSequence charsequence, int i, int j, int k) {
        activity = ringdroideditactivity;
        title = charsequence;
        startMs = i;
        endMs = j;
        flag = k;
    }

    @Override
    public void run() {
        String s = RingdroidEditActivity.makeOutputPath(activity, title, ".m4a");
        // A null path means no output file could be named, so nothing is written.
        if (s == null) {
            activity.handler.post(new M4aPathErrorTask(this));
            return;
        }
        File file = new File(s);
        boolean flag1 = false;
        try {
            activity.soundFile.writeM4a(file, startMs, endMs - startMs);
        } catch (Exception exception) {
            // The partial file is removed so a failed M4A write leaves nothing behind.
            if (file.exists())
                file.delete();
            StringWriter stringwriter = new StringWriter();
            exception.printStackTrace(new PrintWriter(stringwriter));
            Log.e("Ringdroid", "Error: Failed to create " + s);
            Log.e("Ringdroid", stringwriter.toString());
            flag1 = true;
        }
        // Fall back to WAV when writing the M4A file failed
        if (flag1) {
            String s1 = RingdroidEditActivity.makeOutputPath(activity, title, ".wav");
            if (s1 == null) {
                activity.handler.post(new WavPathErrorTask(this));
                return;
            }
            File file1 = new File(s1);
            try {
                activity.soundFile.writeWav(file1, startMs, endMs - startMs);
            } catch (Exception exception1) {
                activity.saveDialog.dismiss();
                if (file1.exists())
                    file1.delete();
                activity.errorMessage = exception1.toString();
                activity.runOnUiThread(new ShowSaveErrorTextTask(this));
                CharSequence message;
                // Running out of space gets its own message. The exception is dropped so only that
                // message reaches the dialog.
                if (exception1.getMessage() != null && exception1.getMessage().equals("No space left on device")) {
                    message = activity.getResources().getText(R.string.no_space_error);
                    exception1 = null;
                } else {
                    message = activity.getResources().getText(R.string.write_error);
                }
                activity.handler.post(new WriteErrorReporter(this, exception1, message));
                return;
            }
            // From here on the WAV path stands in for the M4A path, so verification and the
            // completion task both see the file that was actually written.
            s = s1;
        }
        try {
            // The written file is read back before success is reported. A file that fails this
            // check is reported as a write error.
            SoundFile.verify(s, new ContinueProgressListener(this));
        } catch (Exception exception2) {
            activity.saveDialog.dismiss();
            exception2.printStackTrace();
            activity.errorMessage = exception2.toString();
            activity.runOnUiThread(new ShowConvertErrorTextTask(this));
            activity.handler.post(new ConvertErrorReporter(this, exception2));
            return;
        }
        activity.saveDialog.dismiss();
        activity.handler.post(new SaveCompleteTask(this, title, s, flag));
    }

    private final int endMs;
    private final int flag;
    private final int startMs;
    private final CharSequence title;
    final RingdroidEditActivity activity;
}
