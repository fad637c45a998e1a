/*
 * Lists sounds from the internal and external media-store audio tables. Two loaders (ids 0 and 1)
 * fill the cursors slots, and their results are merged into one adapter. The current tab and the
 * search filter shape both loaders' selection, and loading starts only once read permission is
 * granted. Row actions read the adapter cursor's current row, which onCreateContextMenu positions.
 * addToMerge appends a row to the reorderable merge list and shows its bar. The static instance
 * and needsRefresh let other code reach this screen and ask for a reload on the next resume.
 */
package com.evnelia.mp3.musiccutter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;
import com.banana.lib.AppSelfLib;
import com.evnelia.mp3.musiccutter.adapter.AudioListAdapter;
import com.evnelia.mp3.musiccutter.model.AudioItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.woxthebox.draglistview.DragListView;
import java.io.File;
import java.util.ArrayList;

/**
 * The launcher: lists the internal and external sounds, with tabs, search, row actions and the
 * merge bar.
 */
public class RingdroidSelectActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Ad settings shared as statics with the editor, contact and about screens.
     */
    public static String showAdsKey = "show_banner_ads";
    public static String configDate = "";
    public static boolean adsFlag = true;
    /**
     * onResume consumes this flag: it is cleared there and both loaders restart.
     */
    public static boolean needsRefresh = false;
    /**
     * Indexed by currentTab. null adds no path condition; the other values are matched as
     * substrings of each row's _data path.
     */
    private static final String[] TAB_TYPES = {null, "MusicCutter/trimmeds", "MusicCutter/merged"};
    /**
     * _id is required by the cursor adapter, and the four is_ columns feed bindIcon.
     */
    private static final String[] PROJECTION = {"_id", "_data", "title", "artist", "album",
            "is_ringtone", "is_alarm", "is_notification", "is_music"};
    /**
     * Set on every onCreate and never cleared in this class.
     */
    private static RingdroidSelectActivity instance;

    int currentTab;
    SimpleCursorAdapter cursorAdapter;
    EditText searchEdit;
    View closeSearchView;
    View hintLayout;
    View goMoreView;
    ArrayList<Pair<Long, AudioItem>> selectedItems = new ArrayList<>();
    AudioListAdapter itemAdapter;
    AdView adView;
    private View[] tabViews;
    private View mergeBar;
    /**
     * Slot index equals loader id: 0 holds internal sounds, 1 external.
     */
    private Cursor[] cursors = new Cursor[2];
    private String filter = "";
    /**
     * Increases on each add, so adding the same sound twice still gives the merge list two
     * distinct ids.
     */
    private long nextItemId;

    public static RingdroidSelectActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.media_select);

        // _id is mapped twice, to the icon and to the options button, so ListRowViewBinder is
        // called for each of them.
        cursorAdapter = new SimpleCursorAdapter(this, R.layout.media_select_row, null,
                new String[]{"title", "artist", "_id", "_id"},
                new int[]{R.id.row_title, R.id.row_artist, R.id.row_icon, R.id.row_options_button}, 0);
        cursorAdapter.setViewBinder(new ListRowViewBinder(this));
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(cursorAdapter);
        listView.setOnItemClickListener(new RingdroidSelectItemClickListener(this));
        // Registration is what makes onCreateContextMenu run, which moves the cursor to the
        // pressed row.
        registerForContextMenu(listView);

        tabViews = new View[]{findViewById(R.id.tab_all), findViewById(R.id.tab_trimmed), findViewById(R.id.tab_merged)};
        tabViews[0].setOnClickListener(new RefreshClickListener(this));
        tabViews[1].setOnClickListener(new MusicTabClickListener(this));
        tabViews[2].setOnClickListener(new MergedTabClickListener(this));
        selectTab(0);
        findViewById(R.id.refresh).setOnClickListener(new RefreshClickListener(this));
        findViewById(R.id.record).setOnClickListener(new RecordPermissionClickListener(this));
        goMoreView = findViewById(R.id.more);
        goMoreView.setOnClickListener(new MoreClickListener(this));

        searchEdit = (EditText) findViewById(R.id.search_edit);
        closeSearchView = findViewById(R.id.close_search);
        hintLayout = findViewById(R.id.hint_layout);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnTouchListener(new SearchTouchListener(this));
        closeSearchView.setOnClickListener(new SearchClearClickListener(this));

        mergeBar = findViewById(R.id.merge_bar);
        itemAdapter = new AudioListAdapter(selectedItems);
        DragListView dragList = (DragListView) findViewById(R.id.merge_list);
        dragList.setLayoutManager(new LinearLayoutManager(this));
        dragList.setAdapter(itemAdapter, true);
        dragList.setCustomDragItem(new MergeDragItem(this));
        dragList.setDragListListener(new MergeDragListener(this));
        findViewById(R.id.clear_selection).setOnClickListener(new ClearSelectionClickListener(this));
        findViewById(R.id.merge_button).setOnClickListener(new MergeClickListener(this));

        // Without permission, the request's answer arrives in onRequestPermissionsResult, which
        // starts the loaders on a grant.
        if (PermissionHelper.hasReadPermission(this)) {
            restartLoaders();
        } else {
            PermissionHelper.requestReadPermission(this);
        }

        if (AppSelfLib.isEnableBannerAds(this, showAdsKey, configDate, adsFlag)) {
            adView = (AdView) findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            adView.setAdListener(new RingdroidSelectAdListener(this));
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the reload, so one request causes one reload.
        if (needsRefresh) {
            needsRefresh = false;
            restartLoaders();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_search, menu);
        ((SearchView) menu.findItem(R.id.action_search).getActionView())
                .setOnQueryTextListener(new SearchQueryListener(this));
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked; a denial or an empty (cancelled) answer does nothing.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // 151 is handled as the recording request and opens the editor in record mode;
        // READ_REQUEST starts the loaders.
        if (requestCode == 151) {
            openEditorForRecord();
        } else if (requestCode == PermissionHelper.READ_REQUEST) {
            restartLoaders();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loader 0 reads the internal table and any other id reads the external one.
        Uri uri = id == 0 ? MediaStore.Audio.Media.INTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String tabType = args == null ? null : args.getString("tab_type");
        ArrayList<String> selectionArgs = new ArrayList<>();
        String selection = null;
        if (tabType != null) {
            selection = "_data LIKE ?";
            selectionArgs.add("%" + tabType + "%");
        }
        // Example: the trimmed tab with filter "rock" gives "_data LIKE ? AND (title LIKE ? OR
        // artist LIKE ? OR album LIKE ?)" with the arguments "%MusicCutter/trimmeds%" and "%rock%"
        // three times.
        if (filter.length() > 0) {
            String search = "(title LIKE ? OR artist LIKE ? OR album LIKE ?)";
            selection = selection == null ? search : selection + " AND " + search;
            for (int i = 0; i < 3; i++) {
                selectionArgs.add("%" + filter + "%");
            }
        }
        // Each loader sorts by title, so the merged list shows all internal rows before all
        // external ones rather than one combined order.
        return new CursorLoader(this, uri, PROJECTION, selection,
                selectionArgs.toArray(new String[0]), "title");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The loader id picks the slot, so a reload replaces only that table's rows.
        cursors[loader.getId()] = data;
        swapMergedCursor();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        cursors[loader.getId()] = null;
        swapMergedCursor();
    }

    private void swapMergedCursor() {
        ArrayList<Cursor> loaded = new ArrayList<>();
        for (Cursor cursor : cursors) {
            if (cursor != null) {
                loaded.add(cursor);
            }
        }
        // Internal rows come first. An empty list means no cursor at all. swapCursor does not
        // close the previous merged cursor; the loaders manage the cursors inside it.
        cursorAdapter.swapCursor(loaded.isEmpty() ? null : new MergeCursor(loaded.toArray(new Cursor[0])));
    }

    private void restartLoaders() {
        Bundle bundle = new Bundle();
        // Both loaders get the same tab type. The filter is read from the field when each loader
        // is created.
        bundle.putString("tab_type", TAB_TYPES[currentTab]);
        getLoaderManager().restartLoader(0, bundle, this);
        getLoaderManager().restartLoader(1, bundle, this);
    }

    void selectTab(int tab) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == tab);
        }
    }

    void reloadWithFilter(String text) {
        filter = text;
        restartLoaders();
    }

    static void resetCursors(RingdroidSelectActivity activity) {
        // Empties the list right away; rows come back only when loaders deliver again.
        activity.cursors[0] = null;
        activity.cursors[1] = null;
        activity.swapMergedCursor();
    }

    static void resetFilter(RingdroidSelectActivity activity) {
        // Clears the filter and the search box but does not restart the loaders itself.
        activity.filter = "";
        activity.searchEdit.setText("");
    }

    static void bindIcon(RingdroidSelectActivity activity, ImageView view, Cursor cursor) {
        // Checked in priority order ringtone, alarm, notification: a row flagged both alarm and
        // notification shows the alarm icon, and a row with no flag shows the music icon.
        if (cursor.getInt(cursor.getColumnIndexOrThrow("is_ringtone")) != 0) {
            view.setImageResource(R.drawable.type_ringtone);
        } else if (cursor.getInt(cursor.getColumnIndexOrThrow("is_alarm")) != 0) {
            view.setImageResource(R.drawable.type_alarm);
        } else if (cursor.getInt(cursor.getColumnIndexOrThrow("is_notification")) != 0) {
            view.setImageResource(R.drawable.type_notification);
        } else {
            view.setImageResource(R.drawable.type_music);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The row options button opens this first: the actions below act on the cursor's row.
        cursorAdapter.getCursor().moveToPosition(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
    }

    static void showRowOptions(RingdroidSelectActivity activity, View anchor) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        popup.getMenuInflater().inflate(R.menu.row_options, popup.getMenu());
        popup.setOnMenuItemClickListener(new RingdroidSelectMenuListener(activity));
        popup.show();
    }

    static void showMoreMenu(RingdroidSelectActivity activity, View anchor) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        popup.getMenuInflater().inflate(R.menu.overflow, popup.getMenu());
        popup.setOnMenuItemClickListener(new RingdroidSelectOverflowListener(activity));
        popup.show();
    }

    private String selectedPath() {
        // Reads whichever row the adapter cursor is on, so the cursor must first be positioned on
        // the chosen row.
        Cursor cursor = cursorAdapter.getCursor();
        return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
    }

    private Uri selectedUri() {
        Cursor cursor = cursorAdapter.getCursor();
        // The table comes from the row's path and the row's _id is appended, giving the
        // media-store uri that sharing, deleting and default-setting use.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(selectedPath()),
                cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
    }

    void editSelected() {
        // The raw path is parsed as a uri, and the editor turns it back into the same string with
        // toString.
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(selectedPath()));
        intent.setClass(this, RingdroidEditActivity.class);
        startActivity(intent);
    }

    void openEditorForRecord() {
        // "record" is the exact value the editor checks for to start recording instead of loading
        // a file.
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("record"));
        intent.setClass(this, RingdroidEditActivity.class);
        startActivity(intent);
    }

    void addToMerge() {
        Cursor cursor = cursorAdapter.getCursor();
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        // Each entry pairs a fresh id with the row's title and path. The bar is shown on every
        // add.
        selectedItems.add(new Pair<>(nextItemId++, new AudioItem(title, selectedPath())));
        itemAdapter.notifyDataSetChanged();
        mergeBar.setVisibility(View.VISIBLE);
    }

    public void hideMergeBar() {
        mergeBar.setVisibility(View.GONE);
    }

    /**
     * Comparison uses the lower-cased text after the last dot, so "a.MP3" and "b.mp3" match. The
     * list must not be empty, because the reference extension comes from its first item.
     */
    static boolean allSameExtension(ArrayList<AudioItem> items) {
        String extension = getExtension(items);
        for (AudioItem item : items) {
            if (!extensionOf(item).equals(extension)) {
                return false;
            }
        }
        return true;
    }

    static String getExtension(ArrayList<AudioItem> items) {
        return extensionOf(items.get(0));
    }

    private static String extensionOf(AudioItem item) {
        String path = item.getPath();
        // A path with no dot gives lastIndexOf -1, so the whole lower-cased path is used.
        return path.substring(path.lastIndexOf('.') + 1).toLowerCase();
    }

    void setAsDefault(boolean ringtone) {
        // true sets the default ringtone and false sets the default notification sound.
        RingtoneManager.setActualDefaultRingtoneUri(this,
                ringtone ? RingtoneManager.TYPE_RINGTONE : RingtoneManager.TYPE_NOTIFICATION, selectedUri());
        Toast.makeText(this, ringtone ? R.string.default_ringtone_success_message
                : R.string.sel_default_notification_set, Toast.LENGTH_SHORT).show();
    }

    void setAsAlarm() {
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, selectedUri());
        Toast.makeText(this, R.string.sel_default_alarm_set, Toast.LENGTH_SHORT).show();
    }

    void chooseContact() {
        startActivity(new Intent(Intent.ACTION_EDIT, selectedUri()).setClass(this, ChooseContactActivity.class));
    }

    void shareSelected() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("audio/*")
                .putExtra(Intent.EXTRA_STREAM, selectedUri());
        startActivity(Intent.createChooser(intent, getString(R.string.sel_share)));
    }

    void confirmDelete() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.sel_delete)
                .setMessage(R.string.sel_delete_message)
                .setPositiveButton(R.string.sel_delete, new DeleteConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, new NoOpClickListener(this))
                .show();
    }

    static void onDeleteConfirmed(RingdroidSelectActivity activity) {
        File file = new File(activity.selectedPath());
        // Only a failed delete of an existing file stops here. A missing file still has its
        // media-store row removed.
        if (file.exists() && !file.delete()) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.sel_delete_failed)
                    .setPositiveButton(android.R.string.ok, new DismissClickListener(activity))
                    .show();
            return;
        }
        // The uri is built from the path string, so it can still be formed after the file is gone;
        // the list then reloads.
        activity.getContentResolver().delete(activity.selectedUri(), null, null);
        activity.restartLoaders();
    }

    static void showAbout(RingdroidSelectActivity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    static void startMusicPlayer(RingdroidSelectActivity activity) {
        startOther(activity, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC));
    }

    static void startRecorder(RingdroidSelectActivity activity) {
        startOther(activity, new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION));
    }

    static void startCallRecorder(RingdroidSelectActivity activity) {
        // Opens a store search through a view intent; if no app handles it, startOther shows a
        // toast.
        startOther(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=call%20recorder")));
    }

    private static void startOther(RingdroidSelectActivity activity, Intent intent) {
        // ActivityNotFoundException means no installed app takes the intent, and the user gets a
        // toast instead of a crash.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.sel_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
