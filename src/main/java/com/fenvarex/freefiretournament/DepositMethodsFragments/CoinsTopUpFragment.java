package com.fenvarex.freefiretournament.DepositMethodsFragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.fenvarex.freefiretournament.R;

/**
 * The top-up deposit method: the user contacts the admin on WhatsApp, pays, and the admin adds
 * the coins to the deposit balance.
 */
public class CoinsTopUpFragment extends Fragment {

    LinearLayout contactAdminBtn;
    SharedPreferences appControlPref;

    public CoinsTopUpFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_coins_top_up, container, false);

        appControlPref = getActivity().getSharedPreferences("appControlPref", Context.MODE_PRIVATE);
        contactAdminBtn = rootView.findViewById(R.id.contactAdminBtn_coinsTopUpFragment);

        contactAdminBtn.setOnClickListener(view -> {
            Intent contactAdminIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + appControlPref.getString("adminContact", "null")));
            startActivity(contactAdminIntent);
        });

        return rootView;
    }
}
