/*
 * Feeds banner images to an auto image slider. getCount reports the number handed to the
 * constructor, and onCreateViewHolder inflates a slide with one ImageView. Each onBindViewHolder
 * reads the whole BannerSlider node once and loads the link at the bound position into that slide
 * with Picasso.
 */
package com.fenvarex.freefiretournament.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.fenvarex.freefiretournament.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.library.foysaltech.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

/**
 * Banner slides. The children of the BannerSlider node are image links; slide n shows the n-th
 * child's link (children in key order). The caller passes the number of children.
 */
public class ImageSliderAdapter extends SliderViewAdapter<ImageSliderAdapter.SliderAdapterVH> {

    /**
     * Fixed at construction. A position at or beyond the node's current child count matches no
     * child, so that bind loads nothing.
     */
    int count;

    public ImageSliderAdapter(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_item_layout, parent, false);
        return new SliderAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        // A single-value read, so each bind fetches the node once, and later changes to the node
        // don't rebind the slide.
        FirebaseDatabase.getInstance().getReference("BannerSlider").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Walks the children in order, counting up until the counter equals the slide
                // position; for example, position 2 loads the third child's value.
                int index = 0;
                for (DataSnapshot bannerSnapshot : snapshot.getChildren()) {
                    if (index == position) {
                        // The child's value is turned into a string and used as the image link.
                        // The placeholder shows while loading, and the error image shows if
                        // loading fails.
                        Picasso.get().load(bannerSnapshot.getValue().toString())
                                .placeholder(R.drawable.image_loading_gif)
                                .error(R.drawable.image_error)
                                .into(viewHolder.bannerImageView);
                        break;
                    }
                    index++;
                }
            }

            // A cancelled read is ignored, leaving the slide as it was.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    public static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        ImageView bannerImageView;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            bannerImageView = itemView.findViewById(R.id.bannerImageView_imageSliderItem);
        }
    }
}
