package kr.co.cyviro.insight.application;

import android.app.Application;

import kr.co.cyviro.insight.CyviRoCore;

/**
 * Override Class of Application
 */
public class CyviRoApplication extends Application {

    @Override
    public void onCreate() {
        // The superclass call must come first so the Application is fully set up before the
        // tracker core receives it.
        super.onCreate();

        // Add Cyviro Application
        CyviRoCore.initAtApplication(this);
    }
}
