/*
 * Shows a paged list of recommended users to follow, with search in the title bar. Unlike the
 * detail list, it asks the presenter for request kind 2 with user id 0 directly in onCreate, and
 * onRetry() repeats that request from the current offset. showData() appends pages and advances
 * offset, and an empty final page posts a "no more" footer. On resume, only the last clicked row
 * is redrawn, so its state is rebound after the user returns from that profile.
 */
package com.ss.android.article.base.feature.concern;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.concern.adapter.PgcRecommendAdapter;
import com.ss.android.article.base.feature.concern.presenter.ConcernPresenter;
import com.ss.android.article.base.feature.concern.contract.PresenterContract;
import com.ss.android.article.base.feature.concern.query.ConcernQueryObj;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.search.SearchActivity;
import com.ss.android.article.base.ui.adapter.BaseListAdapter;
import com.ss.android.article.videp.R;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.newmedia.activity.TitleBarActivity;
import com.ss.android.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields read by the helper listener and footer classes are package-private.
 */
public class RecommendConcernActivity extends TitleBarActivity implements PresenterContract.PresenterView, BaseListAdapter.AdapterCallback {

    PgcRecommendAdapter adapter;
    RecyclerView recyclerView;
    List<PgcUser> recommendList;

    private ConcernPresenter presenter;
    private Handler handler;

    private int offset = 0;
    private boolean hasMore = true;

    /**
     * -1 until a row is clicked. After that it names the row to redraw on resume.
     */
    int clickedPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.concern_recommend_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListViews();
        initData();
    }

    /**
     * recyclerView must be assigned before initData(), which sets the adapter on it.
     */
    private void initListViews() {
        initTitleBar();
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initInnerContent();
    }

    private void initTitleBar() {
        titleView.setText(getString(R.string.recommend_to_you));
        backButton.setOnClickListener(new RecommendBackListener(this));
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(this, ThemeResources.resolveResource(R.drawable.material_ic_search)), null, null, null);
        rightTextView.setOnClickListener(new RecommendAddListener(this));
    }

    /**
     * The adapter and this activity share recommendList, so appending in showData() adds rows. The
     * first page is requested here, with offset 0 and hasMore true.
     */
    private void initData(){
        presenter = new ConcernPresenter(this);
        recommendList = new ArrayList<>();
        adapter = new PgcRecommendAdapter(this, recommendList);
        adapter.setCallback(this);
        adapter.setPreloadCount(10, true);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new RecommendItemClickListener(this));
        presenter.requestData(RecommendConcernActivity.this, offset, hasMore, 2, 0l);
    }

    @Override
    public void goBack(){
        super.goBack();
    }

    /**
     * Opens search with extras naming the video source and the follow-recommend entry point, and
     * asks it to hide tips.
     */
    public void openSearch(){
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("from", "video");
        intent.putExtra("enter_from", "follow_recommend");
        intent.putExtra("extra_hide_tips", true);
        startActivity(intent);
    }



    /**
     * Example: a page with totalNumber 15 moves offset from 0 to 15. A page with totalNumber 0 and
     * hasMore false posts the "no more" footer. A page with totalNumber 0 and hasMore true changes
     * nothing.
     */
    @Override
    public void showData(ConcernQueryObj result) {
        if(result.totalNumber > 0) {
            hasMore = result.hasMore;
            recommendList.addAll(result.users);
            offset += result.totalNumber;
            adapter.setHasMore(true);
        }else if (result.totalNumber == 0 && !result.hasMore) {
            this.showError();
        }
    }

    @Override
    public void showNoNetwork() {

    }

    /**
     * Posts NoMoreRecommendRunnable and shows a network-error toast.
     */
    @Override
    public void showEmpty() {
        post(new NoMoreRecommendRunnable(this));
        UIUtils.showToast(this, getString(R.string.ss_error_network_error));
    }

    @Override
    public void showError() {
        post(new RecommendNoMoreFooter(this));
    }

    /**
     * The Handler is created on first use and bound to the calling thread's Looper. The footer is
     * added on a later turn of that loop.
     */
    private void post(Runnable r){
        if (null == handler) {
            handler = new Handler();
        }
        handler.post(r);
    }

    /**
     * Requests the next page from the current offset with the same kind and id as the first
     * request.
     */
    @Override
    public void onRetry() {
        presenter.requestData(RecommendConcernActivity.this, offset, hasMore, 2, 0l);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshClickedItem();
    }

    /**
     * Redraws only the clicked row, shifted by the header count, and only when the list has rows
     * and a row has been clicked.
     */
    public void refreshClickedItem(){
        if(recommendList != null && recommendList.size() != 0 && clickedPosition != -1) {
            adapter.notifyItemChanged(clickedPosition + adapter.getHeaderCount());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Detaches this activity from the presenter once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * The cast assumes the inner content view sits in a RelativeLayout. The rule keeps it below
     * the title bar, and the tab divider is hidden.
     */
    private void initInnerContent(){
        if (titleBarView != null) {
            titleBarView.setListener(new RecommendConcernCallback(this));
        }
        View innerContentView = findViewById(R.id.inner_content_view);
        if (innerContentView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) innerContentView.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.title_bar);
            innerContentView.setLayoutParams(lp);
        }
        UIUtils.setVisibility(rootView.findViewById(R.id.tab_layout_divider), View.GONE);
    }
}
