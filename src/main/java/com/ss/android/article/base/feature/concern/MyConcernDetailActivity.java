/*
 * Shows a paged list of users for one of three list types read from the launch intent. The type
 * sets the title, whether the add button shows, which request kind the presenter is asked for, and
 * how clicks and empty results are handled. Results come back through the PresenterView callbacks:
 * showData() appends a page and advances offset, while showError() and showEmpty() post a "no
 * more" footer. There is no load in onCreate. The first load happens in onResume() through
 * refreshIfNeeded(), which also reloads or redraws a row after the user returns from a clicked
 * profile or from the recommendation screen.
 */
package com.ss.android.article.base.feature.concern;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.article.base.feature.concern.adapter.PgcDetailAdapter;
import com.ss.android.article.base.feature.concern.presenter.ConcernPresenter;
import com.ss.android.article.base.feature.concern.contract.PresenterContract;
import com.ss.android.article.base.feature.concern.query.ConcernQueryObj;
import com.ss.android.article.base.feature.detail2.widget.DetailErrorView;
import com.ss.android.article.base.feature.feed.presenter.SubscribedVideoPgcManager;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.ui.NoDataViewFactory;
import com.ss.android.article.base.ui.adapter.BaseListAdapter;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.newmedia.activity.TitleBarActivity;
import com.ss.android.theme.ThemeResources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields the helper listener and runnable classes read directly are package-private. Fields used
 * only inside this activity are private.
 */
public class MyConcernDetailActivity extends TitleBarActivity implements PresenterContract.PresenterView, BaseListAdapter.AdapterCallback {
    PgcDetailAdapter adapter;
    RecyclerView recyclerView;
    List<PgcUser> userList;

    private ConcernPresenter presenter;
    private Handler handler;
    private DetailErrorView errorView;

    private int offset = 0;
    private boolean hasMore = true;
    /**
     * Boxed Long: compared with the logged-in user's id to choose the "my" title, and passed to
     * the presenter with each request.
     */
    private Long userId;

    int listType; //1.用户所有关注列表， 2.粉丝列表， 3.关注列表

    /**
     * -1 means no row has been clicked since launch. refreshIfNeeded() treats that as a reason to
     * load.
     */
    int clickedPosition = -1;
    /**
     * Follow state of the clicked user when it was clicked. On resume it is compared with the
     * current subscription state to detect a change.
     */
    boolean followed = false;

