/*
 * Passes ongoing_match_item_layout to the package-private parent constructor, so rows come from a
 * layout that also holds a watch-live button.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;

import com.fenvarex.freefiretournament.DataHolder.OnGoingMatchesDataHolder;
import com.fenvarex.freefiretournament.R;
import com.firebase.ui.database.FirebaseRecyclerOptions;

/**
 * Rows of OnGoingMatches_<GAME>: the upcoming rows plus "Watch Live", which opens the match's
 * watchLink.
 */
public class OnGoingMatchesListAdapter extends UpcomingMatchesListAdapter {

    public OnGoingMatchesListAdapter(@NonNull FirebaseRecyclerOptions<OnGoingMatchesDataHolder> options) {
        super(options, R.layout.ongoing_match_item_layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull UpcomingMatchesListViewHolder holder, int position, @NonNull OnGoingMatchesDataHolder model) {
        // The parent fills the shared match fields first. The click listener is then set on every
        // bind, replacing the previous model's listener when a row is recycled.
        super.onBindViewHolder(holder, position, model);

        holder.itemView.findViewById(R.id.watchLiveBtn_matchItemLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with the parsed link lets the system choose an app to open it.
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getWatchLink())));
            }
        });
    }
}
