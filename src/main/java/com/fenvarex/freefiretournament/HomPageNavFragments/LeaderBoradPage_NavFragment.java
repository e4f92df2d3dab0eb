/*
 * Shows a leaderboard of up to 20 accounts in a scrolling list. When the view is created,
 * checkTopPlayersList builds a realtime database query on the Accounts node sorted by totalKills,
 * wraps it in FirebaseUI recycler options, attaches the adapter and starts listening.
 * onDestroyView stops listening, so the adapter follows the query only while the view exists.
 */
package com.fenvarex.freefiretournament.HomPageNavFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.TopPlayersListAdapter;
import com.fenvarex.freefiretournament.DataHolder.TopPlayersDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

public class LeaderBoradPage_NavFragment extends Fragment {

    RecyclerView recyclerView;
    FirebaseDatabase firebaseDatabase;
    Query databaseReference;
    TopPlayersListAdapter topPlayersListAdapter;


    public LeaderBoradPage_NavFragment() {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       View rootView = inflater.inflate(R.layout.fragment_leader_borad_page__nav, container, false);


        recyclerView = rootView.findViewById(R.id.topPlayerRecyclerView_HomePage);

        checkTopPlayersList();



        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter stays null if checkTopPlayersList threw before creating it, so this check
        // keeps teardown from failing in that case.
        if (topPlayersListAdapter != null) {
            topPlayersListAdapter.stopListening();
        }
    }

    private void checkTopPlayersList() {
        try {
                firebaseDatabase = FirebaseDatabase.getInstance();
                // orderByChild sorts ascending, so limitToFirst(20) keeps the 20 accounts with the
                // smallest totalKills values; the profile screen strips a minus sign from
                // totalKills before showing it.
                databaseReference = firebaseDatabase.getReference("Accounts").orderByChild("totalKills").limitToFirst(20);


                FirebaseRecyclerOptions<TopPlayersDataHolder> options = new FirebaseRecyclerOptions.Builder<TopPlayersDataHolder>()
                        .setQuery(databaseReference, TopPlayersDataHolder.class)
                        .build();

                topPlayersListAdapter = new TopPlayersListAdapter(options);

                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(topPlayersListAdapter);

                // The adapter shows no rows until startListening runs; after that it follows
                // changes to the query until onDestroyView stops it.
                topPlayersListAdapter.startListening();


        } catch (Exception e) {
            // Any exception from building the query or wiring the list ends setup here and shows
            // its message as a toast; the list then shows no rows.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