    /**
     * Set by openRecommend() so the next resume reloads the list, since new follows may have been
     * added on the recommendation screen.
     */
    private boolean needRefresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.concern_detail_activity;
    }

    /**
     * When the intent has no extras, type defaults to 1 and userId to 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null) {
            listType = intent.getIntExtra("type", 1);
            userId = intent.getLongExtra("userId", 0l);
        }
        // The views must exist before initData(), because initAdapter() attaches the adapter to
        // recyclerView.
        initListViews();
        initData();
    }

    private void initListViews() {
        initTitleBar();
        initInnerContent();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The error view is added over the inner content last, so it is drawn above the list.
        initErrorView();
    }

    private void initTitleBar() {
        backButton.setOnClickListener(new MyConcernBackListener(this));
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(this, ThemeResources.resolveResource(R.drawable.material_ic_add_white)), null, null, null);
        titleView.setText(getTitleText());

        // Fan and follow lists (types 2 and 3) hide the add button. The click listener is still
        // set below but has no visible target.
        if (listType == 2 || listType == 3)
            rightTextView.setVisibility(View.GONE);
        rightTextView.setOnClickListener(new MyConcernAddListener(this));
    }

    /**
     * The adapter shares userList with this activity, so showData() adds rows by appending to the
     * same list.
     */
    private void initAdapter() {
        adapter = new PgcDetailAdapter(this, userList, listType, userId);
        adapter.setCallback(this);
        // setPreloadCount(10, true) is passed through to the adapter's preloading; this activity
        // does not use the value itself.
        adapter.setPreloadCount(10, true);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MyConcernItemClickListener(this));
    }

    private void initData() {
        userList = new ArrayList<>();
        presenter = new ConcernPresenter(this);

        initAdapter();
    }

    /**
     * Type 1 uses a fixed title. Types 2 and 3 use the "my" wording only when someone is logged in
     * and userId equals their id. Any other type yields an empty title.
     */
    private String getTitleText(){
        String title = "";
        if(listType == 1){
            title = getString(R.string.my_concern);
        }else if(listType == 2){
            title = getString(R.string.fans_list);
            if(AccountManager.getInstance().isLogin() && userId == AccountManager.getInstance().getUserId()){
                title = getString(R.string.my_fans);
            }
        }else if(listType == 3){
            title = getString(R.string.concern_list);
            if(AccountManager.getInstance().isLogin() && userId == AccountManager.getInstance().getUserId()){
                title = getString(R.string.my_concern_list);
            }

        }
        return title;
    }

    @Override
    public void goBack(){
        super.goBack();
    }

    /**
     * Sets needRefresh before leaving, so onResume reloads the list when the user comes back.
     */
    public void openRecommend(){
        needRefresh = true;
        Intent intent = new Intent(this, RecommendConcernActivity.class);
        EventLogger.onEvent(this, "follow", "click_recommend");
        this.startActivity(intent);
    }

    /**
     * Handles one page of results. Branches 1 and 2 decide whether to append the page or close the
     * screen, and the second if/else decides what to show when the page is empty.
     */
    @Override
    public void showData(ConcernQueryObj result) {
        // Appends when the page is non-empty and either the list is not type 1 or the user follows
        // someone. Example: totalNumber 20 with offset 0 moves offset to 20 for the next request.
        if(result.totalNumber > 0 && ((result.hasFollow && listType ==1) || listType != 1)) {
            hasMore = result.hasMore;
            userList.addAll(result.users);
            offset += result.totalNumber;
            adapter.setHasMore(true);
            if(errorView != null){
                errorView.hide();
            }
        }else if(!result.hasFollow && listType == 1){
            SubscribedVideoPgcManager.getInstance(this).clearUsers();
            finish();
        }

        // A first page (cursor 0) with no users on a fan or follow list shows the no-data view,
        // with text chosen by list type.
        if(result.cursor == 0l && result.totalNumber == 0 && listType != 1){
            if(errorView != null) {
                NoDataViewFactory.ImgOption imageConfig = NoDataViewFactory.ImgOption.of(NoDataViewFactory.ImgType.NOT_HISTORY, 0);
                NoDataViewFactory.TextOption textConfig = NoDataViewFactory.TextOption.of(listType == 2 ? getString(R.string.no_follower) : getString(R.string.no_following));
                errorView.setNoDataConfig(null, imageConfig, textConfig);
                errorView.showNoData();
            }
        }else if (result.totalNumber == 0 && !result.hasMore) {
            this.showError();
            if(errorView != null){

                errorView.hide();
            }
        }
    }

    @Override
    public void showNoNetwork() {

    }

    /**
     * Posts the "no more" footer and shows a network-error toast.
     */
    @Override
    public void showEmpty() {
        post(new MyConcernNoMoreFooter(this));
        UIUtils.showToast(this, getString(R.string.ss_error_network_error));
    }

    /**
     * Posts MyConcernFooterLoader, which adds the "no more" footer to the adapter.
     */
    @Override
    public void showError() {
        post(new MyConcernFooterLoader(this));
    }

    /**
     * The Handler is created on first use on the calling thread's Looper. Posting runs the footer
     * change on a later turn of that loop, not inside the current callback.
     */
    private void post(Runnable r){
        if (null == handler) {
            handler = new Handler();
        }
        handler.post(r);
    }

    /**
     * Refreshes when one of three things holds: the clicked row's follow state differs from the
     * recorded one (!followed is compared with containsUser), no row has been clicked yet, or
     * needRefresh is set. Example: followed is true and the user is no longer subscribed, so false
     * == false is true and the screen refreshes.
     */
    public void refreshIfNeeded(){
        // 点击过的用户关注状态已变化、尚未点击过或需要刷新时才处理
        if((clickedPosition != -1 && clickedPosition < userList.size() && clickedPosition >= 0 && !followed == SubscribedVideoPgcManager.getInstance(this).containsUser(userList.get(clickedPosition)))
                || clickedPosition == -1
                || needRefresh){
            // The loading view is shown first. The branches below either hide it again or start a
            // reload that replaces it.
            if(errorView != null){
                errorView.showLoading();
            }
            // Fan and follow lists that already have rows only redraw the clicked row. Its adapter
            // index is shifted by the header count because headers come before the data rows.
            if(userList.size() != 0 && listType != 1){
                if(clickedPosition >= 0) {
                    adapter.notifyItemChanged(clickedPosition + adapter.getHeaderCount());
                }
                if(errorView != null) {
                    errorView.hide();
                }
            }else{
                // Type 1 lists, and any empty list, reset paging and clear the rows before
                // requesting again from offset 0. This is the path the first onResume takes,
                // because userList starts empty.
                needRefresh = false;
                offset = 0;
                hasMore = true;
                userList.clear();
                adapter.notifyDataSetChanged();
                loadPage();
            }
        }
    }

    @Override
    public void onRetry() {
        loadPage();
    }

    /**
     * Maps the list type to the presenter's request kind: 2→3, 3→4, and anything else→1. Kind 2 is
     * used by RecommendConcernActivity.
     */
    private void loadPage(){
        if(listType == 2){
            presenter.requestData(MyConcernDetailActivity.this, offset, hasMore, 3, userId);
        }else if(listType == 3){
            presenter.requestData(MyConcernDetailActivity.this, offset, hasMore, 4, userId);
        }else {
            presenter.requestData(MyConcernDetailActivity.this, offset, hasMore, 1, userId);
        }
    }

    /**
     * Runs refreshIfNeeded() on every resume, which covers both the first load and returning from
     * another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Detaches this activity from the presenter after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * Opens the type 1 list. No userId is put in the intent, so onCreate reads 0. list must
     * implement Serializable or the cast throws ClassCastException.
     */
    public static void start(Context context, List<PgcUser> list){
        Intent intent = new Intent(context, MyConcernDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("subscribed_pgcuser", (Serializable) list);
        intent.putExtra("type", 1);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens the list for the given type and user. The Serializable cast on list has the same
     * precondition as start().
     */
    public static void startWithType(Context context, List<PgcUser> list, int type, Long userId){
        Intent intent = new Intent(context, MyConcernDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("subscribed_pgcuser", (Serializable) list);
        intent.putExtra("type", type);
        intent.putExtra("userId", userId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 设置标题栏监听，并把内容区放到标题栏下方。
     */
    private void initInnerContent() {
        // The title bar listener sends its start callback to goBack() and its finish callback to
        // openRecommend(). The layout-params cast requires the inner content view to be a child of
        // a RelativeLayout.
        if (titleBarView != null) {
            titleBarView.setListener(new MyConcernTopBarListener(this));
        }
        View innerContentView = findViewById(R.id.inner_content_view);
        if (innerContentView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) innerContentView.getLayoutParams();
            lp.addRule(RelativeLayout.BELOW, R.id.title_bar);
            innerContentView.setLayoutParams(lp);
        }
    }

    /**
     * errorView is created only when the inner content view is a ViewGroup. Otherwise it stays
     * null, which is why every use of it is null-checked.
     */
    private void initErrorView() {
        View contentView = findViewById(R.id.inner_content_view);
        if (contentView instanceof ViewGroup) {
            errorView = new DetailErrorView(this);
            ViewGroup parent = (ViewGroup) contentView;
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(errorView, lp);
            errorView.setOnRetryClickListener(new MyConcernRetryListener(this));
        }
    }
}
