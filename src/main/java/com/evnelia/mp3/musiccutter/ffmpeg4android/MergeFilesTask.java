/*
 * Joins the files named in the list file at listPath into mergedDir/NAME.EXT by running ffmpeg on
 * a worker thread, while a non-cancellable progress dialog shows on the UI thread. Success is
 * judged only from the return code read from the activity's log file. On success the output is
 * added to the media store, the activity's merged flag is set, and a toast shows either the output
 * path or the failing code.
 */
package com.evnelia.mp3.musiccutter.ffmpeg4android;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.evnelia.mp3.musiccutter.R;
import com.evnelia.mp3.musiccutter.RingdroidEditActivity;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;

// Joins the listed files into mergedDir/NAME.EXT with ffmpeg and adds the result to the media store as music.
final class MergeFilesTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final MergeFileActivity activity;
    private final String listPath;
    private final String outputPath;
    private ProgressDialog progressDialog;

    MergeFilesTask(Context context, MergeFileActivity activity, String listPath) {
        this.context = context;
        this.activity = activity;
        this.listPath = listPath;
        // Fixed at construction, so a later change to the activity's fileName or extension does
        // not affect this run.
        outputPath = MergeFileActivity.mergedDir + "/" + activity.fileName + "." + activity.extension;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, null, context.getString(R.string.merging), true, false);
    }

    @Override
    protected String doInBackground(String... unused) {
        // Removes the old log before the run, because the return code below is read back from that
        // same path.
        GeneralUtils.deleteFileUtil(activity.logPath);
        try {
            // Uses the concat demuxer on the list file, where -safe 0 accepts any path in it, -c
            // copy joins without re-encoding and -y overwrites an existing output.
            new LoadJNI().run(new String[] {"ffmpeg", "-y", "-f", "concat", "-safe", "0", "-i", listPath, "-c", "copy", outputPath},
                    activity.tempFolder, context);
        } catch (Throwable e) {
            // A failure is only logged; the outcome is still decided from whatever the log holds.
            Log.e("ffmpeg4android", "merge failed", e);
        }
        String returnCode = GeneralUtils.getReturnCodeFromLog(activity.logPath);
        if ("0".equals(returnCode)) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(activity.extension);
            RingdroidEditActivity.addToMediaStore(context, outputPath, activity.fileName,
                    mimeType != null ? mimeType : "audio/*", 0);
        }
        return returnCode;
    }

    @Override
    protected void onPostExecute(String returnCode) {
        progressDialog.dismiss();
        boolean success = "0".equals(returnCode);
        if (success) {
            activity.merged = true;
        }
        String message = success ? context.getString(R.string.merge_success, outputPath)
                : context.getString(R.string.merge_failed, returnCode);
        // On failure the message carries the return code, which may be null when the log gave
        // none.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
