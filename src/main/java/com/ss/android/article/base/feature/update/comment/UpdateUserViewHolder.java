/*
 * Holds the views of one user row and fills them from an UpdateUser. bindViews must run before
 * bindUser, because the constructor looks up no views and bindUser uses the fields bindViews sets.
 * bindUser sets the avatar, the badge derived from the auth type, the nickname and the
 * description, then attaches a click listener. appSettings comes from the AppData singleton and is
 * shared with that listener.
 */
package com.ss.android.article.base.feature.update.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.feature.update.model.UpdateUser;
import com.ss.android.article.base.ui.PriorityLinearLayout;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.ShiningView;
import com.ss.android.common.util.ShiningViewUtils;
import com.ss.android.image.AsyncImageView;

public class UpdateUserViewHolder extends RecyclerView.ViewHolder {
    /**
     * Read by UserItemClickListener to check the avatar-click setting and to open profiles.
     */
    AppData appSettings;
    public AsyncImageView avatarView;
    Context context;
    public TextView descriptionView;
    public View dividerView;
    public TextView nickNameView;
    public PriorityLinearLayout nameWrapper;
    public ShiningView shiningView;

    public UpdateUserViewHolder(View v, Context ctx) {
        super(v);
        this.context = ctx;
        this.appSettings = AppData.getInstance();
    }

    public void bindViews(View v) {
        this.nameWrapper = (PriorityLinearLayout) v.findViewById(R.id.name_wrapper);
        this.avatarView = (AsyncImageView) v.findViewById(R.id.avatar);
        this.nickNameView = (TextView) v.findViewById(R.id.nick_name);
        this.descriptionView = (TextView) v.findViewById(R.id.description);
        this.dividerView = v.findViewById(R.id.divider);
        this.shiningView = (ShiningView) v.findViewById(R.id.shining_view);
    }

    public void bindUser(UpdateUser user) {
        String description;
        this.avatarView.setUrl(user.avatarUrl);
        ShiningViewUtils.setUserType(this.shiningView,
                ShiningViewUtils.UserType.getInstFrom(user.authInfo != null ? user.authInfo.authType : ""));
        this.nickNameView.setText(user.screenName);
        // The literal text "null" is treated as no description, so it is never shown.
        if ("null".equals(user.description)) {
            this.descriptionView.setText("");
            description = "";
        } else {
            this.descriptionView.setText(user.description);
            description = user.description;
        }
        // An empty description takes no space in the row.
        // user.description must not be null here.
        if (description.equals("")) {
            this.descriptionView.setVisibility(View.GONE);
        } else {
            this.descriptionView.setVisibility(View.VISIBLE);
        }
        // A new listener is attached at each bind, so a reused holder opens the user it was most
        // recently bound to.
        this.itemView.setOnClickListener(new UserItemClickListener(this, user));
    }

    public View getDividerView() {
        return this.dividerView;
    }
}
