package com.app.starnew.datamodel;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The signed-in user, kept in the local table user_detail; sign-in saves it.
 */
public class UserDetail {

    public String user_id;

    /**
     * Saves this user as the signed-in one, in place of any earlier one.
     */
    public void save() {
        ContentValues values = new ContentValues();
        values.put("user_id", user_id);
        LocalDatabase.get().delete("user_detail", null, null);
        LocalDatabase.get().insert("user_detail", null, values);
    }

    /**
     * The signed-in user, or null when there is none.
     */
    public static UserDetail getUser() {
        try (Cursor cursor = LocalDatabase.get().query("user_detail", null, null, null, null, null, null)) {
            if (!cursor.moveToFirst())
                return null;
            UserDetail userDetail = new UserDetail();
            userDetail.user_id = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
            return userDetail;
        }
    }
}
