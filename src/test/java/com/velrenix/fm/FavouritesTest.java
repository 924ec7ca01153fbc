/*
 * Adds and removes favourite stations through the player's heart icon, the "More" popup on grid
 * and panel rows, and the Favourites screen, then checks each change in the app's database through
 * DatabaseHelper.isFavItem. Each test starts the app through Host, which binds a real
 * RadioService, and the after-test hook tears both down again. The tests expect row n of the home
 * list to be the station with id n + 1: row 0 is id 1, "Hindi Hits 1", and so on. Popups are
 * driven through Robolectric's ShadowPopupMenu, because no real popup window is drawn to tap.
 */
package com.velrenix.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.velrenix.fm.Adapter.RecyclerAdapterFavList;
import com.velrenix.fm.Database.DatabaseHelper;
import com.velrenix.fm.activity.MusicActivity;
import com.velrenix.fm.activity.SlidingUpActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

/** Favourites from the heart, the row menus and the Favourites screen; the panel's station list. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * Built on the same Robolectric application the activity runs in, so isFavItem reads the
     * favourites the app has just written.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @After
    public void close() {
        // Runs after every test, failed ones too, so the activity and service held in Host's
        // static fields do not leak into the next test.
        Host.close();
    }

    /** Opens a row's "More" menu and picks "add to favourites". */
    static void addFromMenu(View row, int moreId) {
        row.findViewById(moreId).performClick();
        // getLatestPopupMenu returns the most recently shown popup, so the More icon must be
        // clicked first.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the add_fav item, as a tap on that entry would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.add_fav));
    }

    @Test
    public void theHeartAddsThePlayingStationAndASecondTapRemovesIt() throws Exception {
        MusicActivity activity = Host.playFromHome(0);
        ImageView heart = activity.findViewById(R.id.fav_icon);
        // The first tap adds station id 1, the one playing after row 0 was tapped.
        heart.performClick();
        assertTrue(db.isFavItem(1));
        // Spins the looper until the heart has a drawable again before the second tap.
        assertTrue(Host.runUntil(() -> heart.getDrawable() != null, 2000));
        heart.performClick();
        assertFalse(db.isFavItem(1));
        assertTrue(Host.runUntil(() -> heart.getDrawable() != null, 2000));

        // Home empties the list until the new one arrives; a tap meanwhile changes nothing.
        Host.drawer(activity, R.id.home);
        heart.performClick();
        assertFalse(db.isFavItem(1));
    }

    @Test
    public void aRowMenuAddsTheStationAndHidesItsMoreIcon() throws Exception {
        // Row 1 is station id 2.
        View row = Host.grid(Host.launch()).getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_fav).getVisibility());
        addFromMenu(row, R.id.img_fav);
        assertTrue(db.isFavItem(2));
        assertEquals(View.GONE, row.findViewById(R.id.img_fav).getVisibility());
    }

    @Test
    public void theFavouritesScreenListsPlaysAndDeletesThem() throws Exception {
        MusicActivity activity = Host.launch();
        RecyclerView grid = Host.grid(activity);
        // Rows 0 and 2 make station ids 1 and 3 favourites, so the Favourites list should show
        // those two in that order.
        addFromMenu(grid.getChildAt(0), R.id.img_fav);
        addFromMenu(grid.getChildAt(2), R.id.img_fav);
        Host.drawer(activity, R.id.favorite);
        // The adapter type is checked as well, because the home grid uses the same recycler_view
        // id and already has rows before the Favourites list arrives.
        assertTrue(Host.runUntil(() -> {
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            return list.getAdapter() instanceof RecyclerAdapterFavList && list.getChildCount() == 2;
        }, 5000));
        RecyclerView favs = activity.findViewById(R.id.recycler_view);
        assertEquals("Hindi Hits 1", Host.title(favs, 0));
        assertEquals("Hindi Hits 3", Host.title(favs, 1));

        // Row 1 of the Favourites list is station id 3, so tapping it must play "Hindi Hits 3".
        Host.tap(favs, 1);
        assertEquals("Hindi Hits 3", Host.text(activity, R.id.txt_bottom_SongName));
        assertTrue(Host.awaitStatus("PlaybackStatus_PLAYING"));

        // A quick second tap on the same row, before the list is redrawn, deletes nothing more.
        View delete = favs.getChildAt(0).findViewById(R.id.icon_delete);
        delete.performClick();
        delete.performClick();
        // Only row 0, station id 1, is gone; the duplicate tap did not also remove id 3.
        assertFalse(db.isFavItem(1));
        assertTrue(db.isFavItem(3));
        assertTrue(Host.runUntil(() -> favs.getChildCount() == 1, 2000));
        assertEquals("Hindi Hits 3", Host.title(favs, 0));
        favs.getChildAt(0).findViewById(R.id.icon_delete).performClick();
        assertFalse(db.isFavItem(3));

        // With both deleted, reopening Favourites shows the no_fav_message text in place of a
        // list.
        Host.drawer(activity, R.id.favorite);
        assertTrue(Host.runUntil(() -> {
            TextView message = activity.findViewById(R.id.no_radio_station);
            return message != null && message.getVisibility() == View.VISIBLE
                    && message.getText().toString().equals(activity.getString(R.string.no_fav_message));
        }, 5000));
    }

    @Test
    public void thePanelListAddsAFavouriteAndPlaysTheChosenStation() throws Exception {
        MusicActivity activity = Host.playFromHome(0);
        // Opens the player panel; its list icon then starts SlidingUpActivity for a result.
        activity.findViewById(R.id.ll_bottom_view).performClick();
        activity.findViewById(R.id.iv_music_list_ppage).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SlidingUpActivity.class.getName(), started.intent.getComponent().getClassName());
        // The list carries all four home stations.
        assertEquals(4, started.intent.getParcelableArrayListExtra("mediaList").size());

        // Robolectric only records the started intent, so the panel list is built by hand from
        // that intent.
        SlidingUpActivity sliding = Robolectric.buildActivity(SlidingUpActivity.class, started.intent).setup().get();
        RecyclerView list = sliding.findViewById(R.id.recycler_view);
        Host.runUntil(() -> list.getChildCount() == 4, 5000);
        // Row 2 of the panel list is station id 3.
        addFromMenu(list.getChildAt(2), R.id.img_fav_sliding);
        assertTrue(db.isFavItem(3));
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.img_fav_sliding).getVisibility());

        // Tapping row 3 finishes the list with RESULT_OK and the chosen position, 3, in the result
        // intent.
        Host.tap(list, 3);
        assertTrue(sliding.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sliding).getResultCode());
        Intent result = shadowOf(sliding).getResultIntent();
        assertEquals(3, result.getIntExtra("position", -1));

        // Hands the result back to MusicActivity, as the system would when the list closes.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("Hindi Hits 4", Host.text(activity, R.id.txt_bottom_SongName));
        // Still not PLAYING right after the switch, so the next wait can only pass once "Hindi
        // Hits 4" itself starts.
        assertNotEquals("PlaybackStatus_PLAYING", Host.service.get().getStatus());
        assertTrue(Host.awaitStatus("PlaybackStatus_PLAYING"));
    }
}
