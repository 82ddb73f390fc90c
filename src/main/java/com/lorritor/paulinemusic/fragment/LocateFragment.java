/*
 * Inflates the static fragment_locate layout; no data is loaded.
 */
package com.lorritor.paulinemusic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorritor.paulinemusic.R;

/**
 * Shows the store's location (text from the string resources).
 */
public class LocateFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The false lets the fragment manager attach the view to container itself.
        return inflater.inflate(R.layout.fragment_locate, container, false);
    }
}
