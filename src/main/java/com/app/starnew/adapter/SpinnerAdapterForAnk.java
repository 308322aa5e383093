package com.app.starnew.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows the spinner entries in the given row layout's text view.
 */
public class SpinnerAdapterForAnk extends ArrayAdapter<String> {

    public SpinnerAdapterForAnk(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
    }
}
