/*
 * Frame layout that lists the users who dugg an update, paging through a UserListLoader. onShow
 * inflates the layout, reads "digg_id" from arguments given earlier through setArguments, builds
 * the loader and list, and starts a refresh. onDetach marks the view hidden and cancels requests.
 * Results arrive in onLoadResult: on the first result it swaps the progress bar for the list, and
 * on the first refresh it creates the adapter and decoration and copies the loader's items in.
 * DiggersScrollListener drives paging through loadMore, and the footer shows loading or, once
 * paging ends, how many diggers stay anonymous.
 */
package com.ss.android.article.base.feature.update.detail;

import android.app.Activity;
import com.ss.android.common.util.DeviceUtils;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.frameworks.baselib.network.http.util.RequestCanceler;
import com.ss.android.account.listener.ListManager;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.update.comment.UserListLoader;
import com.ss.android.article.base.feature.update.adapter.DiggListAdapter;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.recyclerview.ExtendLinearLayoutManager;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.common.ui.view.recyclerview.MultiTypeAdapter;
import com.ss.android.newmedia.appbase.LoadingStateView;
import com.ss.android.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;

public class DiggersView extends FrameLayout implements ListManager.Listener {

    /**
     * Cleared by the first result, which is when the progress bar gives way to the list.
     */
    protected boolean firstLoad = true;
    private boolean needsEnterTrack;
    protected long diggId;

    private FooterHolder footerHolder;

    protected View rootView;
    protected ProgressBar progressBar;
    protected ExtendRecyclerView recyclerView;
    protected MultiTypeAdapter adapter;
    protected AppData appSettings;

    private RequestCanceler httpHelper;

    /**
     * Owns the item list; the adapter and the scroll listener both read from it.
     */
    protected UserListLoader diggLoader;
    View headerView;
    /**
     * Set after loadDiggers in onShow and cleared in onDetach; onLoadResult drops results while it
     * is false.
     */
    private boolean visible = false;
    private Bundle argument;

    Context context;

    public DiggersView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * setArguments must be called first, because initData reads the Bundle without a null check.
     */
    public void onShow() {
        inflateView();
        initData();
        loadDiggers();
        visible = true;
    }

    public void onDetach() {
        visible = false;
        onHide();
        cancelRequests();
    }

