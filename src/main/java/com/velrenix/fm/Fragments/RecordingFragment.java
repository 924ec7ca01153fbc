/*
 * Builds a playlist from local files when the view is created, then binds it to a grid or shows a
 * message if nothing is found. initView calls loadRecordings. That walks the folder tree through
 * getRecordingList and turns each file map into a MediaMetaData with a random id and an album-art
 * content URI looked up in MediaStore. A click passes the shared playList and position to the
 * hosting MusicActivity and the item's path to the RadioManager. So getradioManager must be called
 * before any item is tapped, and the host must be a MusicActivity.
 */
package com.velrenix.fm.Fragments;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrenix.fm.Adapter.RecyclerAdapterMusicList;
import com.velrenix.fm.Custom.GridSpacingItemDecorator;
import com.velrenix.fm.Database.DatabaseHelper;
import com.velrenix.fm.Model.MediaMetaData;
import com.velrenix.fm.R;
import com.velrenix.fm.Utility.DialogButtonPressResponse;
import com.velrenix.fm.Utility.UtilityClass;
import com.velrenix.fm.activity.MusicActivity;
import com.velrenix.fm.player.RadioManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Lists the .mp3 recordings stored under the VelreNixFm folder on external storage and shows
 * them in a three-column grid. Tapping an item hands its file path to RadioManager for playback.
 */
public class RecordingFragment extends Fragment implements RecyclerAdapterMusicList.ItemClickListener, DialogButtonPressResponse {

    private static final String TAG = "RecordingFragment";
    private Context context;
    private TextView noRadioStation;
    private RecyclerView recyclerView;
    private RecyclerAdapterMusicList recyclerAdapter;
    private ArrayList<MediaMetaData> playList;
    private Dialog progressBar;
    private RadioManager mRadioManager;
    /**
     * Replaced by a freshly seeded instance for every item in loadRecordings.
     */
    private Random random = null;
    private UtilityClass utilityClass;
    private DatabaseHelper databaseHelper;

    public RecordingFragment() {
        // Required empty public constructor
    }



    /**
     * Supplies the player that onItemClick calls playOrPause on, so it must run before the first
     * item click.
     */
    public void getradioManager(RadioManager mRadioManager) {
        this.mRadioManager = mRadioManager;
    }

