/*
 * Single callback reporting which navigation item position was tapped, with a Context.
 */
package com.app.starnew.interfaces;

import android.content.Context;

public interface OnClickNavigation {

    void onClickNavigationItem(Context context, int position);
}
