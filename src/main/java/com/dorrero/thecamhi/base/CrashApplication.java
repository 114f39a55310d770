package com.dorrero.thecamhi.base;

import android.app.Application;

/**
 * The application: keeps the one instance for code that has no Context of its own.
 */
public class CrashApplication extends Application {
    private static CrashApplication instance;

    public static CrashApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
