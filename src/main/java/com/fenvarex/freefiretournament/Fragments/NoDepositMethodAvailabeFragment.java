package com.fenvarex.freefiretournament.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenvarex.freefiretournament.R;

/**
 * Shown in the deposit page when no deposit method is available.
 */
public class NoDepositMethodAvailabeFragment extends Fragment {

    public NoDepositMethodAvailabeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_deposit_method_availabe, container, false);
    }
}
