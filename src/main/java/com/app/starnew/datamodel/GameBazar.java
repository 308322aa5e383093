/*
 * Copies a market between plain fields and the game_bazar table. save inserts one row, deleteBazar
 * empties the table, and getAllBazar reads every row back in id order. save does not check for
 * duplicates, so a reload has to call deleteBazar first or the rows pile up.
 */
package com.app.starnew.datamodel;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A market as the server lists it, kept in the local table game_bazar.
 */
public class GameBazar {

    /**
     * The column names match these field names exactly; GameMarketAdapter treats a
     * market_open_close of "1" as open.
     */
    public String BazarMasterKey, BazarMasterName, open_time, close_time, market_open_close;

    public void save() {
        ContentValues values = new ContentValues();
        values.put("BazarMasterKey", BazarMasterKey);
        values.put("BazarMasterName", BazarMasterName);
        values.put("open_time", open_time);
        values.put("close_time", close_time);
        values.put("market_open_close", market_open_close);
        // AUTOINCREMENT assigns the id column, and getAllBazar sorts by id, so rows come back in
        // insert order.
        LocalDatabase.get().insert("game_bazar", null, values);
    }

    public static void deleteBazar() {
        LocalDatabase.get().delete("game_bazar", null, null);
    }

    /**
     * All markets in the order they were saved.
     */
    public static List<GameBazar> getAllBazar() {
        List<GameBazar> list = new ArrayList<>();
        // try-with-resources closes the cursor even when a column lookup throws;
        // getColumnIndexOrThrow fails on a missing column instead of returning -1.
        try (Cursor cursor = LocalDatabase.get().query("game_bazar", null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                GameBazar gameBazar = new GameBazar();
                gameBazar.BazarMasterKey = cursor.getString(cursor.getColumnIndexOrThrow("BazarMasterKey"));
                gameBazar.BazarMasterName = cursor.getString(cursor.getColumnIndexOrThrow("BazarMasterName"));
                gameBazar.open_time = cursor.getString(cursor.getColumnIndexOrThrow("open_time"));
                gameBazar.close_time = cursor.getString(cursor.getColumnIndexOrThrow("close_time"));
                gameBazar.market_open_close = cursor.getString(cursor.getColumnIndexOrThrow("market_open_close"));
                list.add(gameBazar);
            }
        }
        return list;
    }
}
