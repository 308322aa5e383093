/*
 * Opens starnew.db at schema version 1 through SQLiteOpenHelper and creates its three tables the
 * first time it is opened. init must run before any get call, as StarNewApplication does at
 * startup. It keeps the application context, so the helper is not tied to any one activity.
 */
package com.app.starnew.datamodel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite file that holds the local tables of GameBazar, GameBox and UserDetail.
 */
public class LocalDatabase extends SQLiteOpenHelper {

    private static LocalDatabase instance;

    private LocalDatabase(Context context) {
        super(context, "starnew.db", null, 1);
    }

    public static void init(Context context) {
        instance = new LocalDatabase(context.getApplicationContext());
    }

    static SQLiteDatabase get() {
        // getWritableDatabase creates the file and runs onCreate on its first call, and later
        // calls return the open database.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE game_bazar (id INTEGER PRIMARY KEY AUTOINCREMENT, BazarMasterKey TEXT,"
                + " BazarMasterName TEXT, open_time TEXT, close_time TEXT, market_open_close TEXT)");
        db.execSQL("CREATE TABLE game_box (id INTEGER PRIMARY KEY AUTOINCREMENT, PanaMasterKey TEXT,"
                + " pananumber TEXT, katamount TEXT, amount TEXT)");
        // user_detail has no key; UserDetail.save deletes all rows before it inserts, so the table
        // holds one user.
        db.execSQL("CREATE TABLE user_detail (user_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
