package com.velrenix.fm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import com.velrenix.fm.activity.MusicActivity;
import com.velrenix.fm.player.RadioService;
import com.velrenix.fm.stub.StationServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part that Robolectric leaves out, as a phone would: the station-data stand-in,
 * a storage disk with free space, RadioService created and handed to bindService, and the clock.
 */
public final class Host {

    public static StationServer server;
    public static ServiceController<RadioService> service;
    public static ActivityController<MusicActivity> controller;

    /** Starts the app as its launcher icon would, with station data from the stand-in. */
    public static MusicActivity launch() throws Exception {
        return launch(null);
    }

    /** Starts the app with its station lists from the given server instead. */
    public static MusicActivity launch(String stationDataUrl) throws IOException {
        if (server == null) {
            server = StationServer.start();
        }
        if (stationDataUrl == null) {
            stationDataUrl = server.baseUrl();
        }
        System.setProperty("fm.station.data.url", stationDataUrl);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(RadioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RadioService.class), service.get().onBind(null));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MusicActivity.class, launcher).setup();
        // The screen is on: Robolectric leaves the window's visibility at GONE, which stops the chronometer.
        controller.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        return controller.get();
    }

    /** Closes the app and the service that the host made. */
    public static void close() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        controller = null;
        service = null;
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

    /** The grid of the screen that the drawer shows, once it has rows. */
    public static RecyclerView grid(MusicActivity activity) throws InterruptedException {
        return grid(activity, null);
    }

    /** The grid once its first row shows firstTitle (any title when null). */
    public static RecyclerView grid(MusicActivity activity, String firstTitle) throws InterruptedException {
        runUntil(() -> {
            RecyclerView grid = activity.findViewById(R.id.recycler_view);
            return grid != null && grid.getChildCount() > 0 && (firstTitle == null || firstTitle.equals(title(grid, 0)));
        }, 20000);
        return activity.findViewById(R.id.recycler_view);
    }

    /** Serves one station list (JSON) at every path, for lists the stand-in has not got. */
    public static HttpServer serve(String json) throws IOException {
        return serve(json, 0);
    }

    /** The same, each reply sent after delayMs, as over a slow network. */
    public static HttpServer serve(String json, long delayMs) throws IOException {
        HttpServer list = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        list.createContext("/", exchange -> {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        list.start();
        return list;
    }

    public static String baseUrl(HttpServer list) {
        return "http://127.0.0.1:" + list.getAddress().getPort() + "/";
    }

    /** Picks a drawer item. */
    public static void drawer(MusicActivity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
    }

    public static String title(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_name)).getText().toString();
    }

    public static String text(MusicActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a row of a list as a finger would. */
    public static void tap(RecyclerView list, int position) {
        list.getChildAt(position).findViewById(R.id.rl_mainlayout).performClick();
    }

    /** Waits for the service's status, as MusicActivity receives it. */
    public static boolean awaitStatus(String status) throws InterruptedException {
        return runUntil(() -> status.equals(service.get().getStatus()), 20000);
    }

    /** Taps a station of the home grid and waits until it plays. */
    public static MusicActivity playFromHome(int position) throws Exception {
        MusicActivity activity = launch();
        tap(grid(activity), position);
        if (!awaitStatus("PlaybackStatus_PLAYING")) {
            throw new AssertionError("the station did not play");
        }
        return activity;
    }
}
