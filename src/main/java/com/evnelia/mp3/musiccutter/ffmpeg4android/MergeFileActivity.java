/*
 * Shows the audio items passed in the launching intent and prefills an output name built from the
 * current time. The item paths go, in list order, to a MergeButtonListener, which calls
 * writeFileList to write an ffmpeg concat list under temporaryDir and then starts the merge task.
 * CancelButtonListener sends cancel clicks to onBackPressed, where the merged flag decides whether
 * RingdroidSelectActivity must reload. A banner ad is loaded only when AppSelfLib allows it. The
 * ad view's destroy, pause and resume follow the activity lifecycle.
 */
package com.evnelia.mp3.musiccutter.ffmpeg4android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.banana.lib.AppSelfLib;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.evnelia.mp3.musiccutter.R;
import com.evnelia.mp3.musiccutter.RingdroidSelectActivity;
import com.evnelia.mp3.musiccutter.model.AudioItem;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lets the user merge the selected files into one with ffmpeg.
 */
public class MergeFileActivity extends Activity {

	/**
	 * Holds the concat list and the copied assets, and tempFolder and logPath are built from it.
	 * If the folder is missing, opening the list stream fails and writeFileList returns "/".
	 */
	static String temporaryDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MusicCutter/merged/temporary";
	static String mergedDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MusicCutter/merged";
	/**
	 * Set in onCreate: tempFolder is temporaryDir plus a trailing slash, and logPath is tempFolder
	 * plus vk.log.
	 */
	String tempFolder = "";
	String logPath = null;
	boolean needsRefresh = false;
	
	private TextView savedLocationView, saveHintView;
	EditText fileNameInput;
	private Button invokeButton, cancelButton;
    private ListView fileListView;
    private ArrayList<String> fileNames;
    
    /**
     * fileName starts as the time-based default; MergeButtonListener overwrites it with the user's
     * input after replacing whitespace with underscores.
     */
    String mergeName, fileName, extension;
    private ArrayList<AudioItem> selectedItems;
    String listFilePath;
    /**
     * Read by onBackPressed; true there sets RingdroidSelectActivity.needsRefresh.
     */
    boolean merged = false;
    
    /**
     * Assigned only when banner ads are enabled, so the lifecycle methods check it for null.
     */
    AdView adView;
    
    // Writes the ffmpeg concat list of the given files and returns its path, or "/" on failure.
    static String writeFileList(String[] files) {
        Writer output = null;
        File mFile;
        
        try {
            // The list always has the same name, and FileOutputStream truncates it, so each call
            // replaces the previous list.
            mFile = new File(temporaryDir, "ffmpeg-list.txt");
            // Create the list file if it does not exist yet
            if(!mFile.exists()) {
                try {
                	mFile.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mFile)));
            
            for (String file : files) {
                // One line per path, in array order. A single quote is closed, escaped and
                // reopened, so it's.mp3 is written as file 'it'\''s.mp3'.
                output.write("file '" + file.replace("'", "'\\''") + "'\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get "/" instead of a path on failure; the finally block still closes the
            // writer if it was opened.
            return "/";
        } finally {
            if (output != null)
                try {
                    output.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
        }
        
        return mFile.getAbsolutePath();
    }
    
    // Tells the file list whether it has to reload after a merge.
    @Override
    public void onBackPressed() {	
    	// The static flag is written before super.onBackPressed, so it is already set when this
    	// activity finishes.
    	if (merged){
    		RingdroidSelectActivity.needsRefresh = true;
    	}else
    		RingdroidSelectActivity.needsRefresh = false;

		super.onBackPressed();
    }
    
	@Override
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.ffmpeg_demo_client_1);

        savedLocationView = (TextView) findViewById(R.id.saved_location);
        fileNameInput = (EditText) findViewById(R.id.edt_file_name);
        saveHintView = (TextView) findViewById(R.id.save_hint);
        fileListView = (ListView) findViewById(R.id.list_merge_file);
        
        // The launching intent must carry the "data" list and an "extension" string; both are read
        // here without null checks.
        selectedItems = (ArrayList<AudioItem>) getIntent().getSerializableExtra("data");
        extension = getIntent().getExtras().getString("extension");
        
        //read data
        fileNames = new ArrayList<String>(selectedItems.size());
        
        for (AudioItem mItem : selectedItems) {
        	fileNames.add(mItem.getName()); 
        }
        
        ArrayAdapter<String> fileNamesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fileNames);
        fileListView.setAdapter(fileNamesAdapter);
        
        // files has the same order as selectedItems, and this is the order in which the paths are
        // written to the concat list.
        String[] files = new String[selectedItems.size()];
        int i = 0;
        
        for (AudioItem mItem : selectedItems) {
        	files[i] = mItem.getPath(); i++;
        }
	    
        try {
            // mkdirs creates every missing parent as well. Any exception is swallowed here, so a
            // failure only shows up later as writeFileList returning "/".
            if (!new File(temporaryDir).exists())  
                new File(temporaryDir).mkdirs();

        } catch (Exception e) { }

        tempFolder = temporaryDir + "/";
    	logPath = tempFolder + "vk.log";
		
        //Create default file name from created time
    	fileName = "" + Calendar.getInstance().get(Calendar.YEAR);
        // Calendar months start at zero, hence the +1. Each part reads a fresh Calendar and none
        // is zero-padded, so minute 7 appears as 7, not 07.
        fileName += "_" + (Calendar.getInstance().get(Calendar.MONTH) + 1);
        fileName += "_" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        fileName += "_" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        fileName += "_" + Calendar.getInstance().get(Calendar.MINUTE);
        fileName += "_" + Calendar.getInstance().get(Calendar.SECOND);

        // The name field is read again by MergeButtonListener on click, so the user may edit this
        // default.
        savedLocationView.setText(temporaryDir);
        fileNameInput.setText(fileName);
        
        // ** init the merger 
        GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(this, tempFolder);
        GeneralUtils.copyDemoVideoFromAssetsToSDIfNeeded(this, temporaryDir);
        
        // ** invoke button 
        invokeButton = (Button) findViewById(R.id.invokeButton);
        // The listener keeps the files array built above, so the paths to merge are fixed when the
        // screen is created.
        invokeButton.setOnClickListener(new MergeButtonListener(this, files));

        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new CancelButtonListener(this));

      GeneralUtils.isLicenseValid(getApplicationContext(), tempFolder);

  	// Google Ads
		try {
			// The banner starts GONE and MergeAdListener shows it on load, so a failed load leaves
			// no empty space. Exceptions here are printed and do not stop onCreate.
			if (AppSelfLib.isEnableBannerAds(this, RingdroidSelectActivity.showAdsKey, RingdroidSelectActivity.configDate, RingdroidSelectActivity.adsFlag)) {
		        adView = (AdView)this.findViewById(R.id.adView);
		        adView.setVisibility(View.GONE);
				adView.setAdListener(new MergeAdListener(this));
		        AdRequest adRequest = new AdRequest.Builder().build();
		        adView.loadAd(adRequest);
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	if (adView != null) {
    		adView.destroy();
    	}
    }
    
    @Override
    public void onPause() {
    	if (adView != null) {
    		adView.pause();
    	}
        
    	super.onPause();
    } 
    
    @Override
    public void onResume() {
    	if (adView != null) {
    		adView.resume();
    	}
    	
    	super.onResume();
    }
    
}
