/*
 * Shows the selected game's upcoming matches in three lists: solo, duo and squad. The view's
 * creation works out the game's node, then attaches one value listener on the whole node. On each
 * change, that listener shows or hides each type's label and list, and the shared not-found
 * layout. Separately, three FirebaseUI adapters, one per type, each query their own child node.
 * getMatchesListOptions builds their queries. It reads firebaseDatabase and upcomingMatchesNode,
 * so it must run after both are set.
 */
package com.fenvarex.freefiretournament.UpComingMatchesFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.Adapters.UpcomingMatchesListAdapter;
import com.fenvarex.freefiretournament.DataHolder.OnGoingMatchesDataHolder;
import com.fenvarex.freefiretournament.R;
import com.fenvarex.freefiretournament.Util.TournamentSelection;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Upcoming matches of the tournament picked in selectionPref:TournamentSelection ("pubg",
 * "freefire" or "cod"), read from UpComingMatches_<GAME>/{SoloMatches,DuoMatches,SquadMatches}:
 * one list per match type.
 */
public class UpcomingFragment_cod extends Fragment {

    /**
     * One list per match type, in the same order as the SoloMatches, DuoMatches and SquadMatches
     * child nodes.
     */
    RecyclerView soloMatchesRecyclerView, duoMatchesRecyclerView, squadMatchesRecyclerView;
    UpcomingMatchesListAdapter soloMatchesListAdapter, duoMatchesListAdapter, squadMatchesListAdapter;
    FirebaseDatabase firebaseDatabase;
    /**
     * Base node of the selected game; each match type's list reads a child of it.
     */
    String upcomingMatchesNode;

    public UpcomingFragment_cod() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcoming_matches, container, false);

        // For example, a stored selection of "pubg" gives "UpComingMatches_PUBG".
        upcomingMatchesNode = "UpComingMatches_" + TournamentSelection.selectedGame(view.getContext());

        firebaseDatabase = FirebaseDatabase.getInstance();
        soloMatchesRecyclerView = view.findViewById(R.id.soloMatchesRecyclerView_UpcomingFragment);
        duoMatchesRecyclerView = view.findViewById(R.id.duoMatchesRecyclerView_UpcomingFragment);
        squadMatchesRecyclerView = view.findViewById(R.id.squadMatchesRecyclerView_UpcomingFragment);

        // Each type's label and list show only when that type has matches; the not-found view
        // shows when none has.
        firebaseDatabase.getReference(upcomingMatchesNode).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing child node gives false, which hides that type's label and list.
                boolean hasSoloMatches = snapshot.child("SoloMatches").exists();
                boolean hasDuoMatches = snapshot.child("DuoMatches").exists();
                boolean hasSquadMatches = snapshot.child("SquadMatches").exists();

                soloMatchesRecyclerView.setVisibility(hasSoloMatches ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.soloMatchesLabel_UpcomingFragment).setVisibility(hasSoloMatches ? View.VISIBLE : View.GONE);
                duoMatchesRecyclerView.setVisibility(hasDuoMatches ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.duoMatchesLabel_UpcomingFragment).setVisibility(hasDuoMatches ? View.VISIBLE : View.GONE);
                squadMatchesRecyclerView.setVisibility(hasSquadMatches ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.squadMatchesLabel_UpcomingFragment).setVisibility(hasSquadMatches ? View.VISIBLE : View.GONE);

                // The not-found layout appears only when all three types are false; one type with
                // matches is enough to hide it.
                if (hasSoloMatches || hasDuoMatches || hasSquadMatches) {
                    view.findViewById(R.id.notFoundLayout_UpcomingFragment).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.notFoundLayout_UpcomingFragment).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Shown when the read is refused or fails; the visibility is left unchanged.
                Toast.makeText(getActivity(), "Error Upcoming Matches List", Toast.LENGTH_SHORT).show();
            }
        });

        // The three setups run in order, so an exception in one leaves the later lists without an
        // adapter and is reported in a toast.
        try {
            // Rows are read with OnGoingMatchesDataHolder, the same record class the ongoing list
            // uses.
            soloMatchesListAdapter = new UpcomingMatchesListAdapter(getMatchesListOptions("SoloMatches"));
            soloMatchesRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            soloMatchesRecyclerView.setAdapter(soloMatchesListAdapter);
            // Each adapter listens on its own child node, independent of the visibility listener
            // above.
            soloMatchesListAdapter.startListening();

            duoMatchesListAdapter = new UpcomingMatchesListAdapter(getMatchesListOptions("DuoMatches"));
            duoMatchesRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            duoMatchesRecyclerView.setAdapter(duoMatchesListAdapter);
            duoMatchesListAdapter.startListening();

            squadMatchesListAdapter = new UpcomingMatchesListAdapter(getMatchesListOptions("SquadMatches"));
            squadMatchesRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            squadMatchesRecyclerView.setAdapter(squadMatchesListAdapter);
            squadMatchesListAdapter.startListening();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    /**
     * For example, "SoloMatches" with the PUBG selection queries UpComingMatches_PUBG/SoloMatches;
     * both fields must already be set by onCreateView.
     */
    private FirebaseRecyclerOptions<OnGoingMatchesDataHolder> getMatchesListOptions(String matchTypeNode) {
        return new FirebaseRecyclerOptions.Builder<OnGoingMatchesDataHolder>()
                .setQuery(firebaseDatabase.getReference(upcomingMatchesNode).child(matchTypeNode), OnGoingMatchesDataHolder.class)
                .build();
    }
}
