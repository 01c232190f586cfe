/*
 * Drives a panel offering a grid of up to six users to follow. bindView must run before setUsers,
 * since setUsers uses the grid and OK button that bindView finds. A follow tap flips the user's
 * subscription at once, shows a spinner in that cell, and registers a SubscribeResultCallback that
 * restores the button when the manager answers. The OK button is enabled only while some listed
 * user is subscribed, and an avatar tap opens that user's page. Small listener classes route the
 * taps back into the panel methods.
 */
package com.ss.android.article.base.feature.main;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.article.base.feature.feed.presenter.SubscribedVideoPgcManager;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.subscribe.list.SubscribeManager;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.article.base.ui.TickAddView;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.theme.ThemeResources;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class NoConcernPanel {

    /**
     * Called by onOkClick only after its context, subscription and network checks pass.
     */
    View.OnClickListener okListener;
    /**
     * Last position whose avatar was tapped; -1 until then.
     */
    int selectedIndex = -1;

    private List<PgcUser> users;
    View rootView;
    private GridView gridView;
    private TextView okButton;
    private PgcGridAdapter adapter;
    Context context;

    public NoConcernPanel(Context context) {
        this.context = context;
    }

    /**
     * Finds the grid and OK button first, because updateQuestionStyle below styles both through
     * rootView and okButton.
     */
    public void bindView(View view) {

        rootView = view;
        gridView = (GridView) view.findViewById(R.id.no_concern_gridView);
        okButton = (TextView) view.findViewById(R.id.no_concern_ok);

        // The panel starts hidden.
        UIUtils.setViewVisibility(view, View.GONE);
        updateQuestionStyle();
    }
    public View getRootView() {
        return rootView;
    }
    /**
     * Each call builds a fresh adapter over the given list. OK starts disabled even if a user is
     * already subscribed; it is recomputed only after a follow tap.
     */
    public void setUsers(List<PgcUser> users) {
        this.users = users;
        adapter = new PgcGridAdapter(this.users);
        gridView.setAdapter(adapter);
        okButton.setOnClickListener(new NoConcernOkClickListener(this));
        setOkEnabled(false);
    }

    /**
     * Scans the whole list, including users beyond the six the grid shows.
     */
    private boolean hasSubscribedUser() {
        for (PgcUser user : users) {
            if (user.entry.isSubscribed()) {
                return true;
            }
        }
        return false;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }
    /**
     * Returns silently without a context or a subscribed user, and shows a toast when offline;
     * only then is the event logged and okListener called.
     */
    void onOkClick(View v) {
        if (context == null || !hasSubscribedUser()) {
            return;
        }
        if (!NetworkUtils2.isNetworkAvailable()) {
            UIUtils.displayToast(context, context.getString(R.string.network_unavailable));
            return;
        }
        EventLogger.onEvent(context, "follow", "click_selected");
        if (okListener != null) {
            okListener.onClick(v);
        }
    }

    class PgcItemHolder {
        AsyncImageView avatarView;
        TextView nameView;
        TextView fansView;
        View followView;
        TickAddView addView;
        View concernWrapper;
        RelativeLayout avatarWrapper;
        ProgressBar loadingView;
        // the manager holds its listeners weakly: the cell keeps the callback until its answer
        SubscribeResultCallback resultCallback;

        private PgcItemHolder() {
        }

        public void bindViews(View view) {
            avatarView = (AsyncImageView) view.findViewById(R.id.pgc_avatar);
            nameView = (TextView) view.findViewById(R.id.pgc_name);
            followView = view.findViewById(R.id.pgc_follow);
            fansView = (TextView) view.findViewById(R.id.pgc_fans_count);
            addView = (TickAddView) view.findViewById(R.id.pgc_follow_add);
            concernWrapper = view.findViewById(R.id.pgc_concern_wrapper);
            avatarWrapper = (RelativeLayout) view.findViewById(R.id.pgc_avatar_wrapper);
            loadingView = (ProgressBar) view.findViewById(R.id.item_pgc_follow_loading);
            // One red-tinted progress drawable serves both as the indeterminate and the progress
            // drawable.
            Drawable drawable = ViewUtils.createProgressDrawable(context, loadingView);
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.material_red));
            loadingView.setIndeterminateDrawable(drawable);
            loadingView.setProgressDrawable(drawable);
        }

        /**
         * The selected state and the check/add icon both come from the entry's subscription state;
         * the fan count is formatted with Locale.CHINA.
         */
        public void bind(PgcUser user) {
            nameView.setText(user.name);
            avatarView.setUrl(user.avatarUrl);
            boolean subscribed = user.entry.isSubscribed();
            followView.setSelected(subscribed);
            addView.setBackgroundDrawable(ContextCompat.getDrawable(context, subscribed ?
                    R.drawable.material_ic_check_white :
                    R.drawable.material_ic_add_red));
            fansView.setText(String.format(Locale.CHINA, context.getString(R.string.fans_count), user.fansCount));
        }

        /**
         * Makes the avatar square at the no-data height and resets text sizes and colors; it runs
         * on every bind.
         */
        public void applyNoDataStyle() {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) avatarWrapper.getLayoutParams();
            params.height = context.getResources().getDimensionPixelOffset(R.dimen.concern_no_data_pgc_avatar_height_material);
            params.width = context.getResources().getDimensionPixelOffset(R.dimen.concern_no_data_pgc_avatar_height_material);
            avatarWrapper.setLayoutParams(params);
            nameView.setTextSize(15);
            nameView.setTextColor(ThemeResources.getColor(context, R.color.material_black_87,false));
            fansView.setTextSize(11);
            fansView.setTextColor(ThemeResources.getColor(context, R.color.material_black_38,false));
        }
    }

    /**
     * Unfollowing needs no login check, while following needs checkLoginBeforeFollow to return
     * true. The flip is applied locally before any answer, the callback is registered before the
     * request is sent, and the cell's button and OK state update right away.
     */
    void onItemFollowClick(PgcItemHolder holder, int position) {
        PgcUser user = users.get(position);
        if (context == null || user == null || user.entry == null) {
            return;
        }

        boolean wasSub = user.entry.isSubscribed();
        if (wasSub ||
                SubscribedVideoPgcManager.checkLoginBeforeFollow(context,
                        AccountLoginDialog.Position.FOLLOW_TAB)) {

            JSONObject data = JsonUtils.newJsonObject("position", "follow_blank");
            if (!wasSub) {
                EventLogger.onEvent(context,
                        "subscribe_pgc", "click_follow_blank", user.id, 0, data);
            } else {
                EventLogger.onEvent(context,
                        "unsubscribe_pgc", "click_follow_blank", user.id, 0, data);
            }

            // The model changes before the server answers, so hasSubscribedUser below already
            // counts this change.
            user.entry.setSubscribed(!wasSub);
            EntryItem item = EntryItem.obtain(user.id);
            SubscribeManager subscribeManager = SubscribeManager.getInstance();
            UIUtils.setViewVisibility(holder.followView, View.INVISIBLE);
            UIUtils.setViewVisibility(holder.loadingView, View.VISIBLE);
            // Held on the holder because the manager keeps its listeners weakly, as noted on the
            // field.
            holder.resultCallback = new SubscribeResultCallback(this, user, holder, subscribeManager);
            subscribeManager.addListener(holder.resultCallback);
            subscribeManager.setEntrySubscribed(item, !wasSub);
            if (!wasSub) {
                SubscribedVideoPgcManager.getInstance(context).addUser(user);
            } else {
                SubscribedVideoPgcManager.getInstance(context).removeUser(user);
            }

            holder.followView.setSelected(!wasSub);
            setOkEnabled(hasSubscribedUser());
            // Reads back the state just set, so isSub equals !wasSub here.
            boolean isSub = users.get(position).entry.isSubscribed();
            holder.addView.setBackgroundDrawable(ContextCompat.getDrawable(context,
                    isSub ? R.drawable.material_ic_check_white : R.drawable.material_ic_add_red));
        }
    }

    /**
     * Records the position before opening the user's page with source "feed".
     */
    void onItemClick(int position) {
        if (users == null || users.get(position) == null) {
            return;
        }
        selectedIndex = position;
        UgcActivity.startActivityByUser(context,
                users.get(position), "feed");
    }

    /**
     * Shares the panel's list reference; the panel field lets the separate click listener classes
     * reach the panel.
     */
    class PgcGridAdapter extends BaseAdapter {

        // lets the item click listeners reach the panel
        final NoConcernPanel panel = NoConcernPanel.this;

        private List<PgcUser> users;

        public PgcGridAdapter(List<PgcUser> users) {
            this.users = users;
        }

        /**
         * The list is capped at six cells: 8 users give 6, 4 give 4, and null gives 0.
         */
        @Override
        public int getCount() {
            if (users == null) {
                return 0;
            } else if (users.size() > 6) {
                return 6;
            } else {
                return users.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            PgcItemHolder holder;
            if (view == null) {
                holder = new PgcItemHolder();
                view = LayoutInflater.from(context).inflate(R.layout.concern_no_grid_item, viewGroup, false);
                holder.bindViews(view);
                view.setTag(holder);
            } else {
                holder = (PgcItemHolder) view.getTag();
            }
            // Set on every bind, so a recycled view acts for the row it now shows.
            holder.concernWrapper.setOnClickListener(new PgcFollowClickListener(this, holder, position));
            holder.avatarView.setOnClickListener(new PgcAvatarClickListener(this, position));
            // Styling runs on every bind, so a reused view gets the same look as a new one.
            holder.applyNoDataStyle();
            holder.bind(users.get(position));
            return view;
        }
    }

    /**
     * Selected state drives the button's look, and clickable decides whether taps reach onOkClick.
     */
    private void setOkEnabled(boolean enabled) {
        if (enabled) {
            okButton.setClickable(true);
            okButton.setSelected(true);
        }else {
            okButton.setClickable(false);
            okButton.setSelected(false);
        }
    }

    /**
     * The question text gets the top-margin dimension, size 21 and the default typeface. The OK
     * button's bottom margin uses that same dimension, and it gets a 4dp elevation. The select
     * wrapper and grid get 32dp and 24dp top margins.
     */
    private void updateQuestionStyle() {
        TextView questionText = (TextView) rootView.findViewById(R.id.no_concern_question);
        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) questionText.getLayoutParams());
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.material_no_concern_top_margin);
        params.setMargins(0, margin, 0, 0);
        questionText.setLayoutParams(params);
        questionText.setTextSize(21);
        questionText.setTextColor(ThemeResources.getColor(context, R.color.material_black_87,false));
        questionText.getPaint().setTypeface(Typeface.DEFAULT);

        okButton.setBackgroundResource(R.drawable.material_no_concern_bg);
        UIUtils.updateLayoutMargin(okButton, -3, -3, -3, margin);
        ViewCompat.setElevation(okButton, UIUtils.dip2Px(context, 4.0f));
        UIUtils.updateLayoutMargin(rootView.findViewById(R.id.select_wrapper), 0, (int) UIUtils.dip2Px(context, 32), 0, 0);
        UIUtils.updateLayoutMargin(gridView, 0, (int) UIUtils.dip2Px(context, 24), 0, 0);
    }
}
