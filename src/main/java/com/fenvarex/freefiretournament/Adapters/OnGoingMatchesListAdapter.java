package com.fenvarex.freefiretournament.Adapters;

import android.content.Intent;
import android.net.Uri;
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
 * Rows of OnGoingMatches_<GAME>. "Watch Live" opens the match's watchLink.
 */
public class OnGoingMatchesListAdapter extends FirebaseRecyclerAdapter<OnGoingMatchesDataHolder, OnGoingMatchesListAdapter.OnGoingMatchesListViewHolder> {

    public OnGoingMatchesListAdapter(@NonNull FirebaseRecyclerOptions<OnGoingMatchesDataHolder> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull OnGoingMatchesListViewHolder holder, int position, @NonNull OnGoingMatchesDataHolder model) {
        holder.matchTitleTv.setText(model.getMatchTitle());
        holder.matchDateTv.setText(model.getMatchDate());
        holder.matchTypeTv.setText("Type: " + model.getMatchType());
        holder.matchVersionTv.setText("Version: " + model.getMatchVersion());
        holder.matchMapTv.setText("Map: " + model.getMatchMap());
        holder.matchEntryFeeTv.setText("Entry Fee\n" + model.getMatchEntryFee());
        holder.matchPerKillTv.setText("Per Kill\n" + model.getMatchPerKill());
        holder.matchPrizePoolTv.setText("Prize Pool\n" + model.getMatchPrizePool());

        holder.watchLiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getWatchLink())));
            }
        });
    }

    @NonNull
    @Override
    public OnGoingMatchesListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View Root = LayoutInflater.from(parent.getContext()).inflate(R.layout.ongoing_match_item_layout, parent, false);
        return new OnGoingMatchesListViewHolder(Root);
    }

    public class OnGoingMatchesListViewHolder extends RecyclerView.ViewHolder {
        TextView matchTitleTv, matchDateTv, matchTypeTv, matchVersionTv, matchMapTv, matchEntryFeeTv, matchPerKillTv, matchPrizePoolTv, watchLiveBtn;

        public OnGoingMatchesListViewHolder(@NonNull View itemView) {
            super(itemView);
            matchTitleTv = itemView.findViewById(R.id.matchTitleTv_ongoingMatchItemLayout);
            matchDateTv = itemView.findViewById(R.id.matchDateTv_ongoingMatchItemLayout);
            matchTypeTv = itemView.findViewById(R.id.matchTypeTv_ongoingMatchItemLayout);
            matchVersionTv = itemView.findViewById(R.id.matchVersionTv_ongoingMatchItemLayout);
            matchMapTv = itemView.findViewById(R.id.matchMapTv_ongoingMatchItemLayout);
            matchEntryFeeTv = itemView.findViewById(R.id.matchEntryFeeTv_ongoingMatchItemLayout);
            matchPerKillTv = itemView.findViewById(R.id.matchPerKillTv_ongoingMatchItemLayout);
            matchPrizePoolTv = itemView.findViewById(R.id.matchPrizePoolTv_ongoingMatchItemLayout);
            watchLiveBtn = itemView.findViewById(R.id.watchLiveBtn_ongoingMatchItemLayout);
        }
    }
}
