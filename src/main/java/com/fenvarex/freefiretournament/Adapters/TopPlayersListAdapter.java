/*
 * Binds leaderboard records from a Firebase Realtime Database query into RecyclerView rows, one
 * row per record. FirebaseRecyclerAdapter hands each record to onBindViewHolder together with its
 * position. onCreateViewHolder inflates a row, and its holder looks up the five text views once.
 * onBindViewHolder fills those views and derives the rank from the position, so the rank order is
 * whatever order the query options deliver.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.TopPlayersDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

public class TopPlayersListAdapter extends FirebaseRecyclerAdapter<TopPlayersDataHolder, TopPlayersListAdapter.TopPlayersDataViewHolder> {

    public TopPlayersListAdapter(@NonNull FirebaseRecyclerOptions<TopPlayersDataHolder> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull TopPlayersDataViewHolder topPlayersDataViewHolder, int position, @NonNull TopPlayersDataHolder topPlayersDataHolder) {
        String userName = topPlayersDataHolder.getUserName();
        topPlayersDataViewHolder.playerNameTv.setText(userName);
        // The kill total is turned into text and every minus sign is removed from it, so a stored
        // total such as -12 is shown as 12.
        topPlayersDataViewHolder.killsTv.setText(String.valueOf(topPlayersDataHolder.getTotalKills()).replace("-", ""));
        topPlayersDataViewHolder.matchesTv.setText(String.valueOf(topPlayersDataHolder.getTotalMatchesPlayed()));
        topPlayersDataViewHolder.winningsTv.setText(String.valueOf(topPlayersDataHolder.getTotalWonCoins()));
        // The rank is 1-based and computed on each bind rather than read from the record: position
        // 0 shows "#1" and position 9 shows "#10".
        topPlayersDataViewHolder.rankNumberTv.setText(String.valueOf("#"+(position+1)));
    }

    @NonNull
    @Override
    public TopPlayersDataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout's params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_players_item_layout, parent,false);
        return new TopPlayersDataViewHolder(view);
    }

    public static class TopPlayersDataViewHolder extends RecyclerView.ViewHolder{

        TextView playerNameTv;
        TextView killsTv;
        TextView matchesTv;
        TextView winningsTv;
        TextView rankNumberTv;

        /**
         * Each view is looked up once when the holder is created, so later binds only set text.
         */
        public TopPlayersDataViewHolder(@NonNull View itemView) {
            super(itemView);
            rankNumberTv = itemView.findViewById(R.id.rankNumberTv_topPlayersItemLayout);
            playerNameTv = itemView.findViewById(R.id.playerNameTv_topPlayersItemLayout);
            killsTv = itemView.findViewById(R.id.playerKillsTv_topPlayersItemLayout);
            winningsTv = itemView.findViewById(R.id.playerWinningsTv_topPlayersItemLayout);
            matchesTv = itemView.findViewById(R.id.totalPlayedMatchesTv_topPlayersItemLayout);
        }
    }

}
