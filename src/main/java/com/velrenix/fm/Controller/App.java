package com.velrenix.fm.Controller;

import android.app.Application;

import com.velrenix.fm.player.RadioManager;

/**
 * The application object. It makes the one RadioManager that the activity and the fragments
 * share.
 */
public class App extends Application {

    private static RadioManager radioManager;

    @Override
    public void onCreate() {
        super.onCreate();
        radioManager = new RadioManager(this);
    }

    public static RadioManager getRadioManager() {
        return radioManager;
    }
}
