/*
 * Backs a RecyclerView with a list of ProfileOptionsDataHolder rows supplied by the caller.
 * getItemCount and onBindViewHolder read that list by position, and onCreateViewHolder inflates
 * profile_option_item_layout with the stored context. The field keeps the caller's list object
 * itself, so later changes to it reach the adapter once the caller notifies it.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvarex.freefiretournament.DataHolder.ProfileOptionsDataHolder;
import com.fenvarex.freefiretournament.R;

import java.util.ArrayList;

/**
 * The profile menu: one row (icon and title) per option. A tap hands the row's position to the
 * OnProfileMenuClick given by the host fragment.
 */
public class ProfileListAdapter extends RecyclerView.Adapter<ProfileListAdapter.ProfileListViewHolder> {

    Context context;
    /**
     * Position n in this list is row n and is also the position passed to the click callback, so
     * the host must map positions back to options in the same order.
     */
    ArrayList<ProfileOptionsDataHolder> profileOptions;
    OnProfileMenuClick onProfileMenuClick;

    public ProfileListAdapter(Context context, ArrayList<ProfileOptionsDataHolder> profileOptions, OnProfileMenuClick onProfileMenuClick) {
        this.context = context;
        this.profileOptions = profileOptions;
        this.onProfileMenuClick = onProfileMenuClick;
    }

    @NonNull
    @Override
    public ProfileListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.profile_option_item_layout, parent, false);
        return new ProfileListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileListViewHolder holder, int position) {
        holder.optionTitleTv.setText(profileOptions.get(position).getListTitle());
        holder.optionIconImg.setImageDrawable(profileOptions.get(position).getListIcon());
        // getAdapterPosition is read when the click happens rather than capturing position, so the
        // index stays right if rows move after binding. It is NO_POSITION (-1) while the row is
        // not in the adapter.
        holder.itemView.setOnClickListener(v -> onProfileMenuClick.onProfileMenuItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return profileOptions.size();
    }

    /**
     * Implemented by the host, which receives only the row index and must decide what each option
     * does.
     */
    public interface OnProfileMenuClick {
        void onProfileMenuItemClick(int position);
    }

    public class ProfileListViewHolder extends RecyclerView.ViewHolder {

        ImageView optionIconImg;
        TextView optionTitleTv;

        public ProfileListViewHolder(@NonNull View itemView) {
            super(itemView);
            optionIconImg = itemView.findViewById(R.id.profileOptionIcon_profileOptionItem);
            optionTitleTv = itemView.findViewById(R.id.profileOptionTitle_profileOptionItem);
        }
    }
}
