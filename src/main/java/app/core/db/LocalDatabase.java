/*
 * Wraps one SQLite table of saved recordings in record.db. The constructor only builds the helper.
 * open() must run first to get the writable database that selectAll and insert use, and close()
 * releases it, so each caller opens, works and closes in that order.
 */
package app.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved recordings: an id, then title, path, date, mime type, size and source.
 */
public class LocalDatabase {

    private static final String TABLE = "record";

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public LocalDatabase(Context context) {
        helper = new SQLiteOpenHelper(context, "record.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the database file does not exist yet. Every column except the
                // autoincrement _id is stored as text, size included.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                        + " path TEXT, date TEXT, mime TEXT, size TEXT, source TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public LocalDatabase open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public Cursor selectAll() {
        // Rows come newest first because an AUTOINCREMENT _id only grows. The caller owns the
        // returned cursor and must close it.
        return db.query(TABLE, null, null, null, null, null, "_id DESC");
    }

    public long insert(String title, String path, String date, String mime, String size, String source) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("path", path);
        values.put("date", date);
        values.put("mime", mime);
        values.put("size", size);
        values.put("source", source);
        // Returns the new row's id, or -1 when SQLite could not insert it.
        return db.insert(TABLE, null, values);
    }

    public void close() {
        helper.close();
    }
}
