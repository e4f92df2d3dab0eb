package com.fenvarex.freefiretournament.LudoKingTournaments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenvarex.freefiretournament.R;

/**
 * How-to-play page of the Ludo section: static steps from creating a challenge to claiming the
 * win, all in its layout.
 */
public class HowToPlayFragment extends Fragment {

    public HowToPlayFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_how_to_play, container, false);
    }
}
