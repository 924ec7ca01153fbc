/*
 * Plays stations by tapping rows of the home grid and the other drawer grids, then checks the
 * bottom bar, the player panel, the play and pause icons, next and previous, and what a failing
 * stream shows. Every test launches the app through Host and waits on RadioService.getStatus
 * through Host.awaitStatus; the after-test hook closes the activity and the service.
 */
package com.velrenix.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.velrenix.fm.activity.MusicActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Playing stations from the grids, the bottom bar and the player panel. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @After
    public void close() {
        Host.close();
    }

    /**
     * Returns the drawable resource id the ImageView's current image was created from, so play and
     * pause icons can be told apart; the view must already have a drawable.
     */
    static int image(MusicActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingAStationShowsTheBottomBarPlaysItAndRunsTheChronometer() throws Exception {
        MusicActivity activity = Host.playFromHome(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom_view).getVisibility());
        // Row 1 is the second station, so its title and description both end in 2.
        assertEquals("Hindi Hits 2", Host.text(activity, R.id.txt_bottom_SongName));
        assertEquals("shoutcasts station 2", Host.text(activity, R.id.txt_bottom_SongDesc));
        assertEquals(R.drawable.ic_pause, image(activity, R.id.btn_play_pause));
        assertEquals(R.drawable.ic_pause_black, image(activity, R.id.playTrigger));
        // Opens the panel, where the chronometer runs; Host.launch made the window visible so it
        // is not held at 00:00.
        activity.findViewById(R.id.ll_bottom_view).performClick();
        assertTrue(Host.runUntil(() -> !Host.text(activity, R.id.chronometer).equals("00:00"), 5000));
    }

    @Test
    public void bottomBarOpensThePanelAndItsArrowClosesIt() throws Exception {
        MusicActivity activity = Host.launch();
        Host.tap(Host.grid(activity), 0);
        View panel = activity.findViewById(R.id.rl_player_layout);
        activity.findViewById(R.id.ll_bottom_view).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Hindi Hits 1", Host.text(activity, R.id.song_title));
        // The panel's down arrow hides it again as GONE.
        activity.findViewById(R.id.down_image).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void playPausePausesAndPlaysAgain() throws Exception {
        MusicActivity activity = Host.playFromHome(0);
        // The same button pauses and then resumes, and both icons follow the status.
        activity.findViewById(R.id.btn_play_pause).performClick();
        assertTrue(Host.awaitStatus("PlaybackStatus_PAUSED"));
        assertEquals(R.drawable.ic_play, image(activity, R.id.btn_play_pause));
        assertEquals(R.drawable.ic_play_arrow_black, image(activity, R.id.playTrigger));
        activity.findViewById(R.id.btn_play_pause).performClick();
        assertTrue(Host.awaitStatus("PlaybackStatus_PLAYING"));
        assertEquals(R.drawable.ic_pause, image(activity, R.id.btn_play_pause));
    }

    @Test
    public void nextAndPreviousStepThroughTheListAndSayNoMoreAtEitherEnd() throws Exception {
        MusicActivity activity = Host.launch();
        Host.tap(Host.grid(activity), 0);
        String noMore = activity.getString(R.string.no_more_stations);
        // Row 0 is the first station, so going back from it only toasts no_more_stations.
        activity.findViewById(R.id.btn_backward).performClick();
        assertEquals(noMore, ShadowToast.getTextOfLatestToast());
        // Starts at 2 because station 1 is already selected; each step toasts and shows the next
        // title, up to 4.
        for (int i = 2; i <= 4; i++) {
            activity.findViewById(R.id.btn_forward).performClick();
            assertEquals("Hindi Hits " + i, ShadowToast.getTextOfLatestToast());
            assertEquals("Hindi Hits " + i, Host.text(activity, R.id.txt_bottom_SongName));
        }
        // At the last station, forward toasts no_more_stations.
        activity.findViewById(R.id.btn_forward).performClick();
        assertEquals(noMore, ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_backward).performClick();
        // Going back from 4 lands on 3 in the panel as well.
        assertEquals("Hindi Hits 3", Host.text(activity, R.id.song_title));
        assertTrue(Host.awaitStatus("PlaybackStatus_PLAYING"));
    }

    @Test
    public void aStationWhoseStreamFailsSaysItIsNotPlaying() throws Exception {
        Host.launch();
        // A one-station list served by a separate HttpServer; its stream URL points at the station
        // server under an id the test expects to fail.
        HttpServer list = Host.serve("{\"jsondata\":[{\"mediaId\":\"99\",\"mediaTitle\":\"Gone FM\",\"mediaUrl\":\""
                + Host.server.baseUrl() + "stream/99.wav\"}]}");
        // Closes the first app and service so the relaunch reads the new station list URL;
        // Host.server itself stays up.
        Host.close();
        try {
            MusicActivity activity = Host.launch(Host.baseUrl(list));
            Host.tap(Host.grid(activity), 0);
            assertTrue(Host.awaitStatus("PlaybackStatus_ERROR"));
            assertEquals(activity.getString(R.string.radio_not_playing), ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally so the list server's port is freed even when an assertion fails.
            list.stop(0);
        }
    }

    @Test
    public void theOtherGridsPlayTheirStationsTheSameWay() throws Exception {
        MusicActivity activity = Host.launch();
        Host.grid(activity);
        // Drawer items and expected first titles pair up by index.
        int[] items = {R.id.news, R.id.spiritual, R.id.podcast, R.id.artist};
        String[] titles = {"News Live 1", "Bhakti Sangeet 1", "Podcast Talk 1", "Artist Mix 1"};
        for (int i = 0; i < items.length; i++) {
            Host.drawer(activity, items[i]);
            String title = titles[i];
            // Waits for that screen's own first title, not just any rows, so the previous screen's
            // grid is not tapped by mistake.
            Host.tap(Host.grid(activity, title), 0);
            assertEquals(title, Host.text(activity, R.id.txt_bottom_SongName));
            // Right after the tap the status is not yet PLAYING, so the wait below is for the new
            // station and not the old one.
            assertNotEquals("PlaybackStatus_PLAYING", Host.service.get().getStatus());
            assertTrue(title, Host.awaitStatus("PlaybackStatus_PLAYING"));
        }
    }
}
