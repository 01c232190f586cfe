/*
 * Browser screen with its own full-screen layout. After the base class has set up its views, the
 * title bar is made transparent and the right text and the title are removed with GONE.
 */
package com.ss.android.newmedia.activity;

import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.newmedia.activity.browser.BrowserActivity;

public class FullScreenBrowserActivity extends BrowserActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.browser_fullscreen_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleBar.setBackgroundResource(R.color.transparent);
        UIUtils.setVisibility(rightTextView, View.GONE);
        UIUtils.setVisibility(titleView, View.GONE);
    }
}
