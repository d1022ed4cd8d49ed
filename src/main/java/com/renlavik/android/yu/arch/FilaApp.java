/*
 * Publishes the Application in a static field at creation, so code without a Context can reach it
 * and its AppExecutors.
 */
package com.renlavik.android.yu.arch;

import android.app.Application;

/**
 * Base of the app's Application. It holds the one executor that the app hands its work to.
 */
public class FilaApp extends Application {

    /**
     * Null until onCreate runs.
     */
    public static FilaApp instance;

    public final AppExecutors threads = new AppExecutors();

    public static FilaApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }
}
