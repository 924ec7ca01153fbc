/*
 * Records the playing station with the record icon and checks the result: a growing PCM file in
 * the VelreNixFm folder, a naming dialog, and an MP3 tagged with the station read back with
 * mp3agic, or the reasons shown when recording cannot start. Storage permission requests are
 * answered by calling onRequestPermissionsResult directly, as the user's choice would. The
 * Recordings screen is checked against a small media store, MediaProvider, registered under
 * MediaStore.AUTHORITY, which knows only the paths the test adds to it.
 */
package com.velrenix.fm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;
import com.velrenix.fm.SongRecording.RecordManager;
import com.velrenix.fm.activity.MusicActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/** Recording the playing station from the record icon, and the Recordings screen. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    /**
     * The external storage folder where the app writes its PCM and MP3 recordings.
     */
    private static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "VelreNixFm");
    }

    @After
    public void close() {
        Host.close();
    }

    /** Taps the record icon and answers the storage permission request as the user would. */
    private static void record(MusicActivity activity, boolean grant) {
        // Every tap on the icon asks again for WRITE_EXTERNAL_STORAGE, so each tap needs its own
        // answer.
        activity.findViewById(R.id.record_icon).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The request code is passed back unchanged so the activity matches this answer to its
        // request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    private static File pcm() {
        // listFiles gives null when the folder is missing, so the next line handles both null and
        // empty.
        File[] files = folder().listFiles((dir, name) -> name.endsWith(".pcm"));
        return files == null || files.length == 0 ? null : files[0];
    }

    /** Records about a second of the playing station and stops: the naming dialog is up. */
    private static Dialog recordASecond(MusicActivity activity) throws InterruptedException {
        record(activity, true);
        assertEquals("Start Recording", ShadowToast.getTextOfLatestToast());
        // 88200 bytes is 44100 × 2, one second of 16-bit samples in one channel at 44100 Hz,
        // enough for the 900 ms checked on the MP3; pcm() is called again each check since the
        // file may not exist yet.
        assertTrue("the PCM grows", Host.runUntil(() -> pcm() != null && pcm().length() > 88200, 10000));
        // The second tap stops the recording and opens the naming dialog.
        record(activity, true);
        assertEquals("Stop recording", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the station being recorded.
        assertEquals("Hindi Hits 1", ((TextView) dialog.findViewById(R.id.txtcOffer)).getText().toString());
        return dialog;
    }

    @Test
    public void aNamedRecordingIsSavedAsATaggedMp3() throws Exception {
        MusicActivity activity = Host.playFromHome(0);
        Dialog dialog = recordASecond(activity);
        File raw = pcm();
        dialog.findViewById(R.id.btn_submit).performClick();
        // An empty name is refused with a toast, and the dialog stays open.
        assertEquals(" Please enter song name!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_playlist_name)).setText("Morning");
        dialog.findViewById(R.id.btn_submit).performClick();
        // Conversion to MP3 can take a while, hence the 30 s wait for the success toast.
        assertTrue(Host.runUntil(() -> "Successfully save".equals(ShadowToast.getTextOfLatestToast()), 30000));
        // The raw PCM is removed once the MP3 is written.
        assertFalse(raw.exists());

        Mp3File mp3 = new Mp3File(new File(folder(), "Morning.mp3").getPath());
        // The MP3 keeps the 44100 Hz rate and at least about a second of audio.
        assertEquals(44100, mp3.getSampleRate());
        assertTrue(mp3.getLengthInMilliseconds() >= 900);
        ID3v2 tag = mp3.getId3v2Tag();
        assertEquals("Morning", tag.getTitle());
        // The album is the station's title and the artist a fixed string; an album image is
        // embedded as well.
        assertEquals("Hindi Hits 1", tag.getAlbum());
        assertEquals("Fm Radio Hindi", tag.getArtist());
        assertNotNull(tag.getAlbumImage());
    }

    @Test
    public void aRecordingThatCannotBeTaggedIsKeptUntagged() throws Exception {
        MusicActivity activity = Host.playFromHome(0);
        // A directory named sample.mp3 at the storage root is the condition under which this test
        // expects tagging to fail.
        new File(Environment.getExternalStorageDirectory(), "sample.mp3").mkdirs();
        Dialog dialog = recordASecond(activity);
        File raw = pcm();
        ((EditText) dialog.findViewById(R.id.et_playlist_name)).setText("Morning");
        dialog.findViewById(R.id.btn_submit).performClick();
        // The PCM's removal marks the end of conversion.
        assertTrue(Host.runUntil(() -> !raw.exists(), 30000));
        File mp3 = new File(folder(), "Morning.mp3");
        // Keeps the looper running for up to 3 s; the result is ignored, and the next line checks
        // the MP3 was not removed in that time.
        Host.runUntil(() -> !mp3.exists(), 3000);
        assertTrue(mp3.exists());
        // Without the tags no success toast is shown.
        assertNotEquals("Successfully save", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheNameDeletesTheRecording() throws Exception {
        MusicActivity activity = Host.playFromHome(0);
        Dialog dialog = recordASecond(activity);
        File raw = pcm();
        // Cancel closes the dialog and removes the PCM, so nothing is saved.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(raw.exists());
    }

    @Test
    public void theRecordIconSaysWhyItCannotRecord() throws Exception {
        MusicActivity activity = Host.launch();
        // Permission granted but nothing playing gives the recording_alert toast.
        record(activity, true);
        assertEquals(activity.getString(R.string.recording_alert), ShadowToast.getTextOfLatestToast());
        // Denied permission gives its own toast.
        record(activity, false);
        assertEquals("permission not granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutItsFolderRecordingDoesNotStart() throws Exception {
        MusicActivity activity = Host.playFromHome(0);
        // A plain file takes the folder's path, so recording cannot start and RecordManager stays
        // off.
        new FileOutputStream(folder()).close();
        record(activity, true);
        assertNotEquals("Start Recording", ShadowToast.getTextOfLatestToast());
        assertFalse(RecordManager.getInstance().getRecordState());
    }

    /** The host's media store: it knows the album of every audio file it has indexed. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Absolute paths the store counts as indexed; the test adds to it before the Recordings
         * screen queries.
         */
        static final Set<String> indexed = new HashSet<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (indexed.contains(args[0])) {
                cursor.addRow(new Object[]{1L, 1L});
            }
            return cursor;
        }

        /**
         * The remaining operations are not used by these tests and return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theRecordingsScreenListsTheSavedMp3sAndPlaysOne() throws Exception {
        // Registered before launch so the app's media store queries reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MusicActivity activity = Host.launch();
        // With the folder still empty, the screen shows no_recordings_message.
        Host.drawer(activity, R.id.recordings);
        assertTrue(Host.runUntil(() -> {
            TextView none = activity.findViewById(R.id.no_radio_station);
            return none != null && none.getVisibility() == View.VISIBLE;
        }, 5000));
        assertEquals(activity.getString(R.string.no_recordings_message), Host.text(activity, R.id.no_radio_station));

        // Evening.mp3 is indexed and Night.mp3 is not; both must be listed.
        folder().mkdirs();
        File evening = new File(folder(), "Evening.mp3");
        new FileOutputStream(evening).close();
        MediaProvider.indexed.add(evening.getAbsolutePath());
        // A fresh recording that the media store has not indexed yet is listed too.
        new FileOutputStream(new File(folder(), "Night.mp3")).close();
        // Reopening the screen makes it read the folder again.
        Host.drawer(activity, R.id.recordings);
        assertTrue(Host.runUntil(() -> {
            RecyclerView grid = activity.findViewById(R.id.recycler_view);
            return grid != null && grid.getChildCount() == 2;
        }, 5000));
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // The player takes the recording without an image too.
        int night = "Night.mp3".equals(Host.title(grid, 0)) ? 0 : 1;
        // The row order is not fixed, so Night.mp3's row was found by title first.
        Host.tap(grid, night);
        assertEquals("Night.mp3", Host.text(activity, R.id.txt_bottom_SongName));
        // Any status but IDLE shows the service took the recording.
        assertNotEquals("PlaybackStatus_IDLE", Host.service.get().getStatus());
    }
}
