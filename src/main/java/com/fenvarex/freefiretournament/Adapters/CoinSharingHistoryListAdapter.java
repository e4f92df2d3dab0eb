/*
 * Binds each coin-transfer record from a Firebase query into a row of
 * coin_sharing_history_item_layout. FirebaseRecyclerAdapter supplies the model for each position
 * from the options given to the constructor. onCreateViewHolder inflates a row, the view holder
 * finds its four text views once, and onBindViewHolder fills them. The type label is coloured by
 * direction, so one layout serves both sides of a transfer.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.CoinSharingHistoryDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

public class CoinSharingHistoryListAdapter extends FirebaseRecyclerAdapter<CoinSharingHistoryDataHolder, CoinSharingHistoryListAdapter.CoinSharingHistoryListViewHolder> {

    public CoinSharingHistoryListAdapter(@NonNull FirebaseRecyclerOptions<CoinSharingHistoryDataHolder> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull CoinSharingHistoryListViewHolder holder, int position, @NonNull CoinSharingHistoryDataHolder model) {
        // sharedCoins is a String and is shown as stored, so "50" becomes "50 Coins".
        holder.sharedCoinsTv.setText(model.getSharedCoins() + " Coins");
        holder.sharingDateTv.setText("Date: " + model.getSharingDate());

        // The sender sees "Sent" and whom to; the receiver sees "Received" and from whom.
        if ("Sent".equals(model.getSharingType())) {
            holder.sharingNumberTv.setText("Sent To: " + model.getReceiverNumber());
            holder.sharingTypeTv.setTextColor(holder.itemView.getContext().getColor(R.color.btn_bg_color_negative));
        } else {
            // Any sharingType other than exactly "Sent" lands here and is shown as received with
            // the sender's number, including a null type or a different case such as "sent".
            holder.sharingNumberTv.setText("Received From: " + model.getSenderNumber());
            holder.sharingTypeTv.setTextColor(holder.itemView.getContext().getColor(R.color.btn_bg_color_positive));
        }
        // The label text is set after its colour; the label shows sharingType exactly as stored.
        holder.sharingTypeTv.setText(model.getSharingType());
    }

    @NonNull
    @Override
    public CoinSharingHistoryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the row; the parent is
        // still passed so the layout's own layout params are kept.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coin_sharing_history_item_layout, parent, false);
        return new CoinSharingHistoryListViewHolder(view);
    }

    public class CoinSharingHistoryListViewHolder extends RecyclerView.ViewHolder {

        TextView sharedCoinsTv;
        TextView sharingNumberTv;
        TextView sharingDateTv;
        TextView sharingTypeTv;

        public CoinSharingHistoryListViewHolder(@NonNull View itemView) {
            super(itemView);
            sharedCoinsTv = itemView.findViewById(R.id.sharedCoinsTv_coinSharingItem);
            sharingNumberTv = itemView.findViewById(R.id.sharingNumberTv_coinSharingItem);
            sharingDateTv = itemView.findViewById(R.id.sharingDateTv_coinSharingItem);
            sharingTypeTv = itemView.findViewById(R.id.sharingTypeTv_coinSharingItem);
        }
    }
}
