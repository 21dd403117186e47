package com.mivorio.dev722938.app1011841;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; hands its context to code that has no context of its own.
 */
public class MivorioApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
