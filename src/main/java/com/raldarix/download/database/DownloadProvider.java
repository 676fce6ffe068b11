package com.raldarix.download.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The downloader's record of its downloads (table "download": url, path, total size, state), kept
 * in a small SQLite database behind this provider. Being a provider, it is created when the app
 * starts, so it also hands the application context to the downloader.
 * Authority: {@code <package>.uudownload}; URI {@code content://<authority>/download}.
 */
public class DownloadProvider extends ContentProvider {

    public static final String TABLE = "download";
    public static final String URL = "url";
    public static final String PATH = "path";
    public static final String TOTAL = "total";
    public static final String STATE = "state";

    public static final int STATE_DOWNLOADING = 0;
    public static final int STATE_FINISHED = 1;
    public static final int STATE_FAILED = 2;

    /** The application context, set when the provider is created. */
    public static Context context;

    private SQLiteOpenHelper helper;

    /** content://{package}.uudownload/download */
    public static Uri contentUri() {
        return Uri.parse("content://" + context.getPackageName() + ".uudownload/" + TABLE);
    }

    @Override
    public boolean onCreate() {
        context = getContext().getApplicationContext();
        helper = new SQLiteOpenHelper(context, "uudownload.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + URL + " TEXT PRIMARY KEY, " + PATH + " TEXT, "
                        + TOTAL + " INTEGER, " + STATE + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.uudownload." + TABLE;
    }

    /** Inserts or replaces the record of values' url. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return Uri.withAppendedPath(uri, Uri.encode(values.getAsString(URL)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }
}
