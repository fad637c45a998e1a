// Stands in for the phone's media store (authority "media") and contacts provider
// (authority "com.android.contacts"): an in-memory SQLite provider that tests and the start
// command register through Robolectric.setupContentProvider.
package provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps each uri path in its own in-memory SQLite table, named from the path without its trailing
 * numeric id. That id becomes an _id condition on query, update and delete. Tables and any
 * word-named columns are created on first use, unlike the platform's providers, whose schema is
 * fixed.
 */
public class PhoneProvider extends ContentProvider {
    private static final String MEDIA_COLUMNS = "_data TEXT, title TEXT, artist TEXT, album TEXT, "
            + "duration INTEGER, mime_type TEXT, _size INTEGER, is_ringtone INTEGER, is_alarm INTEGER, "
            + "is_notification INTEGER, is_music INTEGER, date_added INTEGER";
    private static final String CONTACT_COLUMNS = "display_name TEXT, custom_ringtone TEXT, starred INTEGER";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    // The trailing numeric id of the uri, or null.
    private static String id(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && TextUtils.isDigitsOnly(last) ? last : null;
    }

    // The uri's table (its path without the id), created on first use.
    private synchronized String table(Uri uri) {
        List<String> path = new ArrayList<String>(uri.getPathSegments());
        if (id(uri) != null) {
            path.remove(path.size() - 1);
        }
        // The primary shared storage volume is one volume under both of its names.
        if (!path.isEmpty() && "external_primary".equals(path.get(0))) {
            path.set(0, "external");
        }
        String name = "\"" + TextUtils.join("_", path) + "\"";
        String columns = uri.getAuthority().endsWith("media") ? MEDIA_COLUMNS : CONTACT_COLUMNS;
        db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + columns + ")");
        return name;
    }

    private synchronized void addColumns(String table, Iterable<String> names) {
        Cursor c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        Set<String> have = new HashSet<String>(Arrays.asList(c.getColumnNames()));
        c.close();
        for (String name : names) {
            if (name.matches("\\w+") && have.add(name)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + name);
            }
        }
    }

    private static String where(Uri uri, String selection) {
        if (id(uri) == null) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (id(uri) == null) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<String>();
        if (selectionArgs != null) {
            Collections.addAll(args, selectionArgs);
        }
        args.add(id(uri));
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (projection != null) {
            addColumns(table, Arrays.asList(projection));
        }
        return db.query(table, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        addColumns(table, values.keySet());
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table, "_id", values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        addColumns(table, values.keySet());
        return db.update(table, values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // The platform may name the provider with a user id, as in "0@media".
        if (!uri.getAuthority().endsWith("media")) {
            // Only media uris get a type here, while the platform's contacts provider gives
            // content types for its uris.
            return null;
        }
        String type = null;
        if (id(uri) != null) {
            Cursor c = query(uri, new String[] {"mime_type"}, null, null, null);
            if (c.moveToFirst()) {
                type = c.getString(0);
            }
            c.close();
        }
        return type != null ? type : "audio/*";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = query(uri, new String[] {"_data"}, null, null, null);
        String path = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}
