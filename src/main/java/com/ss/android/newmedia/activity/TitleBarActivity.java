/*
 * Base screen with a common title bar. onCreate inflates getLayoutId and calls initViews, which
 * finds the title bar, swaps it for a CommonTitleBar when needed and wires its back, right-text
 * and title views; subclasses override those two methods to change the layout or views. It also
 * times the stay between onResume and onPause and, when stay params are set, logs it as
 * stay_category, keeping the timer running while a listed child screen is open.
 */
package com.ss.android.newmedia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.utils.HashtagUrlBuilder;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.CommonTitleBar;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.theme.ThemeResources;

public class TitleBarActivity extends TransitionActivity {    
    public ViewGroup titleBar;
    public TextView rightTextView;
    protected View rootView;
    protected TextView backButton;
    protected TextView titleView;
    protected CommonTitleBar titleBarView;

    @Override
    public void setTitle(CharSequence title) {
        // titleView is null before initViews runs or when the layout has no title view; the call
        // then does nothing.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(getLayoutId());
        initViews();
    }
    
    /**
     * Hook for the subclasses, run before the activity is created (before its window is set up).
     */
    protected void beforeCreate() {
    }

    protected int getLayoutId() {
        return R.layout.fragment_activity;
    }
    
    protected void initViews() {
        rootView = findViewById(R.id.root_view);
        titleBar = (ViewGroup) findViewById(R.id.title_bar);
        if (titleBar != null) {
            if (!(titleBar instanceof CommonTitleBar)) {
                // A plain view group in the layout is replaced by a CommonTitleBar, and titleBar
                // then refers to whatever replaceView returns.
                titleBar = (ViewGroup) ViewUtils.replaceView(titleBar, new CommonTitleBar(this));
            }
            // Checked again on replaceView's result before the cast; the bar is then sized using
            // the title_bar_height dimension resolved through ThemeResources.
            if (titleBar instanceof CommonTitleBar) {
                titleBarView = (CommonTitleBar) titleBar;
                UIUtils.setLayoutSize(titleBarView, -3,
                        getResources().getDimensionPixelSize(ThemeResources.resolveResource(R.dimen.title_bar_height)));
            }
            // Children are looked up inside the title bar, so each one stays null when the bar has
            // no matching id, or when there is no title bar at all.
            backButton = (TextView) titleBar.findViewById(R.id.back);
            rightTextView = (TextView) titleBar.findViewById(R.id.right_text);
            titleView = (TextView) titleBar.findViewById(R.id.title);
            if (backButton != null) {
                backButton.setOnClickListener(new BackClickListener(this));
            }
        }
    }
    
    protected void goBack() {
        onBackPressed();
    }
    
    public TextView getTitleView() {
        return titleView;
    }
    
    public void showTitleBar() {
        UIUtils.setVisibility(titleBar, View.VISIBLE);
    }

    public void hideTitleBar() {
        UIUtils.setVisibility(titleBar, View.GONE);
    }

    /**
     * The swipe-back of the page moved to percent (0 to 1); subclasses follow it (the status bar
     * colour, say).
     */
    public void onSlide(View view, float percent) {
    }

    /**
     * Stay timer state: stayStartTime is 0 while no stay is being timed, and stayGoesOn marks a
     * launch of one of the params' classes since the last pause.
     */
    private HashtagUrlBuilder stayPageParams;
    private long stayStartTime;
    private boolean stayGoesOn;

    /**
     * Logs the time spent on this screen as "stay_category" under the params' category when the
     * user leaves it; opening one of the params' classes from here counts as staying.
     */
    public void setStayPageParams(HashtagUrlBuilder params) {
        stayPageParams = params;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Reset on every launch, so only the most recent launch before onPause decides whether the
        // stay goes on.
        stayGoesOn = false;
        if (stayPageParams != null && stayPageParams.classes != null && intent != null && intent.getComponent() != null) {
            for (Class c : stayPageParams.classes) {
                if (c != null && c.getName().equals(intent.getComponent().getClassName())) {
                    stayGoesOn = true;
                }
            }
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a new stay only when none is running, so returning from a listed child screen
        // keeps the original start time.
        if (stayStartTime == 0) {
            stayStartTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs and ends the stay unless a listed class was just opened and the screen is not
        // finishing. For example: resumed at 1000 ms, opening a listed class at 5000 ms logs
        // nothing, and leaving at 9000 ms logs 8000.
        if (stayPageParams != null && stayStartTime > 0 && (!stayGoesOn || isFinishing())) {
            EventLogger.onEventWithValue(this, "stay_category", stayPageParams.category,
                    System.currentTimeMillis() - stayStartTime, 0L, null);
            stayStartTime = 0;
        }
        stayGoesOn = false;
    }
}