    public static RecordingFragment newInstance() {
        return new RecordingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_artists, container, false);
        // Kept for loadRecordings, which queries MediaStore with it, and for onItemClick, which
        // casts it to MusicActivity; it must be set before initView runs.
        context = getContext();
        initView(view);
        return view;
    }

    private void initView(View view) {
        databaseHelper = new DatabaseHelper(getContext());
        utilityClass = new UtilityClass(getActivity());
        progressBar = utilityClass.getProgressDialog();
        noRadioStation = view.findViewById(R.id.no_radio_station);
        // Runs before the branch below because the check reads the playList it builds.
        loadRecordings();
        // The grid gets an adapter only when at least one recording exists; otherwise the recycler
        // view is left without one and only the message shows.
        if (playList != null && !playList.isEmpty()) {
            setupRecyclerView(view);
            noRadioStation.setVisibility(View.GONE);
        } else {
            noRadioStation.setVisibility(View.VISIBLE);
            noRadioStation.setText(getContext().getString(R.string.no_recordings_message));
        }
    }

    private void setupRecyclerView(View view) {
        try {
            recyclerView = view.findViewById(R.id.recycler_view);
            // The first argument, 3, is kept equal to the span count of 3 given to the
            // GridLayoutManager below.
            recyclerView.addItemDecoration(new GridSpacingItemDecorator(3, 2, true));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerAdapter = new RecyclerAdapterMusicList(playList, getContext());
            // Clicks come back to onItemClick with the adapter position, which indexes playList.
            recyclerAdapter.setClickListener(this);
            recyclerView.setAdapter(recyclerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the local files found by getRecordingList; no network request is made.
     */
    private void loadRecordings() {
        // A new list on each call, so a reload replaces the entries rather than appending to them.
        playList = new ArrayList<>();
        String extStore = Environment.getExternalStorageDirectory().getPath() + "/VelreNixFm";
        ArrayList<HashMap<String, String>> songsList = getRecordingList(extStore);
        // getRecordingList returns null when the root folder itself cannot be listed, which leaves
        // playList empty.
        if (songsList != null) {
            for (int i = 0; i < songsList.size(); i++) {
                try {
                    MediaMetaData data = new MediaMetaData();
                    data.setMediaTitle(songsList.get(i).get("file_name"));
                    String recordingPath = songsList.get(i).get("file_path");
                    data.setMediaUrl(recordingPath);
                    // The seed is nanoTime modulo 100000, and nextInt gives a value from 0 to
                    // 999999999 that becomes the id as decimal text, so a draw of 42 gives the id
                    // "42".
                    random = new Random(System.nanoTime() % 100000);
                    int rndInt = random.nextInt(1000000000);
                    data.setMediaId("" + rndInt);
                    // This is null when MediaStore has no row for the path yet; the file is then
                    // listed without an image.
                    Uri selectedImageUri = getAudioAlbumImageContentUri(context, recordingPath);
                    String uri = selectedImageUri != null ? selectedImageUri.toString() : null;
                    data.setmediaImage(uri);
                    playList.add(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Finds the MediaStore row whose DATA column equals the exact path and appends its ALBUM_ID to
     * the albumart base URI, so album id 7 gives that base followed by /7. It returns null when
     * the query returns null or no row matches.
     */
    public Uri getAudioAlbumImageContentUri(Context context, String audioFilepath) {
        Uri uri = null;
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID};
        String selection = MediaStore.Audio.Media.DATA + "=? ";
        String[] selectionArgs = new String[]{audioFilepath};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long album_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                uri = ContentUris.withAppendedId(sArtworkUri, album_id);
            }
            // Closed whether or not a row was found, after the album id has been read.
            cursor.close();
        }
        return uri;
    }

    /**
     * Compresses the bitmap as PNG, a lossless format for which the quality value 100 has no
     * effect, and returns the bytes as Base64 text with DEFAULT line wrapping; bitmap must not be
     * null.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Returns one map per .mp3 file at any depth under rootPath, with subfolder results added
     * where they occur in listFiles order. It returns null if rootPath cannot be listed or
     * anything else throws.
     */
    ArrayList<HashMap<String, String>> getRecordingList(String rootPath) {
        ArrayList<HashMap<String, String>> recordingsList = new ArrayList<>();
        try {
            File rootFolder = new File(rootPath);
            File[] files = rootFolder.listFiles(); // null if the folder can't be listed; the catch below returns null then
            for (File file : files) {
                if (file.isDirectory()) {
                    // Each subfolder is scanned twice, once for this check and again to add its
                    // results. A subfolder that cannot be listed is skipped, and the remaining
                    // siblings are still scanned.
                    if (getRecordingList(file.getAbsolutePath()) != null) {
                        recordingsList.addAll(getRecordingList(file.getAbsolutePath()));
                    } else {
                        continue;
                    }
                } else if (file.getName().endsWith(".mp3")) {
                    // endsWith is case-sensitive, so a file named a.MP3 is not listed.
                    HashMap<String, String> song = new HashMap<>();
                    // These keys are read back by loadRecordings.
                    song.put("file_path", file.getAbsolutePath());
                    song.put("file_name", file.getName());
                    recordingsList.add(song);
                }
            }
            return recordingsList;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tap is gated on checkInternetConnection even though the items are local files;
        // without a connection only the single-button alert shows, with this fragment as its
        // response handler.
        if (utilityClass.checkInternetConnection()) {
            // The activity updates its button state, list and bottom view for the position before
            // playback starts.
            if (playList != null) {
                ((MusicActivity) context).setPlayerButtonStatus(position);
                ((MusicActivity) context).getUpdateList(playList, true);
                ((MusicActivity) context).setBottomView(position);
                // playOrPause receives the absolute local file path stored as the media URL.
                mRadioManager.playOrPause(playList.get(position).getMediaUrl());
            }
        } else {
            utilityClass.getAlertDialogWithSingleButtons(this, getString(R.string.no_internet));
        }
    }

    /**
     * The alert needs no follow-up action, so this callback and the three below it are empty.
     */
    @Override
    public void dialogOKButtonPressed() {

    }

    @Override
    public void dialogLeftButtonPressed() {

    }

    @Override
    public void dialogRightButtonPressed() {

    }

    @Override
    public void dialogOKPressed() {

    }
}
