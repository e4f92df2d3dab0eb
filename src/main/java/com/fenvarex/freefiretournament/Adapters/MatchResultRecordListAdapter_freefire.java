/*
 * Fills a Firebase-backed list of match result records, one row per player showing name, kills and
 * winnings, with a "#n" label that counts down from a total given at construction.
 * onCreateViewHolder inflates each row and its holder caches the views. onBindViewHolder writes
 * the model's values into them. One toggle field, shared across all binds, alternates a white or
 * light gray card with a left or right slide-in animation.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.MatchResultsRecordDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

public class MatchResultRecordListAdapter_freefire extends FirebaseRecyclerAdapter<MatchResultsRecordDataHolder, MatchResultRecordListAdapter_freefire.MatchResultRecordListViewHolder> {
    /**
     * Adapter-wide toggle flipped on each bind, so the shade depends on the sequence of bind
     * calls, not on the item's position. The initial 1 gives the first bound row a white card.
     */
    int backGroundCode = 1;
    /**
     * Result number given to the row at position 0; each later row gets one less.
     */
    int totalMatchResultCount = 0;

    public MatchResultRecordListAdapter_freefire(@NonNull FirebaseRecyclerOptions<MatchResultsRecordDataHolder> options, int totalMatchResultCount) {
        super(options);
        this.totalMatchResultCount = totalMatchResultCount;

    }

    @Override
    protected void onBindViewHolder(@NonNull MatchResultRecordListViewHolder holder, int position, @NonNull MatchResultsRecordDataHolder model) {
        holder.playerNameTv.setText(model.getPlayerName());
        holder.playerKillsTv.setText(String.valueOf(model.getPlayerKills()));
        holder.playerWinningTv.setText(String.valueOf(model.getPlayerWinnings()));
        // Derived by subtracting the position from the total. For example, a total of 7 labels
        // position 0 as "#7" and position 6 as "#1".
        int resultNumber = totalMatchResultCount - position;
        holder.matchResultNumberTv.setText("#" + String.valueOf(resultNumber));
        // Alternate card background and slide-in direction between bound items
        if (backGroundCode == 1) {
            // Each branch sets the toggle to the other value, so it stays at 0 or 1 and one of the
            // two branches always runs.
            backGroundCode = 0;
            holder.matchResultCardLayout.setBackgroundColor(Color.WHITE);
            holder.itemView.setAnimation(AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.left_to_right_anim));
        } else if (backGroundCode == 0) {
            holder.matchResultCardLayout.setBackgroundColor(Color.LTGRAY);
            backGroundCode = 1;
            holder.itemView.setAnimation(AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.right_to_left_anim));
        }

    }

    @NonNull
    @Override
    public MatchResultRecordListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View Root = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_results_item_layout, parent, false);
        return new MatchResultRecordListViewHolder(Root);
    }

    /**
     * Caches the card layout and the four text views found by id in the inflated row, so binding
     * does no further lookups.
     */
    public class MatchResultRecordListViewHolder extends RecyclerView.ViewHolder {
        TextView matchResultNumberTv, playerNameTv, playerKillsTv, playerWinningTv;
        LinearLayout matchResultCardLayout;

        public MatchResultRecordListViewHolder(@NonNull View itemView) {
            super(itemView);
            matchResultCardLayout = itemView.findViewById(R.id.matchResultCardLayout_matchResultItemLayout);
            matchResultNumberTv = itemView.findViewById(R.id.resultNumberTv_matchResultItemLayout);
            playerNameTv = itemView.findViewById(R.id.playerNameTv_matchResultItemLayout);
            playerKillsTv = itemView.findViewById(R.id.playerKillsTv_matchResultItemLayout);
            playerWinningTv = itemView.findViewById(R.id.playerWinningsTv_matchResultItemLayout);
        }
    }
}
