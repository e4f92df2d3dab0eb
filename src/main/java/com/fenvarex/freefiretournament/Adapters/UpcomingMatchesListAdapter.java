/*
 * Binds match records from a Firebase query into rows whose layout is chosen per adapter. The
 * public constructor uses upcoming_match_item_layout, while the package-private one lets a
 * subclass pass another layout. Any such layout must contain all eight matchItemLayout text views,
 * because the holder looks each one up and onBindViewHolder writes to each. The title and date are
 * shown bare; the other six fields get labels.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.OnGoingMatchesDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

/**
 * Rows of UpComingMatches_<GAME>/<Solo|Duo|Squad>Matches. An upcoming match carries the same keys
 * as an ongoing one (no watchLink yet), so it is read into OnGoingMatchesDataHolder.
 * OnGoingMatchesListAdapter shows the same rows with its own item layout.
 */
public class UpcomingMatchesListAdapter extends FirebaseRecyclerAdapter<OnGoingMatchesDataHolder, UpcomingMatchesListAdapter.UpcomingMatchesListViewHolder> {

    /**
     * Layout resource inflated for every row. It is set once in the constructor and read in
     * onCreateViewHolder.
     */
    int itemLayout;

    public UpcomingMatchesListAdapter(@NonNull FirebaseRecyclerOptions<OnGoingMatchesDataHolder> options) {
        this(options, R.layout.upcoming_match_item_layout);
    }

    /**
     * Package-private, so only classes in this package, such as OnGoingMatchesListAdapter, can
     * choose the row layout.
     */
    UpcomingMatchesListAdapter(@NonNull FirebaseRecyclerOptions<OnGoingMatchesDataHolder> options, int itemLayout) {
        super(options);
        this.itemLayout = itemLayout;
    }

    @Override
    protected void onBindViewHolder(@NonNull UpcomingMatchesListViewHolder holder, int position, @NonNull OnGoingMatchesDataHolder model) {
        holder.matchTitleTv.setText(model.getMatchTitle());
        holder.matchDateTv.setText(model.getMatchDate());
        // Type, version and map get their label on the same line. The three money fields below put
        // the label above the value with a newline, so an entry fee of 20 shows as "Entry
        // Fee\n20".
        holder.matchTypeTv.setText("Type: " + model.getMatchType());
        holder.matchVersionTv.setText("Version: " + model.getMatchVersion());
        holder.matchMapTv.setText("Map: " + model.getMatchMap());
        holder.matchEntryFeeTv.setText("Entry Fee\n" + model.getMatchEntryFee());
        holder.matchPerKillTv.setText("Per Kill\n" + model.getMatchPerKill());
        holder.matchPrizePoolTv.setText("Prize Pool\n" + model.getMatchPrizePool());
    }

    @NonNull
    @Override
    public UpcomingMatchesListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed so the root's layout params apply.
        View Root = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        return new UpcomingMatchesListViewHolder(Root);
    }

    public class UpcomingMatchesListViewHolder extends RecyclerView.ViewHolder {
        TextView matchTitleTv, matchDateTv, matchTypeTv, matchVersionTv, matchMapTv, matchEntryFeeTv, matchPerKillTv, matchPrizePoolTv;

        /**
         * Finds all eight views in whatever layout itemLayout named. A view missing from that
         * layout leaves its field null.
         */
        public UpcomingMatchesListViewHolder(@NonNull View itemView) {
            super(itemView);
            matchTitleTv = itemView.findViewById(R.id.matchTitleTv_matchItemLayout);
            matchDateTv = itemView.findViewById(R.id.matchDateTv_matchItemLayout);
            matchTypeTv = itemView.findViewById(R.id.matchTypeTv_matchItemLayout);
            matchVersionTv = itemView.findViewById(R.id.matchVersionTv_matchItemLayout);
            matchMapTv = itemView.findViewById(R.id.matchMapTv_matchItemLayout);
            matchEntryFeeTv = itemView.findViewById(R.id.matchEntryFeeTv_matchItemLayout);
            matchPerKillTv = itemView.findViewById(R.id.matchPerKillTv_matchItemLayout);
            matchPrizePoolTv = itemView.findViewById(R.id.matchPrizePoolTv_matchItemLayout);
        }
    }
}
