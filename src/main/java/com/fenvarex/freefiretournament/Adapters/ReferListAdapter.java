/*
 * Shows referred users from a Firebase query as rows of refer_list_item_layout. The parent adapter
 * maps each position to a ReferListDataHolder. onCreateViewHolder inflates a row whose holder
 * finds the number, reward and date views once, and onBindViewHolder copies the three strings in.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.ReferListDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

public class ReferListAdapter extends FirebaseRecyclerAdapter<ReferListDataHolder, ReferListAdapter.ReferListViewHolder> {

    public ReferListAdapter(@NonNull FirebaseRecyclerOptions<ReferListDataHolder> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull ReferListViewHolder holder, int position, @NonNull ReferListDataHolder model) {
        // The number and date are shown as stored with no label. Only the status gets a prefix and
        // appears after "Reward: ".
        holder.referralNumberTv.setText(model.getReferralNumber());
        holder.referralStatusTv.setText("Reward: " + model.getReferralStatus());
        holder.referralDateTv.setText(model.getReferralDate());
    }

    @NonNull
    @Override
    public ReferListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.refer_list_item_layout, parent, false);
        return new ReferListViewHolder(view);
    }

    /**
     * Holds the three text views found once per inflated row.
     */
    public class ReferListViewHolder extends RecyclerView.ViewHolder {

        TextView referralNumberTv;
        TextView referralStatusTv;
        TextView referralDateTv;

        public ReferListViewHolder(@NonNull View itemView) {
            super(itemView);
            referralNumberTv = itemView.findViewById(R.id.referralNumberTv_referListItem);
            referralStatusTv = itemView.findViewById(R.id.referralStatusTv_referListItem);
            referralDateTv = itemView.findViewById(R.id.referralDateTv_referListItem);
        }
    }
}
