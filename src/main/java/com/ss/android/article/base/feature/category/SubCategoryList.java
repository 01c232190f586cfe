/*
 * Shows an array of CategoryItem sub-categories as a list of title rows, each bound in black,
 * where a clicked title turns red. The adapter installs a SubCategoryClickHandler on itself. That
 * handler swaps the colours and updates selectedPosition before passing the item's label and name
 * to OnSubCategoryClickListener. resetSelection rebinds every row and clears the selection.
 */
package com.ss.android.article.base.feature.category;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.article.base.feature.category.proto.CategoryItem;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.recyclerview.ClickableItemAdapter;
import com.ss.android.common.util.ViewUtils;

public class SubCategoryList {
    static public interface OnSubCategoryClickListener {
        void onSubCategoryClick(String catName, String subCatName);
    }

    public static class SubCategoryAdapter extends ClickableItemAdapter<SubCategoryViewHolder> {
        CategoryItem[] subCategories;
        /**
         * Index of the red row, or -1 when nothing is selected. SubCategoryClickHandler writes it.
         */
        int selectedPosition = -1;
        /**
         * Cleared by the first bind of position 0, so the extra left margin is applied only once
         * per adapter.
         */
        private boolean firstBind = true;

        public SubCategoryAdapter(CategoryItem[] subCategories, OnSubCategoryClickListener listener) {
            this.subCategories = subCategories;
            setItemClickHandler(new SubCategoryClickHandler(this, listener));
        }

        /**
         * Turns a previously selected row black again. It does nothing for a negative position or
         * when no RecyclerView is attached.
         */
        void highlightPosition(int position) {
            if (position < 0) {
                return;
            }
            RecyclerView rv = getRecyclerView();
            if (rv == null) {
                return;
            }

            // Only a holder that is currently laid out is found. A row that is off screen is
            // painted black anyway when it is rebound.
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
            if (h != null && h instanceof SubCategoryViewHolder) {
                ((SubCategoryViewHolder) h).titleView.setTextColor(ContextCompat.getColor(h.itemView.getContext(), R.color.material_black_87));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.sub_category_item, parent, false);
            return new SubCategoryViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // A null array is treated as an empty list.
            return subCategories == null ? 0 : subCategories.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
            ((SubCategoryViewHolder) h).titleView.setText(subCategories[position].name);
            ((SubCategoryViewHolder) h).titleView.setTextColor(ContextCompat.getColor(h.itemView.getContext(), R.color.material_black_87));

            if (firstBind && position == 0) {
                firstBind = false;
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) h.itemView.getLayoutParams();
                p.leftMargin = ViewUtils.dpToPx(15.0F);
                h.itemView.setLayoutParams(p);
            }

            super.onBindViewHolder(h, position);
        }

        /**
         * Rebinding paints every title black, and selectedPosition returns to -1 so that the next
         * click on any row counts as a change.
         */
        public void resetSelection() {
            notifyDataSetChanged();
            selectedPosition = -1;
        }
    }

    public static class SubCategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public SubCategoryViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.tv_sub_category);
        }
    }
}
