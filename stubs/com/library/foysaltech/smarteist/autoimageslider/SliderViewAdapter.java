// Stand-in for the image slider's adapter (com.library.foysaltech.smarteist.autoimageslider.SliderViewAdapter),
// written from its callers: a subclass gives the page count, makes one view holder and binds it to a position.
package com.library.foysaltech.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    private VH viewHolder;

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    // The view of the page at position: one holder, made on first use, bound again for each page.
    View pageView(ViewGroup parent, int position) {
        if (viewHolder == null) {
            viewHolder = onCreateViewHolder(parent);
        }
        onBindViewHolder(viewHolder, position);
        return viewHolder.itemView;
    }
}
