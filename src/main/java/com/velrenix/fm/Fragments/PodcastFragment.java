/*
 * Loads the podcast list from the server and shows it in a three-column grid, with a progress
 * dialog during the load and a message when the list is missing or empty. The grid gets its
 * adapter only in the response callback, and playlists is null until then. A tap while online
 * hands the list and position to MusicActivity and then plays or pauses the entry's media URL
 * through the RadioManager set by getradioManager. The stored request lets onDetach cancel a load
 * still under way.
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

public class PodcastFragment extends Fragment implements RecyclerAdapterMusicList.ItemClickListener, DialogButtonPressResponse {

    private static final String TAG = MusicActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private RecyclerAdapterMusicList recyclerAdapter;
    private Context context;
    private TextView noRadioStation;
    private Dialog progressBar;
    private UtilityClass utilityClass;
    /**
     * Filled only by the server response; a response without a body sets it back to null.
     */
    private ArrayList<MediaMetaData> playlists;
    /**
     * Kept so that onDetach can cancel the pending request.
     */
    private Call<ServerDataModel> call;
    private RadioManager mRadioManager;

    public PodcastFragment() {
        // Required empty public constructor
    }


    public static PodcastFragment newInstance() {
        // Takes no arguments; the list comes only from the server.
        return new PodcastFragment();
    }

    /**
     * Sets the player used by onItemClick; a tap needs it already set.
     */
    public void getradioManager(RadioManager mRadioManager) {
        this.mRadioManager = mRadioManager;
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
        context = getContext();
        initView(view);
        return view;
    }

    private void initView(View view) {

        utilityClass = new UtilityClass(getActivity());
        progressBar = utilityClass.getProgressDialog();
        noRadioStation = view.findViewById(R.id.no_radio_station);
        // A progress dialog that is missing or already showing means no request is started.
        if (progressBar != null && !progressBar.isShowing()) {
            progressBar.show();
            getDataFromServer();
        }
        // The grid is built after the request is enqueued; the main-thread callback cannot run
        // before this method finishes.
        setupRecyclerView(view);

    }

    private void setupRecyclerView(View view) {

        try {
            recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.addItemDecoration(new GridSpacingItemDecorator(3, 2, true));
            // The grid starts without an adapter; the response callback attaches one for a
            // non-empty list.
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


    interface ArtistPage {
        @GET("podcast.json")
        Call<ServerDataModel> onDataReceived();
    }

    private void getDataFromServer() {

        // Each call builds a fresh Retrofit instance and OkHttp client, with Gson mapping the body
        // to ServerDataModel.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstants.stationDataUrl("https://radio-data.example/")).addConverterFactory(GsonConverterFactory.create()).client(new OkHttpClient()).build();
        call = retrofit.create(ArtistPage.class).onDataReceived();
        call.enqueue(new Callback<ServerDataModel>() {
            @Override
            public void onResponse(Call<ServerDataModel> call, Response<ServerDataModel> response) {
                // Nothing is shown once the fragment has left its activity.
                if (!isAdded())
                    return;
                ServerDataModel model = response.body();
                // body() is null for an unsuccessful HTTP status, so that case shows the same
                // message as an empty list.
                playlists = model != null ? model.getJsondata() : null;
                if (progressBar.isShowing())
                    progressBar.cancel();
                if (playlists == null || playlists.isEmpty()) {
                    noRadioStation.setVisibility(View.VISIBLE);
                    noRadioStation.setText(getContext().getString(R.string.no_radio_message));
                } else {
                    // The list is not passed to MusicActivity on load; only a tap sends it, with
                    // the flag true.
                    recyclerAdapter = new RecyclerAdapterMusicList(playlists, getContext());
                    recyclerAdapter.setClickListener(PodcastFragment.this);
                    recyclerView.setAdapter(recyclerAdapter);
                    noRadioStation.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ServerDataModel> call, Throwable t) {
                if (!isAdded())
                    return;
                if (progressBar.isShowing())
                    progressBar.cancel();
                // The toast text is the throwable's message and cause concatenated.
                Toast.makeText(getContext(), t.getMessage() + t.getCause(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The dialog callbacks are empty; the offline alert only needs a listener.
     */
    @Override
    public void dialogOKButtonPressed() {

    }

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
    public void onItemClick(View view, int position) {

        // Offline taps show the no-internet alert instead of playing.
        if (utilityClass.checkInternetConnection()) {
            if (playlists != null) {
                ((MusicActivity) context).setPlayerButtonStatus(position);
                ((MusicActivity) context).getUpdateList(playlists, true);
                ((MusicActivity) context).setBottomView(position);
                mRadioManager.playOrPause(playlists.get(position).getMediaUrl());
            }
        } else
            utilityClass.getAlertDialogWithSingleButtons(this, getString(R.string.no_internet));


    }
}
