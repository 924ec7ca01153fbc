package com.velrenix.fm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.velrenix.fm.activity.MusicActivity;
import com.velrenix.fm.player.RadioService;
import com.velrenix.fm.stub.StationServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part that Robolectric leaves out, as a phone would: the station-data stand-in,
 * a data disk with free space, RadioService created and handed to bindService, and the clock.
 */
public final class Host {

    public static StationServer server;
    public static ServiceController<RadioService> service;

    public static MusicActivity launch() throws Exception {
        if (server == null) {
            server = StationServer.start();
        }
        System.setProperty("fm.station.data.url", server.baseUrl());
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(RadioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RadioService.class), service.get().onBind(null));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MusicActivity.class, launcher).setup().get();
    }

    /** Runs the main looper with the clock moving until done holds; false after timeoutMs. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return true;
    }
}
