/*
 * Fetches a list of stations as JSON over HTTP with Retrofit and shows it in a three-column grid.
 * initView shows the progress dialog and starts the request, then prepares the grid without an
 * adapter. The async callback fills playlists, closes the dialog, and either attaches the adapter
 * or shows the empty message. call is kept so onDetach can cancel it, and both callbacks return
 * early once the fragment is no longer added. A click passes the position to MusicActivity and the
 * stream URL to the RadioManager set by getradioManager.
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

public class SpiritualFragment extends Fragment implements RecyclerAdapterMusicList.ItemClickListener,
        DialogButtonPressResponse {

    /**
     * Uses the activity's simple name, not this class's.
     */
    private static final String TAG = MusicActivity.class.getSimpleName();
    private Context context;
    private TextView noRadioStation;
    private RecyclerView recyclerView;
    private RecyclerAdapterMusicList recyclerAdapter;
    private ArrayList<MediaMetaData> playlists;
    /**
     * The request in flight or finished, kept so onDetach can cancel it.
     */
    private Call<ServerDataModel> call;
    private Dialog progressBar;
    private RadioManager mRadioManager;
    private UtilityClass utilityClass;


    public static SpiritualFragment newInstance() {
        return new SpiritualFragment();
    }

    public void getradioManager(RadioManager mRadioManager) {
        this.mRadioManager = mRadioManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // The fetch starts only if the dialog exists and is not already showing, so a null dialog
        // means no request is made.
        if (progressBar != null && !progressBar.isShowing()) {
            progressBar.show();
            getDataFromServer();
        }
        // Runs right after enqueue; the response arrives later on the main thread, by which time
        // recyclerView has been set.
        setupRecyclerView(view);
    }

    private void setupRecyclerView(View view) {
        try {
            recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.addItemDecoration(new GridSpacingItemDecorator(3, 2, true));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrofit turns this into a GET of spiritual.json relative to the base URL built in
     * getDataFromServer.
     */
    interface ArtistPage {
        @GET("spiritual.json")
        Call<ServerDataModel> onDataReceived();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // A request still under way is cancelled, so it no longer holds this fragment.
        if (call != null)
            call.cancel();

    }

    private void getDataFromServer() {
        // A new Retrofit and OkHttpClient are built for each fetch; the base URL is whatever
        // AppConstants.stationDataUrl returns for the given root, and Gson maps the body into
        // ServerDataModel.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConstants.stationDataUrl("https://raw.githubusercontent.com/example-user/example-repo/master/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient())
                .build();

        // Assigned before enqueue so that onDetach can cancel it from this point on.
        call = retrofit.create(ArtistPage.class).onDataReceived();
        call.enqueue(new Callback<ServerDataModel>() {
            @Override
            public void onResponse(Call<ServerDataModel> call, Response<ServerDataModel> response) {
                // Nothing is shown once the fragment has left its activity.
                if (!isAdded())
                    return;
                // body() is null for a non-2xx response, which leads to the empty message below.
                ServerDataModel serverDataModel = response.body();
                playlists = serverDataModel != null ? serverDataModel.getJsondata() : null;
                // Closed on success and on an empty result alike, before the grid or message is
                // shown.
                if (progressBar.isShowing())
                    progressBar.cancel();
                if (playlists != null && !playlists.isEmpty()) {
                    recyclerAdapter = new RecyclerAdapterMusicList(playlists, getContext());
                    recyclerAdapter.setClickListener(SpiritualFragment.this);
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
                // Joins the message and the cause directly, so a message of "timeout" with no
                // cause shows as "timeoutnull".
                Toast.makeText(getContext(), t.getMessage() + t.getCause(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        if (utilityClass.checkInternetConnection()) {
            // playlists only becomes non-null in onResponse, and the adapter that delivers clicks
            // is attached there too.
            if (playlists != null) {
                ((MusicActivity) context).setPlayerButtonStatus(position);
                ((MusicActivity) context).getUpdateList(playlists, true);
                ((MusicActivity) context).setBottomView(position);
                // Plays the stream URL taken from the server data at the tapped position.
                mRadioManager.playOrPause(playlists.get(position).getMediaUrl());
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
