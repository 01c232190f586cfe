/*
 * Handles the follow button on a recommended-user row with fixed event labels. A click needs a
 * context and a network, and following also needs login confirmation. It flips the entry's
 * subscribed flag and restyles the button. It then logs subscribe_pgc or unsubscribe_pgc with
 * source click_follow_recommend and position follow_recommend against user.id. Finally it updates
 * SubscribeManager and SubscribedVideoPgcManager.
 */
package com.ss.android.article.base.feature.concern.adapter;

import android.support.v4.content.ContextCompat;
import com.ss.android.common.event.EventLogger;
import android.view.View;
import android.widget.TextView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.feature.feed.presenter.SubscribedVideoPgcManager;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.subscribe.list.SubscribeManager;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.article.base.ui.adapter.ItemViewHolder;
import com.ss.android.article.base.utils.FollowReporter;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONObject;

class PgcRecommendFollowListener implements View.OnClickListener {

    final PgcUser user;
    final PgcRecommendAdapter adapter;
    final ItemViewHolder holder;

    PgcRecommendFollowListener(PgcRecommendAdapter adapter, PgcUser user, ItemViewHolder holder) {
        this.adapter = adapter;
        this.user = user;
        this.holder = holder;
    }

    @Override
    public void onClick(final View v) {
        if (adapter.context != null) {
            if (!NetworkUtils2.isNetworkAvailable()) {
                UIUtils.showToast(adapter.context, adapter.context.getString(R.string.network_unavailable));
                return;
            }
            // The state is read once before the flip, so !followSubscribed is the new state in
            // every later branch.
            final boolean followSubscribed = user.entry.isSubscribed();
            // The login check runs only when following, so an unfollow goes ahead without it.
            if (followSubscribed || SubscribedVideoPgcManager
                    .checkLoginBeforeFollow(adapter.context, AccountLoginDialog.Position.FOLLOW_TAB)) {
                // A click from a view that is not a TextView changes nothing.
                if (v instanceof TextView) {
                    final TextView textView = (TextView) v;
                    user.entry.setSubscribed(!followSubscribed);
                    // The same position JSON is built once and used for whichever event is logged.
                    JSONObject jsonObject = JsonUtils.newJsonObject("position", "follow_recommend");

                    String event = "subscribe_pgc";
                    String enterFrom = "click_follow_recommend";
                    if (!followSubscribed) {
                        textView.setTextColor(ContextCompat.getColor(adapter.context, R.color.material_black_38));
                        textView.setText(adapter.context.getText(R.string.video_detail_pgc_followed));

                        FollowReporter.onFollow(adapter.context, user.name, user.avatarUrl, user.userAuthInfo);
                        EventLogger.onEvent(adapter.context, event, enterFrom, user.id, 0, jsonObject);

                    } else {
                        textView.setTextColor(ContextCompat.getColor(adapter.context, R.color.white));
                        textView.setText(adapter.context.getText(R.string.follow_user));
                        // Only unfollowing shows a confirmation toast.
                        ToastHelper.showToast(adapter.context, adapter.context.getString(R.string.unfollow_success_tips));

                        //取消关注
                        event = "unsubscribe_pgc";

                        EventLogger.onEvent(adapter.context, event, enterFrom, user.id, 0, jsonObject);

                    }
                    // Marks the row's follow view as selected to match the new state.
                    holder.getView(R.id.item_pgc_follow).setSelected(!followSubscribed);

                    // The new state is sent to SubscribeManager keyed by user.id, and the user is
                    // added to or removed from SubscribedVideoPgcManager. No adapter listener is
                    // registered first.
                    EntryItem entryItem = EntryItem.obtain(user.id);
                    SubscribeManager.getInstance().setEntrySubscribed(entryItem, !followSubscribed);
                    if (!followSubscribed) {
                        SubscribedVideoPgcManager.getInstance(adapter.context).addUser(user);
                    } else {
                        SubscribedVideoPgcManager.getInstance(adapter.context).removeUser(user);
                    }
                }
            }
        }
    }


}
