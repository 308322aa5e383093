package com.app.starnew.datamodel;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A number row (an ank digit or a patti) as the server lists it, kept in the local table game_box.
 * katamount tags the list the row belongs to and amount holds its group key.
 */
public class GameBox {

    @Expose
    public String PanaMasterKey;
    @Expose
    public String pananumber;
    public String katamount, amount;

    public void save() {
        ContentValues values = new ContentValues();
        values.put("PanaMasterKey", PanaMasterKey);
        values.put("pananumber", pananumber);
        values.put("katamount", katamount);
        values.put("amount", amount);
        LocalDatabase.get().insert("game_box", null, values);
    }

    public static void deleteAllGamebBox() {
        LocalDatabase.get().delete("game_box", null, null);
    }

    /**
     * The rows with this tag, in the order they were saved.
     */
    public static List<GameBox> getByPointsPosition(String katamount) {
        return query("katamount = ?", katamount);
    }

    /**
     * The rows with this tag and group key, in the order they were saved.
     */
    public static List<GameBox> getByPointsPositionAndType(String katamount, String amount) {
        return query("katamount = ? AND amount = ?", katamount, amount);
    }

    /**
     * The first saved row with this number, or null when there is none.
     */
    public static GameBox getByPanaNumber(String pananumber) {
        List<GameBox> list = query("pananumber = ?", pananumber);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<GameBox> query(String selection, String... args) {
        List<GameBox> list = new ArrayList<>();
        try (Cursor cursor = LocalDatabase.get().query("game_box", null, selection, args, null, null, "id")) {
            while (cursor.moveToNext()) {
                GameBox gameBox = new GameBox();
                gameBox.PanaMasterKey = cursor.getString(cursor.getColumnIndexOrThrow("PanaMasterKey"));
                gameBox.pananumber = cursor.getString(cursor.getColumnIndexOrThrow("pananumber"));
                gameBox.katamount = cursor.getString(cursor.getColumnIndexOrThrow("katamount"));
                gameBox.amount = cursor.getString(cursor.getColumnIndexOrThrow("amount"));
                list.add(gameBox);
            }
        }
        return list;
    }
}
