/*
 * Seeds the media provider with one row per audio file found in a host folder, then opens the
 * app's launcher screen under Robolectric and prints what its list displays. start() works in a
 * fixed order: it registers PhoneProvider, grants permissions, inserts the rows, builds the
 * launcher, finds its first ListView with findList, and polls the main looper until rows appear.
 * It then renders each row and flattens it to text with collectTexts. The inserts come before the
 * activity is built, so the rows are already in the provider when the screen starts.
 */
package com.evnelia.mp3.musiccutter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import provider.PhoneProvider;

/**
 * The start command (see README): puts the audio files of the folder given as -Dfolder into the media store as the
 * phone's scanner would, launches the manifest's launcher activity and prints the rows its list shows.
 * Run it with: mvn -q test -Dtest=Start -Dfolder=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Registering PhoneProvider under both authorities makes the resolver's media and contacts
        // calls reach it instead of failing for want of a provider.
        Robolectric.setupContentProvider(PhoneProvider.class, "media");
        Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric then reports these permissions as granted, so no runtime permission request
        // is needed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // With no -Dfolder the current directory is scanned; listFiles gives null for a path that
        // is not a readable directory, which the next line turns into an empty loop.
        File[] files = new File(System.getProperty("folder", ".")).getAbsoluteFile().listFiles();
        for (File f : files == null ? new File[0] : files) {
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            String type = URLConnection.guessContentTypeFromName(name);
            // Skips directories, names without a dot and names whose guessed type is unknown or
            // not audio, so notes.txt is skipped; the dot check also keeps the substring below
            // from getting -1.
            if (!f.isFile() || dot < 0 || type == null || !type.startsWith("audio/")) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
            // The title drops only the last extension: my.song.mp3 becomes my.song.
            values.put(MediaStore.MediaColumns.TITLE, name.substring(0, dot));
            values.put(MediaStore.MediaColumns.MIME_TYPE, type);
            values.put(MediaStore.MediaColumns.SIZE, f.length());
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, 1);
            // getContentUriForPath picks the audio table by the file's path, so the row lands
            // where a lookup by the same path finds it.
            app.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath()), values);
        }
        // Needs a launcher activity in the manifest; without one the intent is null and the next
        // line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The launcher's layout must hold a ListView; if it holds none, this is null and the wait
        // loop below throws.
        ListView list = findList(activity.getWindow().getDecorView());
        // The list's loaders query on background threads: wait for the rows, at most ten seconds.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < 1); i++) {
            Thread.sleep(100);
            // Each round runs the main looper's queued callbacks, which is where results coming
            // back from background threads reach the adapter.
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println(launcher.getSimpleName() + " shows " + list.getAdapter().getCount() + " rows:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            // A null convertView makes the adapter inflate a fresh row, so every row is rendered
            // whether or not it is on screen.
            collectTexts(list.getAdapter().getView(i, null, list), texts);
            System.out.println("  " + String.join(" | ", texts));
        }
    }

    /**
     * Depth-first search in child order; returns the first ListView met, or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Appends the text of each non-empty TextView in layout order; a TextView (including a Button
     * or EditText) is not searched further, and an empty one adds nothing.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
