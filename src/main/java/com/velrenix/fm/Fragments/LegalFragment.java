/*
 * Builds the legal screen in code as one TextView holding the legal_text string, with no layout
 * file.
 */
package com.velrenix.fm.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrenix.fm.R;

/**
 * Shows the legal notice.
 */
public class LegalFragment extends Fragment {

    public static LegalFragment newInstance() {
        return new LegalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getContext());
        // setPadding takes raw pixels, so the 32 is not scaled by screen density.
        text.setPadding(32, 32, 32, 32);
        text.setText(R.string.legal_text);
        return text;
    }
}
