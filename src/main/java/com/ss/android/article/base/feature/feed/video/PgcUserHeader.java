/*
 * Drives the horizontal strip of subscribed pgc users in the video feed. bindView finds the views
 * and sets up the RecyclerView with its adapter, scroll logging and over-scroll listeners.
 * registerListener subscribes to pgc-update callbacks and fills the list from
 * SubscribedVideoPgcManager, and refresh re-subscribes to do the same again. The adapter shows up
 * to nine users followed by a shared more entry. Tapping the arrow or the more entry, or pulling
 * far enough past the end, opens the concern detail page.
 */
package com.ss.android.article.base.feature.feed.video;

import android.content.Context;
import com.ss.android.common.event.EventLogger;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.feedlist.Refreshable;
import com.ss.android.article.base.feature.concern.MyConcernDetailActivity;
import com.ss.android.article.base.feature.feed.presenter.SubscribedVideoPgcManager;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.article.base.ui.CircleShadowView;
import com.ss.android.article.base.ui.overscroll.HorizontalOverScrollDecor;
import com.ss.android.article.base.ui.overscroll.OverScrollDecor;
import com.ss.android.article.base.ui.overscroll.adapter.RecyclerViewDecorAdapter;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.ResumableActivity;
import com.ss.android.common.callback.EventListener;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.ui.view.ShiningView;
import com.ss.android.common.util.ShiningViewUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.Image;
import com.ss.android.newmedia.BaseAppData;

import java.util.ArrayList;
import java.util.List;

public class PgcUserHeader implements View.OnClickListener, Refreshable {
    Context context;
    PgcUserAdapter adapter;
    RecyclerView recyclerView;
    private SubscribedVideoPgcManager presenter;
    private List<PgcUser> users;
    private String sourceId;
    private String userName;
    private ViewGroup container;
    private ViewGroup usersContainer;
    private ImageView arrow;
    CircleShadowView shadowView;
    private View arrowLayout;
    /**
     * Sentinel appended as the last item of every list. The click handler recognises it by
     * reference, not by its id.
     */
    final PgcUser moreEntry = new PgcUser(Integer.MIN_VALUE);
    /**
     * Written by OffsetListener during over-scroll and read by StateListener to decide whether to
     * open the detail page.
     */
    boolean shouldOpenDetail = false;

    public PgcUserHeader(Context context) {
        this.context = context;
        presenter = SubscribedVideoPgcManager.getInstance(context);
    }

