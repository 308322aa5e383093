/*
 * Callbacks reporting taps on home screen items or game numbers, by position and type.
 */
package com.app.starnew.interfaces;

import android.content.Context;

public interface OnClickHomeScreenItem {

    void onClickHomeScreenItem(Context context, int pos, String type);

    void onClickOnGameNumber(Context context, int pos, String type, String game_points);
}