    public View inflateView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.digg_fragment, this);
        return rootView;
    }

    public void initData() {
        Bundle args = getArguments();
        // Bundle.getLong returns 0 when the key is absent, so the loader would then be built with
        // id 0.
        diggId = args.getLong("digg_id");

        httpHelper = new RequestCanceler();

        Activity activity = getActivity();
        activity.getResources().getDisplayMetrics();

        // The loader is built before the list, and both need rootView from inflateView.
        initLoader();
        initList();
    }

    protected void initList() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        recyclerView = (ExtendRecyclerView) rootView.findViewById(R.id.recycler_view);
        ExtendLinearLayoutManager layoutManager = new ExtendLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // adapter is still null on the first show; onLoadResult creates and sets it when the first
        // refresh result arrives.
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.addOnScrollListener(new DiggersScrollListener(this));

        View footerView = getActivity().getLayoutInflater().inflate(R.layout.update_comment_footer, recyclerView, false);
        recyclerView.addFooterView(footerView, null, false);
        footerHolder = new FooterHolder(footerView.findViewById(R.id.ss_footer_content));
        footerView.setBackgroundColor(context.getResources().getColor(R.color.material_default_window_bg));
        // The footer stays hidden until loadMore shows loading or a finished load has anonymous
        // diggers to report.
        footerHolder.hide();
    }

    protected void initLoader() {
        appSettings = AppData.getInstance();
        // The loader reports back to this view through the ListManager.Listener callback
        // onLoadResult.
        diggLoader = new UserListLoader(getActivity(), ArticleUrls.DONGTAI_DIGG_LIST, diggId);
        diggLoader.addListener(this);
    }


    public void loadDiggers() {
        // onDataChanged has no effect on the first show because the adapter is only built when the
        // first result arrives.
        diggLoader.refresh();
        onDataChanged();
        if (needsEnterTrack) {
            needsEnterTrack = false;
            trackEvent("enter_diggers");
        }
    }

    public void onHide() {

    }

    public void cancelRequests() {
        if (httpHelper != null) {
            httpHelper.cancel();
        }
    }

    @Override
    public void onLoadResult(boolean success, boolean refresh, int errCode) {
        // Results are ignored while the view is hidden or another load is still running, so a late
        // callback after onDetach touches no views.
        if (!isVisibleNow() || diggLoader.isLoading()) {
            return;
        }
        footerHolder.hide();
        if (firstLoad) {
            progressBar.setVisibility(INVISIBLE);
            recyclerView.setVisibility(VISIBLE);
            firstLoad = false;
        }

        // Non-refresh results leave the adapter as it is and only update the footer and toasts.
        if (refresh) {
            if (adapter == null) {
                List list = new ArrayList<>();
                DiggListAdapter digAdapter = new DiggListAdapter(context);
                list.add(digAdapter);
                adapter = new MultiTypeAdapter(list);
                recyclerView.setAdapter(adapter);
                // headerView is the adapter's last item view; the anonymous hint hides it later.
                headerView = digAdapter.getLastItemView();
                recyclerView.addItemDecoration(new DiggersItemDecoration(this, 0, 0, 0, 0));
            }
            adapter.replaceItems(diggLoader.getItems());
        }

        updateFooter();

        // Codes 14, 15 and 18 show the generic failure toast, 12 shows the no-network toast only
        // while the list is empty, and any other code shows nothing.
        switch (errCode) {
            case 14:
            case 15:
            case 18:
                UIUtils.displayToast(getActivity(), 0, R.string.social_toast_fail_action);
                break;

            case 12:
                if (getListCount() == 0) {
                    UIUtils.displayToast(getActivity(), 0, R.string.social_toast_no_network);
                }

                break;
            default:
                break;
        }

    }

    /**
     * Skips while a load is running so the loading footer set by loadMore stays. After that the
     * hint shows only when paging is over and some diggers are anonymous, e.g. 3 anonymous with
     * hasMore false shows the hint with 3.
     */
    private void updateFooter() {
        if (diggLoader.isLoading()) {
            return;
        }
        int count = diggLoader.getAnonymousCount();
        if (count > 0 && !diggLoader.hasMore()) {
            footerHolder.showAnonymousHint(count);
        } else {
            footerHolder.hide();
        }
    }

    protected int getListCount() {
        return diggLoader.getItems().size();
    }

    private void trackEvent(String tag) {
        if (getActivity() != null) {
            EventLogger.onEvent(getActivity(), "update_detail", tag);
        }
    }

    protected void onDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    void loadMore() {
        // The guard stops a second page request from starting while one is running or after the
        // last page.
        if (!diggLoader.isLoading() && diggLoader.hasMore()) {
            footerHolder.showLoading();
            diggLoader.loadMore();
        }
    }

    private Activity getActivity() {
        return DeviceUtils.getActivity(context);
    }

    private boolean isVisibleNow() {
        return visible;
    }

    /**
     * Footer built on LoadingStateView; a retry from it calls loadMore again, with the same guard.
     */
    private class FooterHolder extends LoadingStateView {

        private View footerView;

        public FooterHolder(View view) {
            super(view);
            footerView = view;
            applyTheme();
        }

        @Override
        protected void onRetry() {
            DiggersView.this.loadMore();
        }

        public void showAnonymousHint(int hideUserCount) {
            state = 5;
            // The alternative area shows the formatted hint while the more and loading views are
            // hidden and the error flag is cleared.
            root.setVisibility(VISIBLE);
            moreView.setVisibility(GONE);
            altView.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
            messageView.setText(String.format(DiggersView.this.getResources().getString(R.string.fmt_update_digg_anonymous_hint), hideUserCount));
            messageView.setVisibility(VISIBLE);
            showDividers();
            errorShown = false;
            // The adapter's last item view is hidden while the hint shows.
            UIUtils.setViewVisibility(DiggersView.this.headerView, INVISIBLE);
        }

        public void applyTheme() {
            UIUtils.setBackground(footerView, ThemeResources.resolveResource(R.drawable.item_update_comment, false));
            int color = DiggersView.this.getResources().getColor(ThemeResources.resolveResource(R.color.update_divider, false));
            if (topDivider != null) {
                topDivider.setBackgroundColor(color);
            }
            if (bottomDivider != null) {
                bottomDivider.setBackgroundColor(color);
                // The bottom divider is hidden each time the theme is applied.
                bottomDivider.setVisibility(GONE);
            }
        }
    }

    public void setArguments(Bundle argument) {
        this.argument = argument;
    }

    public Bundle getArguments() {
        return argument;
    }
}
