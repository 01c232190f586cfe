/*
 * Follow tab of the article feed. It reuses ArticleFeedFragment's list and adds date section rows
 * with a pinned header, plus an empty view whose button leads to concern recommendations. Each
 * data change, and each result that doesn't call for the empty view, hides the no-data view and
 * shows the list again.
 */
package com.ss.android.article.base.feature.concern.tab;

import android.os.Bundle;
import android.view.View;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.ad.model.AdActionHelper;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryObj;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.ui.NoDataViewFactory;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.recyclerview.ItemBinder;
import com.ss.android.common.ui.view.recyclerview.MultiTypeAdapter;

import java.util.List;

public class TabFollowFragment extends com.ss.android.article.base.feature.feed.activity.ArticleFeedFragment {

    /**
     * One listener instance, shared by every rebuild of the empty view's button.
     */
    private View.OnClickListener emptyClickListener = new RecommendClickListener(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The binder is added to the adapter, and its getPosition value becomes the decoration's
        // section view type.
        ItemBinder sectionDelegate = new FollowSectionDelegate();
        if (adapter instanceof MultiTypeAdapter) {
            ((MultiTypeAdapter) adapter).addTemplate(sectionDelegate);
        }
        // hideDivider hides the section row's divider in the pinned copy. enabled makes the
        // decoration add offsets and draw item_section_divider around items.
        recyclerView.addItemDecoration(new SectionDecoration.Builder(sectionDelegate.getPosition())
                .setDividerResId(R.drawable.item_section_divider)
                .setEnabled(true)
                .setHideDivider(true)
                .build());
    }

    @Override
    public IVideoController getVideoController() {
        return super.getVideoController();
    }

    @Override
    public void refreshData() {
        getListState().reset();
        super.refreshData();
    }

    @Override
    protected void onDataChanged() {
        sendDislikeAction();
        super.onDataChanged();
    }

    @Override
    public void onQueryResult(boolean success, ArticleQueryObj articleQueryObj, boolean isPullDown,
                              boolean changed,
                              List<CellRef> newSpipItems) {
        // Results that arrive after the view is gone are ignored.
        if (!isViewValid()) {
            return;
        }
        super.onQueryResult(success, articleQueryObj, isPullDown, changed, newSpipItems);
        // Because && binds tighter than ||, a null list always shows the empty view. An empty list
        // does so only with network and a logged-in account.
        if (getCellRefs() == null
                || getCellRefs().isEmpty() && NetworkUtils2.isNetworkAvailable() && account.isLogin()) {
            showEmptyView();
        } else {
            sendDislikeAction();
        }
    }

    /**
     * This override and showTipInternal have empty bodies, so the follow tab shows no ad tips or
     * refresh tips.
     */
    @Override
    protected void showAdTips(AdActionHelper mAdActionHelper, boolean refresh, int newCount) {
    }

    @Override
    protected void showTipInternal(int tipType, String num, int errorFlag, boolean refresh, long appointTime,
                                   boolean addHuoshanVideo,
                                   int reason) {
    }

    /**
     * Shows the base no-data view, then replaces its options with a click-to-follow button, an
     * image and the empty-follow text. The show event is logged only for the subv_user_follow
     * category.
     */
    public void showEmptyView() {
        if (context == null) {
            return;
        }
        super.showNoData();
        if (noDataView != null) {
            noDataView.setOptions(NoDataViewFactory.ButtonOption.of(new NoDataViewFactory.ActionOption(context.getString(R.string.click_to_follow),
                    emptyClickListener)),
                    NoDataViewFactory.ImgOption.of(NoDataViewFactory.ImgType.NOT_HISTORY),
                    NoDataViewFactory.TextOption.of(context.getString(R.string.empty_follow_video)));
        }
        if (StringUtils.equal(category, "subv_user_follow")) {
            EventLogger.onEvent(context, "follow_play_blank", "show");
        }
    }

    public void sendDislikeAction() {
        // Hides the empty view and shows the list again.
        super.hideNoData();
        UIUtils.setViewVisibility(recyclerView, View.VISIBLE);
    }

}
