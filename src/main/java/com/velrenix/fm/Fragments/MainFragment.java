/*
 * Shows radio stations in a three-column grid, first from a list passed in the fragment arguments
 * and then from a list fetched from the server. Building the view shows a progress dialog, starts
 * an asynchronous request and sets up the grid. When the response arrives, a new adapter is
 * swapped in, MusicActivity is given the list, and the empty-station message is shown or hidden.
 * Tapping a cell while online updates the activity's player controls and asks the RadioManager to
 * play or pause that entry's media URL.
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MainFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainFragment extends Fragment implements RecyclerAdapterMusicList.ItemClickListener, DialogButtonPressResponse {

    private static final String TAG = MusicActivity.class.getSimpleName();

    /**
     * Bundle key under which newInstance stores the initial station list and onCreate reads it
     * back.
     */
    private static final String ARG_PARAM1 = "medialist";
    private static final String ARG_PARAM2 = "radiomanager";

    private RecyclerView recyclerView;
    private Context context;
    private TextView noRadioStation;
    private Dialog progressBar;
    private UtilityClass utilityClass;
    private boolean first = false;

    /**
     * The list that both the adapter and onItemClick index into. It starts as the argument list
     * and is replaced wholesale by the server response.
     */
    private ArrayList<MediaMetaData> playlists;
    /**
     * The request in flight, kept so onDetach can cancel it.
     */
    private Call<ServerDataModel> call;
    private RadioManager mRadioManager;
    private RecyclerAdapterMusicList recyclerAdapter;

    public MainFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment holding the given media list.
     *
     * @return A new instance of fragment MainFragment.
     */


    public static MainFragment newInstance(ArrayList<MediaMetaData> playlists, RadioManager mRadioManager) {
        // Only the list goes into the arguments; the radio manager reaches the fragment through
        // getradioManager instead.
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM1, playlists);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The list is read back from the arguments here because fragment arguments survive
            // re-creation of the fragment.
            playlists = getArguments().getParcelableArrayList(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Kept for the casts to MusicActivity in onItemClick and in the response callback.
        context = getContext();
        initView(view);
        return view;
    }

    private void initView(View view) {

        utilityClass = new UtilityClass(getActivity());
        noRadioStation = view.findViewById(R.id.no_radio_station);
        progressBar = utilityClass.getProgressDialog();
        // The fetch starts only when a progress dialog exists and is not already showing, so a
        // dialog that is still up does not start a second request.
        if (progressBar != null && !progressBar.isShowing()) {
            progressBar.show();
            getDataFromServer();
        }
        // The request is asynchronous and its callback runs on the main thread after this method
        // returns, so recyclerView is already assigned when the callback uses it.
        setupRecyclerView(view);

    }

    /**
     * Sets the player that onItemClick uses; it must be set before the first tap.
     */
    public void getradioManager(RadioManager mRadioManager) {
        this.mRadioManager = mRadioManager;
    }

    private void setupRecyclerView(View view) {
        // set up the RecyclerView
        try {
            recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.addItemDecoration(new GridSpacingItemDecorator(3, 2, true));
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            // An adapter is attached only for a non-empty list. Any exception in this block is
            // printed and swallowed, which leaves the grid without an adapter until the server
            // response sets one.
            if (playlists.size() > 0) {
                recyclerAdapter = new RecyclerAdapterMusicList(playlists, getContext());
                recyclerAdapter.setClickListener(this);
                recyclerView.setAdapter(recyclerAdapter);

            }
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


    @Override
    public void onItemClick(View view, int position) {

        // Without a connection no playback starts. The alert uses this fragment as its listener,
        // and its dialog callbacks do nothing.
        if (utilityClass.checkInternetConnection()) {
            if (playlists != null) {
                try {
                    // The activity is updated first (button state, its copy of the list with the
                    // flag true, and the bottom view), then playback is toggled. A tap on position
                    // 2 plays the URL of playlists entry 2. Exceptions from the casts or the
                    // lookup are printed and the tap is dropped.
                    first = true;
                    ((MusicActivity) context).setPlayerButtonStatus(position);
                    ((MusicActivity) context).getUpdateList(playlists,true);
                    ((MusicActivity) context).setBottomView(position);
                    mRadioManager.playOrPause(playlists.get(position).getMediaUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else
            utilityClass.getAlertDialogWithSingleButtons(this, getString(R.string.no_internet));
    }

    //=========================Get radio station data from server===============================


    interface HomePage {
        @GET("shoutcasts.json")
        Call<ServerDataModel> onDataReceived();
    }

    private void getDataFromServer() {

        // A new Retrofit instance and OkHttp client are built for each fetch, and Gson turns the
        // JSON body into a ServerDataModel.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstants.stationDataUrl("https://radio-data.example/")).addConverterFactory(GsonConverterFactory.create()).client(new OkHttpClient()).build();
        call = retrofit.create(HomePage.class).onDataReceived();
        call.enqueue(new Callback<ServerDataModel>() {
            @Override
            public void onResponse(Call<ServerDataModel> call, Response<ServerDataModel> response) {
                // Nothing is shown once the fragment has left its activity.
                if (!isAdded())
                    return;
                // body() is null for a non-success HTTP status, which leads to the same
                // empty-station message as an empty list.
                ServerDataModel model = response.body();
                playlists = model != null ? model.getJsondata() : null;
                if (progressBar.isShowing())
                    progressBar.cancel();
                if (playlists == null || playlists.isEmpty()) {
                    noRadioStation.setVisibility(View.VISIBLE);
                    noRadioStation.setText(getContext().getString(R.string.no_radio_message));
                } else {
                    // The fresh adapter replaces any adapter built from the argument list, and the
                    // activity receives the same list with the flag false.
                    recyclerAdapter = new RecyclerAdapterMusicList(playlists, getContext());
                    recyclerAdapter.setClickListener(MainFragment.this);
                    recyclerView.setAdapter(recyclerAdapter);
                    ((MusicActivity) context).getUpdateList(playlists, false);
                    noRadioStation.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ServerDataModel> call, Throwable t) {
                if (!isAdded())
                    return;
                if (progressBar.isShowing())
                    progressBar.cancel();
                Toast.makeText(getContext(), t.getMessage() + t.getCause(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * The four dialog callbacks are empty; the no-internet alert only needs a listener to pass.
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
}
