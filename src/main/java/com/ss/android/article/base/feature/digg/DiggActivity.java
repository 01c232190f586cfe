/*
 * Screen that hosts the liked-video list. initViews wires the title bar (back, edit toggle, a
 * clear button shown only in edit mode), places the content below the title bar and adds one
 * DiggFragment. The fragment calls back into updateEditMode, showNoData and hideNoData as its list
 * changes, and editMode is shared state that the edit toggle flips and the fragment's adapter
 * follows. Lifecycle hooks log stay time from the last onResume to onStop or back, and forward
 * detail-page results with request code 110 to the fragment.
 */
package com.ss.android.article.base.feature.digg;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.StringUtils;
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

import org.json.JSONObject;

public class DiggActivity extends TitleBarActivity implements
        StateListener {
    /**
     * Read by EditToggleListener and ClearConfirmListener; updateEditMode resets it to false.
     */
    boolean editMode = false;

    /**
     * Created by the first showFragment call and reused afterwards; null before that.
     */
    DiggFragment fragment = null;

    /**
     * Holds the current clear-all delete callback so the activity keeps a reference to it while
     * the delete runs.
     */
    ResultCallback<Void> deleteCallback;

    AccountManager accountManager;

    private NoDataView noDataView;
    private AppData dataManager;
    /**
     * Set on every onResume; logStayTime subtracts it from the stop time, so stay time covers only
     * the latest resumed period.
     */
    private long resumeTime;
    private long stopTime;
    private boolean fromNotification = false;

    /**
     * When set, a successful login logs the "login_tip_banner_success" event once.
     */
    boolean loginTipPending = false;
    /**
     * Set by the fragment just before it opens a detail page and cleared on resume, so onStop
     * skips the stay-time log while a detail page covers this screen.
     */
    public boolean detailOpened = false;

    @Override
    protected void initViews() {
        super.initViews();

        this.accountManager = AccountManager.getInstance();
        this.dataManager = AppData.getInstance();

        setupContentView();
        handleIntent();
    }

    private void setupContentView() {
        initTitleBar();
        View innerContentView = findViewById(R.id.inner_content_view);
        if (innerContentView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) innerContentView
                    .getLayoutParams();
            // Puts the content view below the title bar so the list does not sit under it.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.title_bar);
            innerContentView.setLayoutParams(layoutParams);
        }

    }

    private void handleIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            // Kept until the next onResume, which passes it to SplashAdActivity.start once and
            // then clears it.
            if (intent.getBooleanExtra("from_notification", false)) {
                fromNotification = true;
            }
        }
        showFragment();
    }

    private void initTitleBar() {
        this.backButton.setOnClickListener(new ExitClickListener(this));
        this.titleView.setText(R.string.mine_item_digg);
        this.rightTextView.setText(R.string.favorite_btn_edit);
        this.rightTextView.setVisibility(View.VISIBLE);
        this.rightTextView.setOnClickListener(new EditToggleListener(this));
        // Starts outside edit mode with the edit button disabled until the fragment reports a
        // non-empty list.
        updateEditMode(false, false);
    }

    /**
     * closeEdit false, or isForce true, drops edit mode and restores the edit label; otherwise the
     * current mode is kept. The edit button is enabled exactly when closeEdit is true, and the
     * fragment passes whether its list is non-empty. Example: syncActivityState(true) with 3 items
     * calls (true, true), which turns edit mode off but leaves the button enabled.
     */
    public void updateEditMode(boolean closeEdit, boolean isForce) {
        if (!closeEdit || isForce) {
            rightTextView.setText(R.string.favorite_btn_edit);
            editMode = false;
        }
        rightTextView.setEnabled(closeEdit);
        updateClearButton(editMode);
    }

    /**
     * enterFrom is not read; the action always goes back.
     */
    void onExitAction(String enterFrom) {
        goBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SplashAdActivity.start(this, fromNotification);
        fromNotification = false;
        resumeTime = System.currentTimeMillis();
        detailOpened = false;
        // Both flags are reset so the next onStop logs stay time unless a detail page is opened or
        // back is pressed first.
        exitRequested = false;
    }

    private boolean exitRequested = false;

    @Override
    protected void onStop() {
        super.onStop();
        if (noDataView != null) {
            noDataView.stopAnimation();
        }
        // Back already logs stay time in onBackPressed, and an opened detail page does not count
        // as leaving, so only other exits, such as going home, are logged here.
        if(!detailOpened && !exitRequested){
            logStayTime("Exit App");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The list opens a detail page from this activity (TransitionHelper, request 110), so the
     * result comes here and is handed on to the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent reloads state: a missing fragment is created, otherwise the existing one
        // resyncs edit state with edit mode forced off.
        if (intent != null) {
            refreshFragment();
            if (intent.getBooleanExtra("from_notification", false)) {
                fromNotification = true;
            }
        }
    }

    public void showNoData() {
        if (noDataView == null) {
            noDataView = NoDataViewFactory.createNoDataView(this, rootView,
                    NoDataViewFactory.ImgOption.of(NoDataViewFactory.ImgType.NOT_DIGG),
                    NoDataViewFactory.TextOption.of(getString(R.string.empty_digg)), null);
        }
        noDataView.setVisibility(View.VISIBLE);
    }

    public void hideNoData() {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
    }

    private void refreshFragment() {
        // Without a fragment, edit mode is reset before a new one is shown; with one,
        // syncActivityState(true) forces edit mode off and enables the edit button by whether the
        // list is empty.
        if (fragment == null) {
            updateEditMode(false, false);
            showFragment();
        } else {
            fragment.syncActivityState(true);
        }
    }

    private void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // replace runs only when the fragment is first created; later calls just show the existing
        // instance.
        if (fragment == null) {
            fragment = new DiggFragment();
            transaction.replace(R.id.digg_fragment_layout, fragment);
        }
        transaction.show(fragment);
        // Allowing state loss lets this commit after the activity state has been saved, as can
        // happen from onNewIntent, at the cost of the transaction being dropped if that state is
        // later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.digg_activity;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while finishing. exitRequested is set before leaving so the following
        // onStop does not log stay time a second time.
        if (!isFinishing()) {
            exitRequested = true;
            logExitEvent("exit");
            logStayTime("Mine");
            super.onBackPressed();
        }
    }

    void logExitEvent(String enterFrom) {
        // Only "exit" produces the exit_list event; any other value logs nothing.
        if (StringUtils.equal("exit", enterFrom)) {
            AppLog.logEvent("exit_list",
                    JsonUtils.newJsonObject("category_name", "favorite"));
        }
    }

    @Override
    public void onFinish(boolean success, int errorCode) {
        if (isViewValid()) {
            // The pending flag is cleared on the first successful login, so this branch runs at
            // most once per flag set.
            if (success && loginTipPending) {
                loginTipPending = false;
                logExitEvent("login_tip_banner_success");
            }
        }
    }

    private void logStayTime(String fragment) {
        // Stay time is the milliseconds since the last onResume: resumed at 10000 and stopped at
        // 25000 gives 15000, sent to EventLogger and, as a string, in the AppLog stay_category
        // event.
        stopTime = System.currentTimeMillis();
        EventLogger.onEvent(this, "stay_category",
                "video_like",
                stopTime - resumeTime, 0, null);

        JSONObject json = JsonUtils.newJsonObjectFromPairs(
                "stay_time", String.valueOf(stopTime - resumeTime),
                "category_name", "favorite", "_staging_flag", "1");
        AppLog.logEvent("stay_category", json);
    }

    /**
     * One listener instance is shared by every updateClearButton call.
     */
    private View.OnClickListener clearClickListener = new ClearClickListener(this);

    void updateClearButton(Boolean editMode) {
        // Called on every edit-mode change; findOrCreateRightTextView reuses the button with this
        // id, so only the visibility changes.
        View clear = titleBarView.findOrCreateRightTextView(R.id.clear, 0, getString(R.string.clear_empty),
                clearClickListener);
        // The clear button is visible only in edit mode and removed from layout otherwise.
        UIUtils.setViewVisibility(clear, editMode ? View.VISIBLE : View.GONE);
    }
}
