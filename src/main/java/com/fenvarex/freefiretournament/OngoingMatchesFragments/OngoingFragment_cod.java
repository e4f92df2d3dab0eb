/*
 * Shows the selected game's ongoing matches. The view's creation works out the game's node, then
 * sets up two independent readers of the same node. A value listener only switches between the
 * list and the not-found layout. A FirebaseUI adapter, built once per view, fills the list rows.
 * Neither reader depends on the other having run first.
 */
package com.fenvarex.freefiretournament.OngoingMatchesFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.OnGoingMatchesListAdapter;
import com.fenvarex.freefiretournament.DataHolder.OnGoingMatchesDataHolder;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.TournamentSelection;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Ongoing matches of the tournament picked in selectionPref:TournamentSelection ("pubg",
 * "freefire" or "cod"), read from OnGoingMatches_<GAME>.
 */
public class OngoingFragment_cod extends Fragment {

    RecyclerView recyclerView;
    OnGoingMatchesListAdapter onGoingMatchesListAdapter;
    FirebaseDatabase firebaseDatabase;
    String onGoingMatchesNode;

    public OngoingFragment_cod() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ongoing_matches, container, false);

        // For example, a stored selection of "freefire" gives "OnGoingMatches_FreeFire", and no
        // stored selection gives "OnGoingMatches_COD".
        onGoingMatchesNode = "OnGoingMatches_" + TournamentSelection.selectedGame(view.getContext());

        firebaseDatabase = FirebaseDatabase.getInstance();
        recyclerView = view.findViewById(R.id.onGoingMatchesRecyclerView_OngoingFragment);

        // This listener changes visibility only; the adapter below supplies the rows.
        firebaseDatabase.getReference(onGoingMatchesNode).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // exists() is false both when the node is absent and when it has no children.
                if (snapshot.exists()) {
                    recyclerView.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.notFoundLayout_OngoingFragment).setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    view.findViewById(R.id.notFoundLayout_OngoingFragment).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Shown when the read is refused or fails; the visibility is left as it was.
                Toast.makeText(getActivity(), "Error Ongoing Matches List", Toast.LENGTH_SHORT).show();
            }
        });

        try {
            FirebaseRecyclerOptions<OnGoingMatchesDataHolder> options = new FirebaseRecyclerOptions.Builder<OnGoingMatchesDataHolder>()
                    .setQuery(firebaseDatabase.getReference(onGoingMatchesNode), OnGoingMatchesDataHolder.class)
                    .build();

            // Built once, with no item count, so unlike the results list it never has to be
            // rebuilt when the data changes.
            onGoingMatchesListAdapter = new OnGoingMatchesListAdapter(options);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            recyclerView.setAdapter(onGoingMatchesListAdapter);
            // Starts the adapter's own live query; the rows update as the node changes.
            onGoingMatchesListAdapter.startListening();
        } catch (Exception e) {
            // A failure while building the adapter leaves the list empty and is reported in a
            // toast.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return view;
    }
}
