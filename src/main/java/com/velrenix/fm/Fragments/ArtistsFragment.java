/*
 * Shows a three-column grid of stations fetched as JSON through Retrofit and plays the one tapped.
 * onCreateView inflates the layout, and initView shows the progress dialog and starts the request
 * before setting up the grid. The response callback later fills the adapter or shows the empty
 * message. The playlists field is shared between that callback and onItemClick. Before any tap,
 * the host must hand in a RadioManager through getradioManager. The context must be a
 * MusicActivity, because onItemClick casts it to drive the player bar.
 */
package com.velrenix.fm.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velrenix.fm.Adapter.RecyclerAdapterMusicList;
import com.velrenix.fm.Controller.AppConstants;
import com.velrenix.fm.Custom.GridSpacingItemDecorator;
import com.velrenix.fm.Model.MediaMetaData;
import com.velrenix.fm.Model.ServerDataModel;
import com.velrenix.fm.R;
import com.velrenix.fm.Utility.DialogButtonPressResponse;
import com.velrenix.fm.Utility.UtilityClass;
import com.velrenix.fm.activity.MusicActivity;
import com.velrenix.fm.player.RadioManager;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public class ArtistsFragment extends Fragment implements RecyclerAdapterMusicList.ItemClickListener, DialogButtonPressResponse {

    private static final String TAG = MusicActivity.class.getSimpleName();
    private RadioManager mRadioManager;
    private RecyclerView recyclerView;
    private TextView noRadioStation;
    private RecyclerAdapterMusicList recyclerAdapter;
    private ArrayList<MediaMetaData> playlists;
    /**
     * Held so onDetach can cancel a request that has not finished yet.
     */
    private Call<ServerDataModel> call;
    private Dialog progressBar;
    private UtilityClass utilityClass;
    private Context context;

    public static ArtistsFragment newInstance() {
        return new ArtistsFragment();
    }

    public ArtistsFragment() {
        // Required empty public constructor
    }

    public void getradioManager(RadioManager radioManager) {
        mRadioManager = radioManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_artists, container, false);
        // Cached for onItemClick, which casts it to MusicActivity.
        context = getContext();
        initView(rootview);
        return rootview;
    }

    private void initView(View rootview) {
        utilityClass = new UtilityClass(getActivity());
        noRadioStation = rootview.findViewById(R.id.no_radio_station);
        progressBar = utilityClass.getProgressDialog();
        // The request starts only when a dialog was obtained and is not already showing; if
        // getProgressDialog returns null, nothing is fetched and the grid stays empty.
        if (progressBar != null && !progressBar.isShowing()) {
            progressBar.show();
            getDataFromServer();
        }
        // Runs right after the request is queued; Retrofit on Android delivers the callback later
        // on the main thread, so recyclerView is assigned before onResponse attaches the adapter.
        setupRecyclerView(rootview);
    }

    private void setupRecyclerView(View view) {
        try {
            recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.addItemDecoration(new GridSpacingItemDecorator(3, 2, true));
            // The span count of 3 matches the first argument given to the spacing decorator.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A request still under way is cancelled, so it no longer holds this fragment.
        if (call != null)
            call.cancel();
    }

    /**************************************************
     * Retrofit service that fetches the artist list
     **************************************************/
    interface ArtistPage {
        /**
         * This relative path is resolved against the base URL given to the Retrofit builder.
         */
        @GET("artist.json")
        Call<ServerDataModel> onDataReceived();
    }

    private void getDataFromServer() {
        // A new Retrofit instance and OkHttpClient are built for each fetch; the base URL comes
        // from AppConstants.stationDataUrl applied to the given string.
        call = new Retrofit.Builder()
                .baseUrl(AppConstants.stationDataUrl("https://data.radio.example/stations/master/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient())
                .build()
                .create(ArtistPage.class)
                .onDataReceived();
        call.enqueue(new Callback<ServerDataModel>() {
                    @Override
                    public void onResponse(Call<ServerDataModel> call, Response<ServerDataModel> response) {
                        // Nothing is shown once the fragment has left its activity.
                        if (!isAdded())
                            return;
                        ServerDataModel model = response.body();
                        // This field is also the list onItemClick indexes, so it must stay the
                        // same list given to the adapter. An error status gives a null body.
                        playlists = model != null ? model.getJsondata() : null;

                        // progressBar is non-null here, because getDataFromServer is only called
                        // after initView has checked it.
                        if (progressBar.isShowing())
                            progressBar.cancel();
                        // Both a null body and an empty list lead to the no-station message
                        // instead of an adapter.
                        if (playlists != null && !playlists.isEmpty()) {
                            // set up the RecyclerView
                            recyclerAdapter = new RecyclerAdapterMusicList(playlists, getContext());
                            recyclerAdapter.setClickListener(ArtistsFragment.this);
                            recyclerView.setAdapter(recyclerAdapter);
                            noRadioStation.setVisibility(View.GONE);
                        } else {
                            noRadioStation.setVisibility(View.VISIBLE);
                            noRadioStation.setText(getContext().getString(R.string.no_radio_message));
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerDataModel> call, Throwable t) {
                        if (!isAdded())
                            return;
                        if (progressBar.isShowing())
                            progressBar.cancel();
                        // The toast joins the throwable's message and its cause's string form with
                        // no separator between them.
                        Toast.makeText(getContext(), t.getMessage() + t.getCause(), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onItemClick(View view, int position) {
        // Without a connection a one-button alert is shown. With one, nothing happens until
        // playlists has loaded. Otherwise the activity updates its button state, list and bottom
        // view for this position, then RadioManager toggles playback of that row's URL.
        if (utilityClass.checkInternetConnection()) {
            if (playlists != null) {
                ((MusicActivity) context).setPlayerButtonStatus(position);
                ((MusicActivity) context).getUpdateList(playlists, true);
                ((MusicActivity) context).setBottomView(position);
                mRadioManager.playOrPause(playlists.get(position).getMediaUrl());
            }
        } else {
            utilityClass.getAlertDialogWithSingleButtons(this, getString(R.string.no_internet));
        }
    }

    /**
     * The four dialog callbacks are empty, so pressing the alert's buttons triggers nothing
     * further here.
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
}
