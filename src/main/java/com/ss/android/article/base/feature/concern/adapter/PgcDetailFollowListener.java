/*
 * Toggles the follow state of a user row when its follow button is clicked. If a context exists
 * and the network is up, and login is confirmed when following, it flips the entry's subscribed
 * flag and restyles the button. It then logs a subscribe or unsubscribe event labelled by page
 * type and by whether the page is the user's own. Finally it pushes the new state to
 * SubscribeManager and SubscribedVideoPgcManager. Unfollowing skips the login check and shows a
 * success toast.
 */
package com.ss.android.article.base.feature.concern.adapter;

import android.support.v4.content.ContextCompat;
import com.ss.android.common.event.EventLogger;
import android.view.View;
import android.widget.TextView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.feature.feed.presenter.SubscribedVideoPgcManager;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.subscribe.list.SubscribeManager;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.article.base.ui.adapter.ItemViewHolder;
import com.ss.android.article.base.utils.FollowReporter;
import com.ss.android.article.videp.R;

import org.json.JSONException;
import org.json.JSONObject;

class PgcDetailFollowListener implements View.OnClickListener{
    final PgcUser user;
    final PgcDetailAdapter adapter;
    final ItemViewHolder holder;

    PgcDetailFollowListener(PgcDetailAdapter adapter, PgcUser user, ItemViewHolder holder) {
        this.adapter = adapter;
        this.user = user;
        this.holder = holder;
    }

    @Override
    public void onClick(final View v) {
        // With no context, the click is ignored silently.
        if (adapter.context != null) {
            if (!NetworkUtils2.isNetworkAvailable()) {
                UIUtils.showToast(adapter.context, adapter.context.getString(R.string.network_unavailable));
                return;
            }
            // The old state is read once before the flip, and every later branch uses it.
            // !followSubscribed is therefore the new state throughout.
            final boolean followSubscribed = user.entry.isSubscribed();
            // The login check runs only when following, because of short-circuit evaluation, so an
            // unfollow goes ahead whatever the login state.
            if (followSubscribed || SubscribedVideoPgcManager
                    .checkLoginBeforeFollow(adapter.context, AccountLoginDialog.Position.FOLLOW_TAB)) {
                // A click from a view that is not a TextView does nothing, not even the state
                // flip.
                if (v instanceof TextView) {
                    final TextView textView = (TextView) v;
                    user.entry.setSubscribed(!followSubscribed);
                    String event = "subscribe_pgc";

                    //粉丝 关注者
                    String entry_from = "click_pgc_fanspage";
                    // Labels start as fans-page labels for mode 2 and switch to follow-page labels
                    // for any other mode. For example, mode 3 gives click_pgc_followpage and
                    // pgc_followpage.
                    String enter_from = "pgc_fanspage";
                    if (adapter.mode != 2) {
                        entry_from = "click_pgc_followpage";
                        enter_from = "pgc_followpage";
                    }
                    //自己的 粉丝 关注者
                    if (AccountManager.getInstance().isLogin() && (adapter.userId == AccountManager.getInstance().getUserId())) {
                        entry_from = "click_fanspage";
                        enter_from = "fanspage";
                        if (adapter.mode != 2) {
                            entry_from = "click_followpage";
                            enter_from = "followpage";
                        }

                    }
                    JSONObject extra = new JSONObject();
                    // If a put fails, the exception is ignored and extra keeps the keys added
                    // before it.
                    try {
                        extra.put("user_uid", user.userId);
                        extra.put("positon", enter_from);
                    } catch (JSONException e) {
                    }
                    if (!followSubscribed) {
                        textView.setTextColor(ContextCompat.getColor(adapter.context, R.color.material_black_38));
                        textView.setText(adapter.context.getText(R.string.video_detail_pgc_followed));

                        FollowReporter.onFollow(adapter.context, user.name, user.avatarUrl, user.userAuthInfo);
                        // The subscribe event is logged against the user's mediaId, with the entry
                        // label and the extra JSON.
                        EventLogger.onEvent(adapter.context, event, entry_from, user.mediaId, 0, extra);

                    } else {
                        textView.setTextColor(ContextCompat.getColor(adapter.context, R.color.white));
                        textView.setText(adapter.context.getText(R.string.follow_user));
                        ToastHelper.showToast(adapter.context, adapter.context.getString(R.string.unfollow_success_tips));

                        //取消关注
                        event = "unsubscribe_pgc";

                        EventLogger.onEvent(adapter.context, event, entry_from, user.mediaId, 0, extra);
                    }
                    // Marks the holder's follow view as selected to match the new state. This is
                    // the view the adapter attached this listener to.
                    holder.getView(R.id.item_pgc_follow).setSelected(!followSubscribed);

                    // The adapter's listener is registered again on every click, before the
                    // manager is updated.
                    adapter.entryManager.addListener(adapter.listener);
                    // Sends the new subscribed flag to SubscribeManager, keyed by user.id. The
                    // user is then added to or removed from SubscribedVideoPgcManager to match.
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
