/*
 * Runs one fixed ffmpeg transcode through LoadJNI. onCreate sets up the paths: the input is in.mp4
 * in the videokit folder on external storage, and the license and native log sit in the app's
 * files directory. It also copies the license and demo video, checks the license, and wires the
 * invoke button to a RunTranscodeClickListener. runTranscodingUsingLoader deletes the old log and
 * holds a partial wake lock across loader.run. Afterwards it copies the log beside the video, then
 * passes a return code to ShowReturnCodeRunnable on the UI thread.
 */
package com.evnelia.mp3.musiccutter.ffmpeg4android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Button;

import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;
import com.evnelia.mp3.musiccutter.R;

public class ProgressBarExample extends Activity {

	String workFolder = null;
    String videoFolder = null;
    String inputPath = null;
	String vkLogPath = null;
	LoadJNI loader;
	private final int failureCode = -1;
	private final int successCode = 0;
	public ProgressDialog progressDialog;
	boolean validationFailed = false;

	Handler progressHandler = new ProgressHandler(this); 
	
	void runTranscodingUsingLoader() {
		Log.i("ffmpeg4android", "runTranscodingUsingLoader started...");
		// The old log is removed first, so the return code read at the end comes only from this
		// run.
		GeneralUtils.deleteFileUtil(vkLogPath);
		// Keep the CPU running while ffmpeg works
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running even if the screen turns off; the finally
		// block releases it whether the run returns or throws.
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
		Log.d("ffmpeg4android", "Acquire wake lock");
		wakeLock.acquire();
		
		loader = new LoadJNI();
		try {
			// The output is 160x120 at 25 fps, mpeg4 video at 150k, and stereo audio at 22050 Hz
			// with a 48000 audio bitrate, written to out.mp4 in videoFolder. -y overwrites an
			// existing output.
			loader.run(GeneralUtils.utilConvertToComplex("ffmpeg -y -i " + inputPath + " -strict experimental -s 160x120 -r 25 -vcodec mpeg4 -b 150k -ab 48000 -ac 2 -ar 22050 " + videoFolder + "out.mp4"),
					workFolder, getApplicationContext());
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
		runOnUiThread(new ShowReturnCodeRunnable(this, returnCode));
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ffmpeg_demo_client_2);
   	 
    	videoFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/videokit/";
        inputPath = videoFolder + "in.mp4";
        
		// usage of progress bar
		
		Log.i("ffmpeg4android", getString(R.string.app_name) + " version: " + GeneralUtils.getVersionName(getApplicationContext()));
		final Button invokeButton = (Button) findViewById(R.id.invokeButton);
		
		invokeButton.setOnClickListener(new RunTranscodeClickListener(this));
		
		// workFolder ends with a slash, so vkLogPath is the files directory followed by vk.log.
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
