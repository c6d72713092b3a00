/*
 * Keeps favourites in one SQLite table keyed by a unique songId. Insert replaces an existing row,
 * delete removes one, and isAvalable checks membership. getAllFavourite rebuilds the models in
 * insertion order, with isFavourite set to "1".
 */
package com.ValdeLio.videos.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ValdeLio.videos.model.LatestModel;

import java.util.ArrayList;

/** The favourite videos, kept in SQLite. */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE = "favourite";
    private static final String[] COLUMNS = {"songId", "title", "image", "path", "description", "short_desc"};

    public DatabaseHelper(Context context) {
        // Version 1 with an empty onUpgrade, so raising the version would leave the existing table
        // unchanged.
        super(context, "videos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With songId UNIQUE, the CONFLICT_REPLACE in insertMessage deletes an old row with the
        // same id and inserts a new one. That row gets a new _id and moves to the end of
        // getAllFavourite.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, songId TEXT UNIQUE, title TEXT,"
                + " image TEXT, path TEXT, description TEXT, short_desc TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertMessage(LatestModel model) {
        ContentValues values = new ContentValues();
        values.put("songId", model.songId);
        values.put("title", model.title);
        values.put("image", model.image);
        values.put("path", model.path);
        values.put("description", model.description);
        values.put("short_desc", model.short_desc);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteMessage(String songId) {
        // An id with no row deletes nothing and raises no error.
        getWritableDatabase().delete(TABLE, "songId = ?", new String[]{songId});
    }

    /** The stored id, or "" when the video is not a favourite. */
    public String isAvalable(String songId) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"songId"}, "songId = ?", new String[]{songId},
                null, null, null);
        // When a row matches, the returned id equals the argument; otherwise the result is the
        // empty string.
        String id = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return id;
    }

    /** Every favourite, oldest first, marked as favourite. */
    public ArrayList<LatestModel> getAllFavourite() {
        ArrayList<LatestModel> list = new ArrayList<>();
        // Sorted by _id ascending. The cursor columns follow COLUMNS, so indexes 0 to 5 below
        // match it.
        Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            LatestModel model = new LatestModel();
            model.songId = cursor.getString(0);
            model.title = cursor.getString(1);
            model.image = cursor.getString(2);
            model.path = cursor.getString(3);
            model.description = cursor.getString(4);
            model.short_desc = cursor.getString(5);
            model.isFavourite = "1";
            list.add(model);
        }
        cursor.close();
        return list;
    }
}
