/*
 * Shows the favourites saved through DatabaseHelper as a three-column grid and plays the one
 * tapped. onCreate creates the helper, an empty list and a progress dialog. onCreateView then
 * reads the rows synchronously on the main thread, briefly showing that dialog, and either fills
 * the grid or shows the empty message. A tap relies on a RadioManager passed in through
 * getradioManager and on the context being a MusicActivity.
 */
package com.velrenix.fm.Fragments;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrenix.fm.Adapter.RecyclerAdapterFavList;
import com.velrenix.fm.Custom.GridSpacingItemDecorator;
import com.velrenix.fm.Database.DatabaseHelper;
import com.velrenix.fm.Model.MediaMetaData;
import com.velrenix.fm.R;
import com.velrenix.fm.Utility.DialogButtonPressResponse;
import com.velrenix.fm.Utility.UtilityClass;
import com.velrenix.fm.activity.MusicActivity;
import com.velrenix.fm.player.RadioManager;

import java.util.ArrayList;

public class FavoriteFragment extends Fragment implements RecyclerAdapterFavList.ItemClickListener, DialogButtonPressResponse {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private RecyclerView recyclerView;
    private RadioManager radioManager;
    private TextView noRadioStation;
    private RecyclerAdapterFavList recyclerAdapter;
    private DatabaseHelper databaseHelper =null ;
    private ArrayList<MediaMetaData> playList;
    private UtilityClass utilityClass =null ;
    private Dialog progressBar = null;

    private OnFragmentInteractionListener mListener;

    public FavoriteFragment() {
        // Required empty public constructor
    }

    /**
     * The given list goes into the arguments bundle under ARG_PARAM1; putParcelableArrayList
     * requires MediaMetaData to be Parcelable.
     */
    public static FavoriteFragment newInstance(ArrayList<MediaMetaData> playlists) {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM1,playlists);
        fragment.setArguments(args);
        return fragment;
    }

    public void getradioManager(RadioManager mRadioManager) {
        radioManager = mRadioManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by the time onCreate runs, so getContext gives the host's
        // context.
        databaseHelper =new DatabaseHelper(getContext());
        // Starts empty; init replaces it with the rows read from the database.
        playList =new ArrayList<>();
        utilityClass = new UtilityClass(getActivity());
        progressBar = utilityClass.getProgressDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_favorite, container, false);
        init(root);
        return root;
    }

    private void init(View rootview) {
        // Rows are loaded only when the dialog is not already showing. The read runs synchronously
        // on the UI thread, so the dialog is shown and cancelled within this one call.
        if (progressBar != null && !progressBar.isShowing()) {
            progressBar.show();
            playList = databaseHelper.getAllLibraryItems();
        }
        // Cancels the dialog straight after the load, since nothing else is pending.
        if (progressBar.isShowing()) {
            progressBar.cancel();
        }
        noRadioStation = rootview.findViewById(R.id.no_radio_station);
        recyclerView = rootview.findViewById(R.id.recycler_view);
        // getAllLibraryItems returns an empty list rather than null for an empty table, so having
        // no favourites reaches the else branch.
        if (playList != null && !playList.isEmpty()) {
            noRadioStation.setVisibility(View.GONE);
            setupRecyclerView(rootview);
        } else {
            noRadioStation.setVisibility(View.VISIBLE);
            noRadioStation.setText(getContext().getString(R.string.no_fav_message));
        }
    }

    /**
     * Layout manager, decoration and adapter are only set when there are rows. The adapter is
     * given the same playList instance that onItemClick indexes by position.
     */
    private void setupRecyclerView(View view) {
        try {
            recyclerView.addItemDecoration(new GridSpacingItemDecorator(3, 2, true));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerAdapter = new RecyclerAdapterFavList(playList, getContext());
            recyclerView.setAdapter(recyclerAdapter);
            recyclerAdapter.setClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the uri on to the listener when one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener keeps the fragment from holding its host after detaching.
        mListener = null;
    }

    @Override
    public void onItemClick(View view, int position) {
        // With a connection, the activity updates its button, list and bottom view for this
        // position, then RadioManager toggles playback of that row's URL; without one a
        // single-button alert is shown.
        if (utilityClass.checkInternetConnection()) {
            if (playList != null) {
                ((MusicActivity) getContext()).setPlayerButtonStatus(position);
            }
            ((MusicActivity) getContext()).getUpdateList(playList, true);
            ((MusicActivity) getContext()).setBottomView(position);
            radioManager.playOrPause(playList.get(position).getMediaUrl());
        } else {
            utilityClass.getAlertDialogWithSingleButtons(this, getString(R.string.no_internet));
        }
    }

    /**
     * Dialog callbacks are empty, so the alert's buttons only dismiss it as far as this fragment
     * is concerned.
     */
    @Override
    public void dialogOKPressed() {

    }

    @Override
    public void dialogLeftButtonPressed() {

    }

    @Override
    public void dialogRightButtonPressed() {

    }

    @Override
    public void dialogOKButtonPressed() {

    }

    /**
     * Callback for passing interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives a Uri from onButtonPressed on behalf of the host.
         */
        void onFragmentInteraction(Uri uri);
    }
}
