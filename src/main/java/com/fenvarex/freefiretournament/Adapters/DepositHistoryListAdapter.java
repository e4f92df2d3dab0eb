/*
 * Shows deposit records from a Firebase query as rows of deposit_history_item_layout. The parent
 * adapter maps each position to a DepositHistoryDataHolder. onCreateViewHolder inflates a row
 * whose holder finds the amount, date and status views. onBindViewHolder fills them and colours
 * the status by its value.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.DepositHistoryDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

public class DepositHistoryListAdapter extends FirebaseRecyclerAdapter<DepositHistoryDataHolder, DepositHistoryListAdapter.DepositHistoryListViewHolder> {

    public DepositHistoryListAdapter(@NonNull FirebaseRecyclerOptions<DepositHistoryDataHolder> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull DepositHistoryListViewHolder holder, int position, @NonNull DepositHistoryDataHolder model) {
        // The amount is a String shown as stored, so "100" becomes "100 Coins".
        holder.depositAmountTv.setText(model.getDepositAmount() + " Coins");
        holder.depositDateTv.setText("Deposit Date: " + model.getDepositDate());

        // Only the exact text "Paid" gets the positive colour. "Pending", any other value or a
        // missing status gets the negative colour.
        if ("Paid".equals(model.getDepositStatus())) {
            holder.depositStatusTv.setTextColor(holder.itemView.getContext().getColor(R.color.btn_bg_color_positive));
        } else {
            holder.depositStatusTv.setTextColor(holder.itemView.getContext().getColor(R.color.btn_bg_color_negative));
        }
        holder.depositStatusTv.setText(model.getDepositStatus());
    }

    @NonNull
    @Override
    public DepositHistoryListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deposit_history_item_layout, parent, false);
        return new DepositHistoryListViewHolder(view);
    }

    /**
     * Looks up the three views once per inflated row, so rebinding during scrolling doesn't search
     * the view tree again.
     */
    public class DepositHistoryListViewHolder extends RecyclerView.ViewHolder {

        TextView depositAmountTv;
        TextView depositDateTv;
        TextView depositStatusTv;

        public DepositHistoryListViewHolder(@NonNull View itemView) {
            super(itemView);
            depositAmountTv = itemView.findViewById(R.id.depositAmountTv_depositHistoryItem);
            depositDateTv = itemView.findViewById(R.id.depositDateTv_depositHistoryItem);
            depositStatusTv = itemView.findViewById(R.id.depositStatusTv_depositHistoryItem);
        }
    }
}
