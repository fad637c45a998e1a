/*
 * Tests the contact picker. Two contacts are inserted through a test provider registered under the
 * contacts authority, and the picker is opened with an edit intent that carries a sound address.
 * The starred and ringtone icons must show only for the contact that has them. Tapping the second
 * row must store that address as Bob's custom ringtone, show the confirmation toast and finish the
 * picker.
 */
package com.evnelia.mp3.musiccutter;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import provider.PhoneProvider;

@RunWith(RobolectricTestRunner.class)
public class ChooseContactActivityTest {
    /**
     * Inserts one contact row. Starred is 1 or 0, and a null ringtone leaves the custom ringtone
     * unset; these two values drive the row icons checked below.
     */
    private static void addContact(String name, int starred, String ringtone) {
        ContentValues v = new ContentValues();
        v.put(Contacts.DISPLAY_NAME, name);
        v.put(Contacts.STARRED, starred);
        v.put(Contacts.CUSTOM_RINGTONE, ringtone);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Contacts.CONTENT_URI, v);
    }

    @Test
    public void tapGivesTheContactTheSound() {
        Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
        addContact("Ann", 1, "content://media/internal/audio/media/9");
        addContact("Bob", 0, null);
        Uri sound = Uri.parse("content://media/external/audio/media/4");
        ChooseContactActivity activity = Robolectric.buildActivity(ChooseContactActivity.class,
                new Intent(Intent.ACTION_EDIT, sound)).setup().get();
        // Pending main-looper work is run so the list holds its rows before they are inspected.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.contact_list);
        // Row 0 is Ann, starred and with a ringtone, and row 1 is Bob, with neither. So each icon
        // must be visible on the first row and invisible on the second.
        for (int id : new int[]{R.id.row_starred, R.id.row_ringtone}) {
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(id).getVisibility());
            assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(id).getVisibility());
        }

        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Cursor c = activity.getContentResolver().query(Contacts.CONTENT_URI,
                new String[]{Contacts.CUSTOM_RINGTONE}, Contacts.DISPLAY_NAME + " = ?", new String[]{"Bob"}, null);
        c.moveToFirst();
        assertEquals(sound.toString(), c.getString(0));
        c.close();
        assertEquals(activity.getString(R.string.contact_ringtone_set), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
