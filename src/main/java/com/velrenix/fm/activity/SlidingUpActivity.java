/*
 * Lists the stations its caller passes in and returns the user's choice. It is meant to be started
 * for a result, and a tap sends back only the row index, so the caller must look up the station in
 * the same list it sent.
 */
package com.velrenix.fm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velrenix.fm.Adapter.RecyclerAdapterSlidingActivity;
import com.velrenix.fm.Custom.SimpleDividerItemDecoration;
import com.velrenix.fm.R;

/**
 * The station list of the player panel. It shows the "mediaList" it is given, and a tapped row
 * finishes it with RESULT_OK and that row's "position".
 */
public class SlidingUpActivity extends AppCompatActivity implements RecyclerAdapterSlidingActivity.ItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_artists);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        // The list arrives as a parcelable ArrayList extra under "mediaList"; an intent without
        // that extra hands the adapter null.
        RecyclerAdapterSlidingActivity adapter = new RecyclerAdapterSlidingActivity(getIntent().getParcelableArrayListExtra("mediaList"), this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        setResult(RESULT_OK, new Intent().putExtra("position", position));
        // finish comes after setResult so that the result reaches the caller.
        finish();
    }
}
