/*
 * Runs a user-typed ffmpeg command through LoadJNI. onCreate sets the videokit folder and the
 * files-directory paths, copies the license and demo video, checks the license, and binds the
 * invoke button to a RunNotificationClickListener. runTranscodingUsingLoader deletes the previous
 * native log and reads the command from the CommandText field. It then holds a partial wake lock
 * while loader.run executes and copies the log into videoFolder. Finally it hands a return code,
 * or a validation-failure text, to ShowNotificationReturnCodeRunnable on the UI thread.
 */
package com.evnelia.mp3.musiccutter.ffmpeg4android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;
import com.evnelia.mp3.musiccutter.R;

public class ProgressBarWithNotificationExample extends Activity {
	/**
	 * Static, so one value is shared by every instance of this activity while the process lives.
	 */
	static int notificationCounter = 0;
	
	String workFolder = null;
    String videoFolder = null;
    String inputPath = null;
	String vkLogPath = null;
	LoadJNI loader;
	private final int failureCode = -1;
	private final int successCode = 0;
	public ProgressDialog progressDialog;
	boolean validationFailed = false;
	NotificationManager notificationManager;
	Notification.Builder notificationBuilder;

	Handler progressHandler = new ProgressNotificationHandler(this); 
	
	void runTranscodingUsingLoader() {
		Log.i("ffmpeg4android", "runTranscodingUsingLoader started...");
		// Deleting the log first ensures the return code read afterwards reflects only this
		// command.
		GeneralUtils.deleteFileUtil(vkLogPath);
		// Keep the CPU running while ffmpeg works
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU awake during the native run; the finally block
		// releases it on success or on any throwable.
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
		Log.d("ffmpeg4android", "Acquire wake lock");
		wakeLock.acquire();
		
		// Whatever text is in CommandText at this moment becomes the command, with no fixed input
		// or output paths added.
		String commandStr = ((EditText) findViewById(R.id.CommandText)).getText().toString();
		
		loader = new LoadJNI();
		// Reset before each run, so a rejection from an earlier command does not hide this run's
		// log code.
		validationFailed = false;
		try {
			loader.run(GeneralUtils.utilConvertToComplex(commandStr), workFolder, getApplicationContext());
			Log.i("ffmpeg4android", "vk.run finished.");
			GeneralUtils.copyFileToFolder(vkLogPath, videoFolder);
		} catch (CommandValidationException e) {
			Log.e("ffmpeg4android", "vk run exeption.", e);
			validationFailed = true;
		} catch (Throwable e) {
			Log.e("ffmpeg4android", "vk run exeption.", e);
		} finally {
			if (wakeLock.isHeld()) {
				wakeLock.release();
				Log.i("ffmpeg4android", "Wake lock released");
			} else {
				Log.i("ffmpeg4android", "Wake lock is already released, doing nothing");
			}
		}
		
		String returnCode = validationFailed ? "Command Vaidation Failed" : GeneralUtils.getReturnCodeFromLog(vkLogPath);
		runOnUiThread(new ShowNotificationReturnCodeRunnable(this, returnCode));
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ffmpeg_demo_client_3);
    
    	videoFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/videokit/";
        inputPath = videoFolder + "in.mp4";
 
		
		// usage of progress bar and notifications
		
		Log.i("ffmpeg4android", getString(R.string.app_name) + " version: " + GeneralUtils.getVersionName(getApplicationContext()));
		final Button invokeButton = (Button) findViewById(R.id.invokeButton);
		
		invokeButton.setOnClickListener(new RunNotificationClickListener(this));
		
		// workFolder ends with a slash, so vkLogPath becomes the files directory plus vk.log, the
		// log copied to videoFolder after a run.
		workFolder = getApplicationContext().getFilesDir() + "/";
		Log.i("ffmpeg4android", "workFolder (license and logs location) path: " + workFolder);

		vkLogPath = workFolder + "vk.log";
		Log.i("ffmpeg4android", "vk log (native log) path: " + vkLogPath);
		
		// Copy the license and the demo video from the assets
		GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(this, workFolder);
		
		GeneralUtils.copyDemoVideoFromAssetsToSDIfNeeded(this, videoFolder);
		
		boolean isValid = GeneralUtils.isLicenseValid(getApplicationContext(), workFolder);
		
		Log.i("ffmpeg4android", "License check RC: " + isValid);
    }		
	
}
