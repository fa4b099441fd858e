/*
 * Keeps favourite videos in one SQLite table with the link as primary key. The helper creates the
 * database file on the first getWritableDatabase or getReadableDatabase call. additem inserts or
 * replaces a video by its link, deleteitem removes the row with that link, and getAll reads every
 * row back into TvStatusopojo objects.
 */
package com.selnoza.tvserialvideostatus.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnoza.tvserialvideostatus.pojo.TvStatusopojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite videos, kept in SQLite. A video is known by its link.
 */
public class TvStatusDatabaseitem extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "tvstatusfavourites.db";
    private static final String TABLE_FAVOURITES = "favourites";
    private static final String KEY_LINK = "link";
    private static final String KEY_TIME = "time";
    private static final String KEY_TITLE = "title";
    private static final String KEY_IMAGE = "image";

    public TvStatusDatabaseitem(Context context) {
        // The schema version is 1. Raising it makes the helper call onUpgrade, which discards all
        // stored favourites.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because link is the primary key, each link can be stored at most once.
        db.execSQL("CREATE TABLE " + TABLE_FAVOURITES + " (" + KEY_LINK + " TEXT PRIMARY KEY, "
                + KEY_TIME + " TEXT, " + KEY_TITLE + " TEXT, " + KEY_IMAGE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: the table is dropped and rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITES);
        onCreate(db);
    }

    public void additem(TvStatusopojo item) {
        ContentValues values = new ContentValues();
        values.put(KEY_LINK, item.getLink());
        values.put(KEY_TIME, item.getTime());
        values.put(KEY_TITLE, item.getTitle());
        values.put(KEY_IMAGE, item.getImage());
        // CONFLICT_REPLACE makes adding a link that is already stored overwrite its time, title
        // and image instead of failing.
        getWritableDatabase().insertWithOnConflict(TABLE_FAVOURITES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteitem(TvStatusopojo item) {
        // The link is passed as a bound argument; deleting a link that is not stored changes
        // nothing.
        getWritableDatabase().delete(TABLE_FAVOURITES, KEY_LINK + " = ?", new String[]{item.getLink()});
    }

    public List<TvStatusopojo> getAll() {
        List<TvStatusopojo> items = new ArrayList<>();
        // All columns and all rows are read with no ORDER BY, so the order is whatever SQLite
        // returns. try-with-resources closes the cursor even if reading throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE_FAVOURITES, null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Columns are read by name and passed in the constructor's link, time, title,
                // image order.
                items.add(new TvStatusopojo(cursor.getString(cursor.getColumnIndexOrThrow(KEY_LINK)),
                        cursor.getString(cursor.getColumnIndexOrThrow(KEY_TIME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(KEY_TITLE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(KEY_IMAGE))));
            }
        }
        return items;
    }
}