    /**
     * Must run before registerListener or refresh, since refreshUsers reads the container and
     * adapter set up here.
     */
    public void bindView(View view) {
        container = (ViewGroup) view;
        usersContainer = (ViewGroup) container.findViewById(R.id.with_users);
        arrow = (ImageView) container.findViewById(R.id.arrow);
        arrowLayout = container.findViewById(R.id.arrow_layout);
        arrowLayout.setOnClickListener(this);
        shadowView = (CircleShadowView) container.findViewById(R.id.arrow_shadow);
        initRecycler();
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) container.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setFadingEdgeLength(0);
        recyclerView.setHorizontalFadingEdgeEnabled(false);
        adapter = new PgcUserAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(scrollListener);
        // The over-scroll decor wraps the recycler. Its offsets and state changes reach
        // OffsetListener and StateListener, which share shouldOpenDetail on this header.
        OverScrollDecor helper = new HorizontalOverScrollDecor(new RecyclerViewDecorAdapter(recyclerView),
                3 / 2.0f, 1.0f, -2f);
        helper.setUpdateListener(new OffsetListener(this));
        helper.setStateListener(new StateListener(this));
    }

    /**
     * Field initializers run before the constructor body, so this listener and the scroll listener
     * exist before bindView or registerListener uses them.
     */
    private EventListener refreshListener = new RefreshListener(this);
    public void registerListener() {
        // Registers and then loads once immediately, so the strip is filled without waiting for an
        // update.
        CallbackCenter.register(BaseAppData.TYPE_SUBSCRIBE_PGC_UPDATE, refreshListener);
        refreshUsers();
    }

    private RecyclerView.OnScrollListener scrollListener = new PgcScrollListener(this);

    void refreshUsers() {
        // Skips work while the hosting activity is inactive or the header is hidden. The list then
        // stays as it was until the next callback or refresh.
        if (context instanceof ResumableActivity && !((ResumableActivity) context).isActive()) {
            return;
        }
        if (container.getVisibility() != View.VISIBLE) {
            return;
        }
        users = presenter.getUsers();
        sourceId = presenter.getScheme();
        userName = presenter.getPrompt();
        if (userName == null) {
            userName = "";
        }
        // A null or empty user list hides the users row and leaves the adapter with its old items.
        if (users == null || users.size() == 0) {
            usersContainer.setVisibility(View.GONE);
        } else {
            usersContainer.setVisibility(View.VISIBLE);
            adapter.setUsers(users);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_layout:
                // Opens the detail page with the manager's current users rather than the list
                // cached on this header.
                MyConcernDetailActivity.start(context, SubscribedVideoPgcManager.getInstance(context).getUsers());
                EventLogger.onEvent(context, "video", "feed_enter_pgc_list_hd");
                break;
        }
    }

    @Override
    public void refresh() {
        CallbackCenter.unregister(BaseAppData.TYPE_SUBSCRIBE_PGC_UPDATE, refreshListener);
        registerListener();
    }

    class PgcUserAdapter extends RecyclerView.Adapter {
        private final List<PgcUser> items = new ArrayList<>();

        private PgcUserAdapter() {}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((PgcUserViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Copies at most the first nine users and always ends with the more entry. Twelve users
         * give ten items; a null or empty list gives only the more entry.
         */
        public void setUsers(List<PgcUser> users) {
            items.clear();
            if (null != users && users.size() > 0) {
                for (int i = 0; i < users.size() && i < 9; i++) {
                    items.add(users.get(i));
                }
            }
            items.add(moreEntry);
            notifyDataSetChanged();
        }

        public PgcUserViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.pgc_user_head_item, parent, false);
            return new PgcUserViewHolder(view);
        }

        public void bindHolder(PgcUserViewHolder holder, int position) {
            PgcUser user = items.get(position);
            if (null != user) {
                // The last position is always the more entry, and flagging it makes the holder
                // hide the avatar.
                holder.bind(user, position == 0, position == items.size() - 1);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            onHolderRecycled((PgcUserViewHolder) holder);
        }

        /**
         * Shows a wrapper that was hidden for the more entry again, so a reused holder starts
         * visible.
         */
        public void onHolderRecycled(PgcUserViewHolder holder) {
            super.onViewRecycled(holder);
            holder.restoreVisibility();
        }
    }


    private class PgcUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View itemView;
        public View headWrapper;
        public ShiningView shiningView;
        public AsyncImageView headImage;
        public View redTip;
        private PgcUser user;
        /**
         * Set when bind hid the wrapper, so recycling knows to show it again.
         */
        private boolean wasHidden;

        public PgcUserViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            headWrapper = itemView.findViewById(R.id.head_wrapper);
            shiningView = (ShiningView) itemView.findViewById(R.id.shining_view);
            headImage = (AsyncImageView) itemView.findViewById(R.id.head);
            headImage.setOnClickListener(this);
            redTip = itemView.findViewById(R.id.head_red_tip);
        }

        public void bind(PgcUser user, boolean first, boolean last) {
            this.user = user;
            wasHidden = false;
            // The last item is the more entry, so its avatar and red tip are hidden instead of
            // loaded.
            if (last) {
                redTip.setVisibility(View.INVISIBLE);
                headWrapper.setVisibility(View.GONE);
                wasHidden = true;
            } else {
                headWrapper.setVisibility(View.VISIBLE);
                headImage.setImage(new Image(user.avatarUrl));
                ShiningViewUtils.setUserType(shiningView,
                        ShiningViewUtils.UserType.getInstFrom(user.userAuthInfo != null ? user.userAuthInfo.authType : ""));
                UIUtils.setViewVisibility(redTip, this.user.showRedTip() ? View.VISIBLE : View.INVISIBLE);
            }
        }

        public void restoreVisibility() {
            if (wasHidden) {
                headWrapper.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (user != null) {
                // Identity check against the shared sentinel, so a real user with the same id does
                // not match.
                if (user == moreEntry) {
                    MyConcernDetailActivity.start(context, SubscribedVideoPgcManager.getInstance(context).getUsers());
                } else {
                    if (user.showRedTip()) {
                        // Resets the count on this user object and hides the tip at once, before
                        // opening the user page.
                        user.tipcCount = 0;
                        // The same value used for the red tip in bind.
                        UIUtils.setViewVisibility(redTip, View.INVISIBLE);
                    }
                    UgcActivity.startActivityByUser(context, user, "feed");
                }
            }
        }
    }

}
