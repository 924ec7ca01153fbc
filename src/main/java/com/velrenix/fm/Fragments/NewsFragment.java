/*
 * Fetches the news station list from the server and shows it in a three-column grid, with a
 * progress dialog while loading and a message when nothing comes back. It has no starting list of
 * its own: playlists stays null until a response sets it, and the grid has no adapter until then.
 * A tap while online updates MusicActivity's controls and list, then toggles playback of the
 * tapped entry's URL through the RadioManager given to getradioManager. The pending request is
 * cancelled when the fragment detaches.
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

public class NewsFragment extends Fragment implements RecyclerAdapterMusicList.ItemClickListener, DialogButtonPressResponse {

    private static final String TAG = MusicActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private RecyclerAdapterMusicList recyclerAdapter;
    private Context context;
    private TextView noRadioStation;
    private Dialog progressBar;
    private UtilityClass utilityClass;
    /**
     * Set only by the server response; it is null before that and after a response with no body.
     */
    private ArrayList<MediaMetaData> playlists;
    /**
     * The request in flight, which onDetach cancels.
     */
    private Call<ServerDataModel> call;
    private RadioManager mRadioManager;

    public NewsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment NewsFragment.
     */
    public static NewsFragment newInstance() {
        // No arguments are set; all content comes from the server.
        return new NewsFragment();
    }

    /**
     * Sets the player that onItemClick calls; it must be set before the first tap.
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
        noRadioStation = view.findViewById(R.id.no_radio_station);
        progressBar = utilityClass.getProgressDialog();
        // The request starts only when a progress dialog exists and is not already showing.
        if (progressBar != null && !progressBar.isShowing()) {
            progressBar.show();
            getDataFromServer();
        }
        // The callback runs on the main thread after onCreateView returns, so recyclerView is
        // assigned here before the response needs it.
        setupRecyclerView(view);

    }

    private void setupRecyclerView(View view) {
        // set up the RecyclerView
        try {
            recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.addItemDecoration(new GridSpacingItemDecorator(3, 2, true));
            // No adapter is attached here; one is attached only when the response brings a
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
        @GET("newstv.json")
        Call<ServerDataModel> onDataReceived();
    }

    private void getDataFromServer() {

        // Each fetch builds its own Retrofit instance and OkHttp client, with Gson parsing the
        // body.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstants.stationDataUrl("https://radio-data.example/")).addConverterFactory(GsonConverterFactory.create()).client(new OkHttpClient()).build();
        call = retrofit.create(ArtistPage.class).onDataReceived();
        call.enqueue(new Callback<ServerDataModel>() {
            @Override
            public void onResponse(Call<ServerDataModel> call, Response<ServerDataModel> response) {
                // Nothing is shown once the fragment has left its activity.
                if (!isAdded())
                    return;
                ServerDataModel model = response.body();
                // A null body from a non-success status sets playlists to null, which shows the
                // empty-station message.
                playlists = model != null ? model.getJsondata() : null;
                if (progressBar.isShowing())
                    progressBar.cancel();

                if (playlists == null || playlists.isEmpty()) {
                    noRadioStation.setVisibility(View.VISIBLE);
                    noRadioStation.setText(getContext().getString(R.string.no_radio_message));
                } else {
                    // Unlike MainFragment, this branch does not pass the loaded list to the
                    // activity; MusicActivity receives it only on a tap, with the flag true.
                    recyclerAdapter = new RecyclerAdapterMusicList(playlists, getContext());
                    recyclerAdapter.setClickListener(NewsFragment.this);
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
                // Shows the throwable's message and cause joined into one string.
                Toast.makeText(getContext(), t.getMessage() + t.getCause(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Offline taps show an alert instead, with this fragment as its listener.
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

    /**
     * Dialog callbacks do nothing; the alert needs only a listener.
     */
    @Override
    public void dialogOKPressed() {

    }

    @Override
    public void dialogOKButtonPressed() {

    }

    @Override
    public void dialogLeftButtonPressed() {

    }

    @Override
    public void dialogRightButtonPressed() {

    }
}
