/*
 * Hosts the play-history screen: it builds a title bar with back, edit and clear controls, shows a
 * HistoryFragment in the history container, and times how long the screen stays in front. The
 * listener classes in this package read and write its package-private fields, chiefly editMode,
 * historyFragment and deleteCallback, which makes those fields the state shared between the
 * screen, its buttons and the delete flow. Stay time starts in onResume and is reported by
 * onBackPressed or by onStop, with the exiting flag keeping onStop from repeating a back-press
 * report.
 */
package com.ss.android.article.base.feature.history;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.account.listener.StateListener;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.NoDataView;
import com.ss.android.article.base.ui.NoDataViewFactory;
import com.ss.android.article.videp.R;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.ResultCallback;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.newmedia.activity.SplashAdActivity;
import com.ss.android.newmedia.activity.TitleBarActivity;

public class PlayHistoryActivity extends TitleBarActivity implements StateListener {
    private boolean fromNotification = false;
    boolean editMode = false;
    HistoryFragment historyFragment = null;
    private long startTime;
    private long endTime;
    private AppData articleCache;
    private NoDataView noDataView;
    /**
     * Set by onBackPressed once it has reported stay time, so the following onStop does not report
     * again; onResume clears it.
     */
    private boolean exiting = false;
    boolean pendingLoginTip = false;
    /**
     * While true, onStop skips the stay-time report; onResume resets it to false.
     */
    public boolean returnedInternally = false;
    AccountManager userAccount;
    ResultCallback<Void> deleteCallback;

    @Override
    protected void initViews() {
        super.initViews();
        this.userAccount = AccountManager.getInstance();
        this.articleCache = AppData.getInstance();
        setupContentLayout();
        checkNotificationIntent();
    }

    private void setupContentLayout(){
        setupTitleBar();
        View container = findViewById(R.id.inner_content_view);
        if(container != null){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            // Places the content container under the title bar; a missing container is skipped.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.title_bar);
            container.setLayoutParams(layoutParams);
        }
    }

    private void checkNotificationIntent(){
        Intent intent = getIntent();
        if(intent != null && intent.getBooleanExtra("from_notification", false)){
            this.fromNotification = true;
        }
        showHistoryFragment();
    }

    private void setupTitleBar(){
        this.backButton.setOnClickListener(this.exitListener);
        this.titleView.setText(R.string.mine_item_history);
        this.rightTextView.setText(R.string.favorite_btn_edit);
        this.rightTextView.setVisibility(View.VISIBLE);
        this.rightTextView.setOnClickListener(this.editListener);
        updateEditState(false, false);
    }

    /**
     * Edit mode is forced off and the label reset whenever enable is false or reset is true;
     * otherwise the current mode is kept. For example, (true, false) only enables the button and
     * keeps editing if it was on. The clear button then follows editMode, and nothing happens if
     * the title text view is absent.
     */
    public void updateEditState(boolean enable, boolean reset) {
        if(this.rightTextView != null) {
            if (!enable || reset) {
                this.rightTextView.setText(R.string.favorite_btn_edit);
                this.editMode = false;
            }
            this.rightTextView.setEnabled(enable);
            updateClearButton(this.editMode);
        }
    }

    void onExitClicked(String eventName){
        goBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notification flag is passed once and cleared, so later resumes pass false.
        SplashAdActivity.start(this, this.fromNotification);
        this.fromNotification = false;
        // Opens the stay-time window and clears both exit flags for the new foreground period.
        this.startTime = System.currentTimeMillis();
        this.returnedInternally = false;
        this.exiting = false;
    }

    /**
     * Reports the time since the last onResume under the video_history category to both
     * EventLogger and AppLog. For example, resuming at 10000 ms and leaving at 16500 ms reports
     * 6500.
     */
    private void reportStayTime(String enterFrom){
        this.endTime = System.currentTimeMillis();
        EventLogger.onEventWithValue(this, "stay_category", "video_history", (this.endTime - this.startTime), 0L, null);
        AppLog.logEvent("stay_category", JsonUtils.newJsonObjectFromPairs("category_name", "video_history", "stay_time", String.valueOf(this.endTime - this.startTime), "enter_from", "click_video_history", "_staging_flag", "1"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(this.noDataView != null){
            this.noDataView.stopAnimation();
        }
        // Reports for exits that were not already reported by a back press or marked as an
        // internal return.
        if(!this.returnedInternally && !this.exiting) {
            reportStayTime("Exit App");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A relaunched instance reloads its list first, then records the notification flag for the
        // onResume that follows.
        if(intent != null){
            refreshHistory();
            if(intent.getBooleanExtra("from_notification", false)){
                this.fromNotification = true;
            }
        }
    }

    /**
     * The empty-state view is created on first use inside rootView and reused, so later calls only
     * make it visible again.
     */
    public void showNoDataView() {
        if(this.noDataView == null){
            this.noDataView = NoDataViewFactory.createNoDataView(this, this.rootView, NoDataViewFactory.ImgOption.of(NoDataViewFactory.ImgType.NOT_HISTORY), NoDataViewFactory.TextOption.of(getString(R.string.empty_history)), null);
        }
        this.noDataView.setVisibility(View.VISIBLE);
    }

    public void hideNoDataView() {
        if (this.noDataView != null) {
            this.noDataView.setVisibility(View.GONE);
        }
    }

    private void refreshHistory() {
        if(this.historyFragment == null) {
            updateEditState(false, false);
            showHistoryFragment();
        } else {
            this.historyFragment.updateActivityState(true);
        }
    }
    /**
     * The fragment is added with replace only when it is first created; later calls just show the
     * existing instance.
     */
    private void showHistoryFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (this.historyFragment == null){
            this.historyFragment = new HistoryFragment();
            transaction.replace(R.id.history_fragment_layout, this.historyFragment);
        }
        transaction.show(this.historyFragment);
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // was saved, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.history_activity;
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            // Ignored while finishing, so repeated presses report once. The flag is set before
            // reporting so that the following onStop skips its own report.
            this.exiting = true;
            reportHistoryEvent("exit");
            reportStayTime("Mine");
            super.onBackPressed();
        }
    }

    void reportHistoryEvent(String eventName) {
        EventLogger.onEvent(this, "history_tab", eventName);
    }

    @Override
    public void onFinish(boolean enable, int step) {
        // Logs the login-tip success only with a valid view, an enabled state and a pending tip,
        // then clears the flag so it is logged only once.
        if (isViewValid() && enable && this.pendingLoginTip) {
            this.pendingLoginTip = false;
            reportHistoryEvent("login_tip_banner_success");
        }
    }

    /**
     * Field initializers run at construction, so these listeners exist before initViews attaches
     * them.
     */
    private View.OnClickListener exitListener = new ExitClickListener(this);
    private View.OnClickListener clearListener = new ClearClickListener(this);
    private View.OnClickListener editListener = new EditClickListener(this);

    /**
     * Runs on every edit-mode change. It fetches the clear button from the title bar by id with
     * clearListener attached and shows it only while editMode is true.
     */
    void updateClearButton(Boolean editMode) {
        View clearButton = this.titleBarView.findOrCreateRightTextView(R.id.clear, 0, getString(R.string.clear_empty), clearListener);
        UIUtils.setViewVisibility(clearButton, editMode ? View.VISIBLE : View.GONE);
    }
}
