/*
 * Keeps push messages in a SQLite table with an autoincrement id, title, text and time. Callers
 * open the source before inserting or reading and close it afterwards. Rows come back in id order,
 * which is the order in which they were inserted.
 */
package com.mobile.schoolfeessystem.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mobile.schoolfeessystem.model.FcmMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The push messages received on this device, kept in SQLite in the order they came.
 */
public class GcmMessageDataSource {

    private static final String TABLE = "messages";
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public GcmMessageDataSource(Context context) {
        // Database file gcm_messages.db at schema version 1; the helper creates the table the
        // first time the file is opened.
        helper = new SQLiteOpenHelper(context, "gcm_messages.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, message TEXT, time TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        // Must run before insert or get, because both use this field.
        database = helper.getWritableDatabase();
    }

    /**
     * Closes the helper's database, so the source must be opened again before further use.
     */
    public void close() {
        helper.close();
    }

    public void insert(FcmMessage message) {
        ContentValues values = new ContentValues();
        values.put("title", message.getTitle());
        values.put("message", message.getMessage());
        values.put("time", message.getTime());
        database.insert(TABLE, null, values);
    }

    /**
     * At most limit messages, oldest first.
     */
    public List<FcmMessage> get(String limit) {
        List<FcmMessage> messages = new ArrayList<>();
        // The limit string goes into the SQL LIMIT clause, so "20" returns the first twenty rows
        // by id and null returns all of them. The cursor closes when the block ends.
        try (Cursor cursor = database.query(TABLE, new String[]{"title", "message", "time"}, null, null, null, null, "_id ASC", limit)) {
            while (cursor.moveToNext()) {
                messages.add(new FcmMessage(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return messages;
    }
}
