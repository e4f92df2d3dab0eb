/*
 * Lists the match results of the selected game in a RecyclerView. When the view is created, it
 * works out the game and its results node, then attaches a listener that stays registered. Each
 * change either hides the list and shows the not-found layout, or stops the current adapter and
 * builds a new game-specific adapter. The new adapter gets the current number of results and
 * starts listening. The adapter field is shared state between these rebuilds.
 */
package com.fenvarex.freefiretournament.MatchResultsFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.MatchResultRecordListAdapter_cod;
import com.fenvarex.freefiretournament.Adapters.MatchResultRecordListAdapter_freefire;
import com.fenvarex.freefiretournament.Adapters.MatchResultRecordListAdapter_pubg;
import com.fenvarex.freefiretournament.DataHolder.MatchResultsRecordDataHolder;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.TournamentSelection;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Match results of the tournament picked in selectionPref:TournamentSelection ("pubg",
 * "freefire" or "cod"), read from MatchResults_<GAME> into that game's
 * MatchResultRecordListAdapter, which numbers the rows down from the total count.
 */
public class ResultsFragment_cod extends Fragment {

    RecyclerView recyclerView;
    /**
     * Wildcard view-holder type, because the concrete adapter class depends on the game and is
     * chosen at run time.
     */
    FirebaseRecyclerAdapter<MatchResultsRecordDataHolder, ?> matchResultRecordListAdapter;
    FirebaseDatabase firebaseDatabase;
    /**
     * "PUBG", "FreeFire" or "COD", as returned by TournamentSelection.selectedGame.
     */
    String selectedGame;
    String matchResultsNode;

    public ResultsFragment_cod() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_results, container, false);

        selectedGame = TournamentSelection.selectedGame(view.getContext());
        // For example, a stored selection of "pubg" gives "MatchResults_PUBG".
        matchResultsNode = "MatchResults_" + selectedGame;

        firebaseDatabase = FirebaseDatabase.getInstance();
        recyclerView = view.findViewById(R.id.matchResultsRecyclerView_ResultsFragment);

        // The adapters number their rows from the total, so the count is read before the list
        // is built, and the list is built again whenever the results change.
        firebaseDatabase.getReference(matchResultsNode).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing or empty node counts as no results, and the method returns before any
                // adapter is built.
                if (!snapshot.exists()) {
                    recyclerView.setVisibility(View.GONE);
                    view.findViewById(R.id.notFoundLayout_ResultsFragment).setVisibility(View.VISIBLE);
                    return;
                }
                // Stops the previous adapter before it is replaced, so only the newest adapter
                // keeps reading the node.
                if (matchResultRecordListAdapter != null) {
                    matchResultRecordListAdapter.stopListening();
                }
                recyclerView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.notFoundLayout_ResultsFragment).setVisibility(View.GONE);

                // Counts only the node's direct children; with 5 result records this is 5, and the
                // number is fixed into the adapter until the next change rebuilds it.
                int totalMatchResultCount = (int) snapshot.getChildrenCount();
                try {
                    FirebaseRecyclerOptions<MatchResultsRecordDataHolder> options = new FirebaseRecyclerOptions.Builder<MatchResultsRecordDataHolder>()
                            .setQuery(firebaseDatabase.getReference(matchResultsNode), MatchResultsRecordDataHolder.class)
                            .build();

                    // The case labels must match TournamentSelection's return values exactly;
                    // "COD" and any other value fall to the COD adapter.
                    switch (selectedGame) {
                        case "PUBG":
                            matchResultRecordListAdapter = new MatchResultRecordListAdapter_pubg(options, totalMatchResultCount);
                            break;
                        case "FreeFire":
                            matchResultRecordListAdapter = new MatchResultRecordListAdapter_freefire(options, totalMatchResultCount);
                            break;
                        default:
                            matchResultRecordListAdapter = new MatchResultRecordListAdapter_cod(options, totalMatchResultCount);
                    }
                    // A new layout manager is set on each rebuild along with the new adapter.
                    recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
                    recyclerView.setAdapter(matchResultRecordListAdapter);
                    // Rows load only after startListening; without this call the list stays empty.
                    matchResultRecordListAdapter.startListening();
                } catch (Exception e) {
                    // Any failure while building the adapter is shown to the user as a toast
                    // instead of being thrown.
                    Toast.makeText(view.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Runs when the read is refused or fails; the list keeps whatever state it already
                // has.
                Toast.makeText(view.getContext(), "Error Match Results List", Toast.LENGTH_SHORT).show();
            }
        });

        return view;
    }
}
