package com.app.starnew;

import android.app.Application;

import com.app.starnew.datamodel.LocalDatabase;

/**
 * Hands the application context on to the local tables when the app starts.
 */
public class StarNewApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LocalDatabase.init(this);
    }
}
