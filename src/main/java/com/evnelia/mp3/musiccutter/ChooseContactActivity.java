/*
 * Attaches a sound to a contact. onCreate keeps the uri from the launching intent's data and
 * queries the contacts provider into a list, with starred contacts first and then by name.
 * assignRingtoneToContact writes that uri's string into one contact's custom ringtone column,
 * confirms with a toast and closes the screen. The contacts cursor opened in onCreate belongs to
 * the adapter and is closed in onDestroy.
 */
package com.evnelia.mp3.musiccutter;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;
import com.banana.lib.AppSelfLib;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Lists the contacts; a tap gives the contact the sound of the intent's data uri as its ringtone.
 */
public class ChooseContactActivity extends Activity {
    AdView adView;
    private Uri soundUri;
    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_contact);
        // The uri is stored as given, and its string form is exactly what ends up in the contact's
        // ringtone column.
        soundUri = getIntent().getData();
        // The sort puts STARRED descending before DISPLAY_NAME, so starred contacts come first and
        // each group is alphabetical. _ID is queried because a cursor adapter needs it for row
        // ids, even though no view shows it. Flags 0 means the adapter neither requeries nor
        // watches the cursor on its own.
        adapter = new SimpleCursorAdapter(this, R.layout.choose_contact_row,
                getContentResolver().query(Contacts.CONTENT_URI,
                        new String[]{Contacts._ID, Contacts.CUSTOM_RINGTONE, Contacts.DISPLAY_NAME, Contacts.STARRED},
                        null, null, Contacts.STARRED + " DESC, " + Contacts.DISPLAY_NAME),
                new String[]{Contacts.CUSTOM_RINGTONE, Contacts.STARRED, Contacts.DISPLAY_NAME},
                new int[]{R.id.row_ringtone, R.id.row_starred, R.id.row_display_name}, 0);
        adapter.setViewBinder(new ContactViewBinder(this));
        ListView list = (ListView) findViewById(R.id.contact_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new ChooseContactItemClickListener(this));
        if (AppSelfLib.isEnableBannerAds(this, RingdroidSelectActivity.showAdsKey, RingdroidSelectActivity.configDate, RingdroidSelectActivity.adsFlag)) {
            adView = (AdView) findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            adView.setAdListener(new ChooseContactAdListener(this));
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * The update uri is the contacts table with the id appended (id 42 gives a uri ending in /42),
     * so only that one contact row changes. The null selection is fine because the id in the uri
     * already narrows it.
     */
    void assignRingtoneToContact(long contactId) {
        ContentValues values = new ContentValues();
        values.put(Contacts.CUSTOM_RINGTONE, soundUri.toString());
        getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId), values, null, null);
        Toast.makeText(this, R.string.contact_ringtone_set, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The adapter got this cursor directly from the query in onCreate and nothing else closes
        // it, so it is released here when the screen goes away.
        adapter.getCursor().close();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
