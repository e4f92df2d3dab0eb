/*
 * Shows a Firebase-backed list of match rules, one text row per rule. Each inflated row's holder
 * keeps its single text view, and binding only copies the model's rule text into it.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.MatchRulesListDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

public class MatchRulesListAdapter extends FirebaseRecyclerAdapter<MatchRulesListDataHolder, MatchRulesListAdapter.MatchRulesListViewHolder> {
    public MatchRulesListAdapter(@NonNull FirebaseRecyclerOptions<MatchRulesListDataHolder> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull MatchRulesListViewHolder holder, int position, @NonNull MatchRulesListDataHolder model) {
        // The view is overwritten on every bind, so a recycled row never keeps a previous rule's
        // text.
        holder.ruleTv.setText(model.getRuleText());
    }

    @NonNull
    @Override
    public MatchRulesListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the rule row with attachToRoot false, since RecyclerView attaches the view
        // itself.
        View Root = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_rules_item_layout, parent, false);
        return new MatchRulesListViewHolder(Root);
    }

    /**
     * Holds the one text view of a rule row, looked up by id once per inflated row.
     */
    public class MatchRulesListViewHolder extends RecyclerView.ViewHolder {
        TextView ruleTv;

        public MatchRulesListViewHolder(@NonNull View itemView) {
            super(itemView);
            ruleTv = itemView.findViewById(R.id.ruleTv_matchRuleItemLayout);
        }
    }
}
