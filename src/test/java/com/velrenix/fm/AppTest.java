/*
 * Drives the whole app under Robolectric through a user's steps and checks the results: grids and
 * messages on screen, dialogs, started intents, stopped services and log lines. Each test gets its
 * activity and station server from Host, and the @After method closes them. Cases that need
 * another reply (an empty list, a missing path or a slow reply) build their own server with
 * Host.serve and pass its base URL to Host.launch.
 */
package com.velrenix.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velrenix.fm.Controller.AppConstants;
import com.velrenix.fm.Fragments.ArtistsFragment;
import com.velrenix.fm.activity.MusicActivity;
import com.velrenix.fm.player.RadioService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


/** Start, drawer, offline and empty lists, exit and ads, as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The Robolectric application; shadowOf(app) records the activities started and the services
     * stopped through it, which the intent and exit tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        // Runs after every test, passed or failed, so one test's activity and server don't reach
        // the next test.
        Host.close();
    }

    /** The screen's message once it shows, or null. */
    private static String message(MusicActivity activity) throws InterruptedException {
        // Polls until the message view is visible or the wait runs out; the wait's own result is
        // ignored, and the check below decides.
        Host.runUntil(() -> {
            TextView text = activity.findViewById(R.id.no_radio_station);
            return text != null && text.getVisibility() == View.VISIBLE;
        }, 10000);
        TextView text = activity.findViewById(R.id.no_radio_station);
        // Returns null when the view never appeared, so the caller's assertEquals reports the
        // missing message instead of failing on a null view.
        return text != null && text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    @Test
    public void startShowsTheHomeGridOfStations() throws Exception {
        RecyclerView grid = Host.grid(Host.launch());
        // The default server's home list has four stations; checking the first and the last also
        // checks their order.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("Hindi Hits 1", Host.title(grid, 0));
        assertEquals("Hindi Hits 4", Host.title(grid, 3));
    }

    @Test
    public void drawerOpensEachScreenWithItsOwnContent() throws Exception {
        MusicActivity activity = Host.launch();
        Host.grid(activity);
        // items and firsts are parallel arrays: each drawer entry's screen must show its own list,
        // recognised by its first title.
        int[] items = {R.id.artist, R.id.news, R.id.spiritual, R.id.podcast};
        String[] firsts = {"Artist Mix 1", "News Live 1", "Bhakti Sangeet 1", "Podcast Talk 1"};
        for (int i = 0; i < items.length; i++) {
            Host.drawer(activity, items[i]);
            assertEquals(firsts[i], Host.title(Host.grid(activity, firsts[i]), 0));
        }
        Host.drawer(activity, R.id.favorite);
        // With no favourites stored, that screen shows the no-favourites text instead of a grid.
        assertEquals(activity.getString(R.string.no_fav_message), message(activity));
        Host.drawer(activity, R.id.nav_legal);
        String legal = activity.getString(R.string.legal_text);
        assertTrue(Host.runUntil(() -> {
            ViewGroup container = activity.findViewById(R.id.container);
            // LegalFragment's view is a single TextView, so the container must hold exactly that
            // one child.
            return container.getChildCount() == 1 && container.getChildAt(0) instanceof TextView
                    && legal.equals(((TextView) container.getChildAt(0)).getText().toString());
        }, 5000));
        assertTrue(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_legal).isChecked());
    }

    @Test
    public void privacyPolicyOpensItsUrl() throws Exception {
        Host.drawer(Host.launch(), R.id.privacy_policy);
        // getNextStartedActivity returns the started intents in order and removes each one it
        // returns.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(app.getString(R.string.privacy_policy_url), intent.getDataString());
    }

    @Test
    public void shareSendsTheStoreLinkOfThisApp() throws Exception {
        Host.drawer(Host.launch(), R.id.share);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.fmradio.hindifm"));
    }

    @Test
    public void rateUsOpensTheMarketOrWithoutAStoreTheWebPage() throws Exception {
        MusicActivity activity = Host.launch();
        Host.drawer(activity, R.id.rate_us);
        // Without activity checks Robolectric lets any intent start, so the market link is what
        // gets recorded.
        assertEquals("market://details?id=com.fmradio.hindifm", shadowOf(app).getNextStartedActivity().getDataString());

        // From here on, an intent with no resolving activity makes startActivity throw, so the
        // market link fails and the app must fall back to the web page, which the browser entry
        // below makes resolvable.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fmradio.hindifm"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        Host.drawer(activity, R.id.rate_us);
        assertEquals(web.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesAnOpenDrawerInsteadOfAskingToExit() throws Exception {
        MusicActivity activity = Host.launch();
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes the drawer, so no exit dialog may appear.
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineShowsTheNoInternetAlertAndLoadsNothing() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        MusicActivity activity = Host.launch();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.no_internet),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // A condition that never holds just lets queued work run for the wait; the container
        // staying empty shows that no screen was loaded.
        Host.runUntil(() -> false, 1000);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void anEmptyOrFailingListShowsTheNoRadioMessage() throws Exception {
        HttpServer empty = Host.serve("{\"jsondata\":[]}");
        try {
            MusicActivity activity = Host.launch(Host.baseUrl(empty));
            assertEquals(app.getString(R.string.no_radio_message), message(activity));
        } finally {
            empty.stop(0);
        }
        Host.close();
        Host.launch();
        // Adds a path the server does not serve, keeping the trailing '/' that a station-data base
        // URL needs; the failed request must show the same message as an empty list.
        MusicActivity failing = Host.launch(Host.server.baseUrl() + "missing/");
        assertEquals(app.getString(R.string.no_radio_message), message(failing));
        // Switching screens while the same server keeps failing must show the message on the
        // artists screen too.
        Host.drawer(failing, R.id.artist);
        assertTrue(Host.runUntil(() -> failing.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ArtistsFragment, 5000));
        assertEquals(app.getString(R.string.no_radio_message), message(failing));
        Host.close();

        // The app is closed while its list is still on the way: the late reply changes nothing.
        HttpServer slow = Host.serve("{\"jsondata\":[]}", 1000);
        try {
            ViewGroup container = Host.launch(Host.baseUrl(slow)).findViewById(R.id.container);
            // Waits until something is in the container before tearing the activity down.
            assertTrue(Host.runUntil(() -> container.getChildCount() > 0, 5000));
            Host.controller.pause().stop().destroy();
            // Gives the late reply time to arrive after destroy; the test passes as long as
            // nothing throws.
            Host.runUntil(() -> false, 2000);
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void backAsksBeforeExitingAndConfirmStopsTheService() throws Exception {
        MusicActivity activity = Host.launch();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.exit_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button is the one that keeps the user in the app.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.runUntil(() -> false, 100);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.runUntil(() -> false, 100);
        assertTrue(activity.isFinishing());
        // Completes the lifecycle so that teardown runs; the stopped service recorded must then be
        // RadioService.
        Host.controller.pause().stop().destroy();
        assertEquals(new ComponentName(app, RadioService.class), shadowOf(app).getNextStoppedService().getComponent());
        // LocalBroadcastManager.sendBroadcast returns false when no registered receiver matches,
        // so this shows that the receiver for "notify" was removed.
        assertFalse("no receiver is left", LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("notify")));
    }

    @Test
    public void bannerStaysHiddenAndTheSeventhActionAsksForAnAd() throws Exception {
        MusicActivity activity = Host.launch();
        Host.grid(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.llbottom_for_ads).getVisibility());
        // ADD_COUNTER is static and outlives each test in the same JVM, so it is reset before
        // counting.
        AppConstants.ADD_COUNTER = 0;
        for (int i = 1; i <= 7; i++) {
            // Clearing the log each round ties any request line to this one click.
            ShadowLog.clear();
            activity.findViewById(R.id.time_icon).performClick();
            boolean asked = ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.startsWith("request rewarded"));
            // Only the seventh click may log a rewarded request; the six before it must not.
            assertEquals("action " + i, i == 7, asked);
        }
        Host.close();
        MusicActivity next = Host.launch();
        // After a close and relaunch, the banner's first child must be built on the new activity,
        // not on the closed one.
        assertSame(next, ((ViewGroup) next.findViewById(R.id.llbottom_for_ads)).getChildAt(0).getContext());
    }
}
