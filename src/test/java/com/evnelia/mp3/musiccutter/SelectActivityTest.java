/*
 * Drives the main list screen. setUp registers a test provider for the media authority and adds
 * four rows, one per sound kind, two of them backed by files created in the trimmed and merged
 * folders of external storage. Each test starts the screen with or without storage permissions and
 * waits for the list through titles(). It then uses row popup menus, tabs, search, the merge bar
 * and permission callbacks, and checks the started intents, system settings, toasts and visible
 * views.
 */
package com.evnelia.mp3.musiccutter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.evnelia.mp3.musiccutter.ffmpeg4android.MergeFileActivity;
import com.evnelia.mp3.musiccutter.model.AudioItem;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import provider.PhoneProvider;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class SelectActivityTest {
    /**
     * All four titles in the order the unfiltered list shows them.
     */
    private static final String ALL = "Bell Cut Joined Song";
    /**
     * A system ringtone path outside /storage/, so addRow stores its row where the path maps to.
     */
    private static final String BELL = "/system/media/audio/ringtones/bell.ogg";
    private File cut;
    private RingdroidSelectActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(PhoneProvider.class, "media");
        File root = Environment.getExternalStorageDirectory();
        cut = file(root, "MusicCutter/trimmeds/cut.mp3");
        addRow(BELL, "Bell", "is_ringtone");
        addRow(cut.getPath(), "Cut", "is_music");
        addRow(file(root, "MusicCutter/merged/joined.mp3").getPath(), "Joined", "is_alarm");
        addRow("/storage/emulated/0/Music/song.mp3", "Song", "is_notification");
    }

    private static File file(File root, String name) throws Exception {
        File f = new File(root, name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    // As a scanner would: shared storage to the external store.
    private static void addRow(String path, String title, String kind) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("title", title);
        v.put("artist", title + " Band");
        v.put(kind, 1);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(path.startsWith("/storage/") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Audio.Media.getContentUriForPath(path), v);
    }

    /**
     * Grants are made before the activity is built so the screen finds them at creation. With
     * false, nothing is granted.
     */
    private void start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        activity = Robolectric.buildActivity(RingdroidSelectActivity.class).setup().get();
        list = activity.findViewById(R.id.list);
    }

    /** Waits for both loaders; returns the listed titles. */
    private String titles(int expected) throws Exception {
        // Polls up to 300 times, every 10 ms, until the adapter holds the expected count. If the
        // count is never reached, the loop just falls through and the returned titles show the
        // difference.
        for (int i = 0; i < 300 && list.getAdapter().getCount() != expected; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further 50 ms and a looper pass let late results and layout settle after the count
        // matches.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder sb = new StringBuilder();
        // Reads the laid-out child rows rather than the adapter, so the titles follow the visible
        // order.
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(((TextView) list.getChildAt(i).findViewById(R.id.row_title)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    private void rowMenu(int row, int itemId) {
        // Opens the row's popup menu; click() then acts on the latest popup.
        list.getChildAt(row).findViewById(R.id.row_options_button).performClick();
        click(itemId);
    }

    private static void click(int itemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the menu's item, then the looper runs any work the
        // listener posted.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Uri uriOf(int row, String path) {
        // The row's id appended to the store that the path maps to.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(path), list.getItemIdAtPosition(row));
    }

    private Intent next() {
        // Each call consumes one started intent, so checks must read them in launch order.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String started() {
        return next().getComponent().getClassName();
    }

    private String setting(String name) {
        return Settings.System.getString(activity.getContentResolver(), name);
    }

    @Test
    public void listsBothStoresFilteredByTabAndSearch() throws Exception {
        start(true);
        assertEquals(ALL, titles(4));
        ImageView icon = list.getChildAt(0).findViewById(R.id.row_icon);
        // The first row is Bell, flagged as a ringtone, so its icon comes from the ringtone
        // drawable.
        assertEquals(R.drawable.type_ringtone, shadowOf(icon.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.tab_trimmed).performClick();
        // The trimmed tab keeps only the row whose file lies in the trimmed folder, and switching
        // tabs starts nothing.
        assertEquals("Cut", titles(1));
        assertNull(next());
        activity.findViewById(R.id.tab_merged).performClick();
        assertEquals("Joined", titles(1));
        activity.findViewById(R.id.tab_all).performClick();
        assertEquals(ALL, titles(4));
        // Search also matches the artist: "song band" matches only Song's artist, Song Band,
        // despite the case difference.
        activity.searchEdit.setText("song band");
        assertEquals("Song", titles(1));
        assertEquals(View.VISIBLE, activity.closeSearchView.getVisibility());
        assertEquals(View.GONE, activity.hintLayout.getVisibility());
        activity.closeSearchView.performClick();
        assertEquals(ALL, titles(4));
        assertEquals(View.VISIBLE, activity.hintLayout.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void readPermissionIsAskedThenTheListLoads() throws Exception {
        start(false);
        // Without grants, the screen asks for read permission with READ_REQUEST and lists nothing
        // until the callback reports a grant; 0 is a granted result.
        assertEquals(PermissionHelper.READ_REQUEST, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(PermissionHelper.READ_REQUEST,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(ALL, titles(4));
    }

    @Test
    public void rowMenuActionsActOnTheirRow() throws Exception {
        start(true);
        titles(4);
        long bellId = list.getItemIdAtPosition(0);
        rowMenu(1, R.id.edit);
        assertEquals(cut.getPath(), next().getData().toString());
        // A tap with the list's cached row id (as a key press gives) edits the tapped row.
        list.performItemClick(list.getChildAt(0), 0, bellId);
        // peek leaves the intent in place, so started() then checks the same intent's class.
        assertEquals(BELL, shadowOf(activity).peekNextStartedActivity().getData().toString());
        assertEquals(RingdroidEditActivity.class.getName(), started());

        // Cut on row 1 becomes the ringtone and the notification sound, and Bell on row 0 becomes
        // the alarm; each setting holds that row's content address.
        Uri cutUri = uriOf(1, cut.getPath());
        rowMenu(1, R.id.set_ringtone);
        rowMenu(1, R.id.set_notification);
        Uri bell = uriOf(0, BELL);
        rowMenu(0, R.id.set_alarm);
        assertEquals(cutUri.toString(), setting(Settings.System.RINGTONE));
        assertEquals(cutUri.toString(), setting(Settings.System.NOTIFICATION_SOUND));
        assertEquals(bell.toString(), setting(Settings.System.ALARM_ALERT));

        rowMenu(1, R.id.set_contact);
        assertEquals(cutUri, shadowOf(activity).peekNextStartedActivity().getData());
        assertEquals(ChooseContactActivity.class.getName(), started());
        rowMenu(1, R.id.share);
        // Share starts a chooser, and the wrapped intent inside it carries the stream.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(cutUri, share.getParcelableExtra(Intent.EXTRA_STREAM));

        rowMenu(1, R.id.delete);
        // Confirming the deletion removes the file, and the list reloads with three rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cut.exists());
        assertEquals("Bell Joined Song", titles(3));
    }

    @Test
    public void mergeNeedsTwoFilesOfOneExtension() throws Exception {
        start(true);
        titles(4);
        // With one file, merging is refused for quantity. Adding Bell, an ogg, to Cut, an mp3, is
        // refused for mixed extensions. After clearing, Song and Cut, both mp3, reach the merge
        // screen with extension mp3 and both items.
        rowMenu(1, R.id.merge);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.merge_bar).getVisibility());
        activity.findViewById(R.id.merge_button).performClick();
        assertEquals(activity.getString(R.string.invalid_file_quantity), ShadowToast.getTextOfLatestToast());
        rowMenu(0, R.id.merge);
        activity.findViewById(R.id.merge_button).performClick();
        assertEquals(activity.getString(R.string.invalid_file_extendsion), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.clear_selection).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.merge_bar).getVisibility());

        rowMenu(3, R.id.merge);
        rowMenu(1, R.id.merge);
        activity.findViewById(R.id.merge_button).performClick();
        Intent merge = next();
        assertEquals(MergeFileActivity.class.getName(), merge.getComponent().getClassName());
        assertEquals("mp3", merge.getStringExtra("extension"));
        assertEquals(2, ((ArrayList<?>) merge.getSerializableExtra("data")).size());
    }

    @Test
    public void overflowItemsStartTheirScreens() throws Exception {
        start(true);
        activity.findViewById(R.id.more).performClick();
        // click() targets the latest popup, which remains the overflow menu opened by more, so
        // each item can be clicked in turn.
        click(R.id.about);
        assertEquals(AboutActivity.class.getName(), started());
        click(R.id.music_player);
        assertTrue(next().getSelector().hasCategory(Intent.CATEGORY_APP_MUSIC));
        click(R.id.recorder);
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, next().getAction());
        click(R.id.call_recorder);
        assertEquals(Intent.ACTION_VIEW, next().getAction());
    }

    @Test
    public void recordAsksForTheMicrophoneFirst() throws Exception {
        start(true);
        activity.findViewById(R.id.record).performClick();
        // The record button asks with request code 151. The shadow also starts the permission
        // request intent, which next() consumes before the editor intent.
        assertEquals(151, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        activity.onRequestPermissionsResult(151, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        // After a granted result, the editor is started with the data record.
        assertEquals("record", next().getData().toString());
    }

    @Test
    public void mergeRowsMoveByTheirHandleAndLeaveByDeleteOrClear() throws Exception {
        start(true);
        titles(4);
        rowMenu(0, R.id.merge);
        rowMenu(1, R.id.merge);
        rowMenu(3, R.id.merge);
        // Merge rows are laid out and animated over time, so simulated time is advanced before
        // positions are read.
        settle();
        View bar = activity.findViewById(R.id.merge_bar);
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.merge_list)).getChildAt(0);
        // A finger on Bell's handle drags it down past Cut.
        View row = rows.getChildAt(0);
        int[] at = new int[2];
        row.findViewById(R.id.icon).getLocationInWindow(at);
        // The touch lands 5 px inside Bell's handle icon and is dropped 1.25 row heights lower.
        // For example, a 100 px row is dropped 125 px down, past Cut.
        int x = at[0] + 5, y = at[1] + 5, down = y + row.getHeight() * 5 / 4;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A one-pixel move comes before the long one, as a real finger would move.
        touch(MotionEvent.ACTION_MOVE, x, y + 1);
        touch(MotionEvent.ACTION_MOVE, x, down);
        touch(MotionEvent.ACTION_UP, x, down);
        settle();
        assertEquals("Cut Bell Song", merged());

        // Each row's delete button removes that row after the drag too.
        rowNamed(rows, "Cut").findViewById(R.id.delete).performClick();
        settle();
        assertEquals("Bell Song", merged());
        assertEquals(2, rows.getChildCount());
        assertEquals(View.VISIBLE, bar.getVisibility());
        activity.findViewById(R.id.clear_selection).performClick();
        assertEquals("", merged());
        assertEquals(View.GONE, bar.getVisibility());

        // With a single selected row, deleting it empties the list and hides the bar as well.
        rowMenu(3, R.id.merge);
        settle();
        rows.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals("", merged());
        assertEquals(View.GONE, bar.getVisibility());
    }

    /**
     * Throws with the missing name when no row shows it, which fails the test.
     */
    private static View rowNamed(ViewGroup rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.audio_name)).getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    private void touch(int action, int x, int y) {
        // A single-pointer event at window coordinates, dispatched through the activity so the
        // drag handling receives it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs pending layout passes and animations on the simulated clock. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String merged() {
        StringBuilder sb = new StringBuilder();
        // Names come from the merge adapter's items, in adapter order.
        for (Object item : activity.itemAdapter.getAudioItems()) {
            sb.append(((AudioItem) item).getName()).append(' ');
        }
        return sb.toString().trim();
    }
}
