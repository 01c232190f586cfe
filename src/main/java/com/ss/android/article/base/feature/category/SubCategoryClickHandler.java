/*
 * Handles a click on a sub-category row. When the clicked row differs from the adapter's current
 * selection, it paints the clicked title red, has the adapter turn the previous row black, and
 * records the new position. It then reports the item's label and name to the listener, even when
 * the same row is clicked again.
 */
package com.ss.android.article.base.feature.category;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.recyclerview.HolderEventHandler;

class SubCategoryClickHandler implements HolderEventHandler<RecyclerView.ViewHolder> {

    final SubCategoryList.SubCategoryAdapter adapter;
    final SubCategoryList.OnSubCategoryClickListener listener;

    SubCategoryClickHandler(SubCategoryList.SubCategoryAdapter adapter, SubCategoryList.OnSubCategoryClickListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public boolean handleEvent(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, RecyclerView.ViewHolder viewHolder, int position) {
        if (this.adapter.selectedPosition != position) {
            ((SubCategoryList.SubCategoryViewHolder) viewHolder).titleView.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.material_red2));
            // This runs before selectedPosition changes, so it targets the old row. On the first
            // click the old value is -1, and highlightPosition ignores it.
            this.adapter.highlightPosition(this.adapter.selectedPosition);
            this.adapter.selectedPosition = position;
        }
        listener.onSubCategoryClick(this.adapter.subCategories[position].label, this.adapter.subCategories[position].name);
        return true;
    }
}
