/*
 * Binds rows of UpdateUser entries through the ItemBinder base. createViewHolder inflates
 * material_digg_list_item into an UpdateUserViewHolder, and bindViewHolder casts the item and
 * forwards it to bindDigg. While binding, it records the divider view of one particular row in
 * lastItemView, which getLastItemView exposes. That value is null until the row has been bound.
 */
package com.ss.android.article.base.feature.update.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.article.base.feature.update.comment.UpdateUserViewHolder;
import com.ss.android.article.base.feature.update.model.UpdateUser;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.recyclerview.ItemBinder;

public class DiggListAdapter extends ItemBinder {

    private Context context;
    private View lastItemView;

    public DiggListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createDiggHolder(inflater, parent, viewType);
    }

    public UpdateUserViewHolder createDiggHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.material_digg_list_item, parent, false);
        UpdateUserViewHolder holder = new UpdateUserViewHolder(itemView, context);
        holder.bindViews(itemView);
        return holder;
    }

    /**
     * Remembers the divider view of the row whose position equals the size of the adapter's item
     * list. For example, with 5 items this is position 5.
     */
    public void bindDigg(UpdateUserViewHolder holder, UpdateUser item, int position) {
        // The size is read from itemCallback on every bind, so the target position moves with the
        // current item list.
        if (position == itemCallback.getItems().size()) {
            lastItemView = holder.getDividerView();
        }
        holder.bindUser(item);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        bindDigg((UpdateUserViewHolder) viewHolder, (UpdateUser) item, position);
    }

    @Override
    public Object getData() {
        // Returns the UpdateUser class object, unlike the numeric values returned by the comment
        // and section binders.
        return UpdateUser.class;
    }

    /**
     * Null until a matching row is bound; after that it holds the divider of the holder that most
     * recently bound that position.
     */
    public View getLastItemView() {
        return lastItemView;
    }
}
