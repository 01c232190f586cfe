/*
 * Hosts a UgcVideoFragment under a visible title bar. onCreate starts PublishEntryManager and
 * onDestroy stops it, so publish entries stay active only while this screen exists. A floating
 * record button is added only when the UgcFlag service is enabled. Closing by the back key logs an
 * exit event with "page_close_key" through reportExit; reportExit is package-private so the close
 * and gesture listeners can also call it.
 */
package com.ss.android.article.base.feature.mine;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvabex.ugc.flags.UgcFlag;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.feature.user.ugc.UgcVideoFragment;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.common.publish.entry.PublishEntryManager;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.newmedia.activity.TitleBarActivity;

import org.json.JSONObject;

public class MineVideoActivity extends TitleBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.mine_video_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the stop call in onDestroy.
        PublishEntryManager.getInstance().start();

        initTitleBar();
        initFloatingButton();
        addVideoFragment();
        setBackGestureListener(new MineVideoGestureCallback(this));
    }

    private void initTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        titleView.setText(R.string.mine_item_video);
        backButton.setOnClickListener(new MineVideoCloseClickListener(this));

        LinearLayout videoFramgentContainer = (LinearLayout) findViewById(R.id.video_fragment_container);
        if (videoFramgentContainer != null) {
            final RelativeLayout.LayoutParams containerParams =
                    (RelativeLayout.LayoutParams) videoFramgentContainer.getLayoutParams();
            // Anchors the fragment container below the title bar, so the content does not sit
            // under it.
            containerParams.addRule(RelativeLayout.BELOW, R.id.title_bar);
            videoFramgentContainer.setLayoutParams(containerParams);
        }
    }

    private void addVideoFragment() {
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved.
        getSupportFragmentManager().beginTransaction().add(R.id.video_fragment_container,
                new UgcVideoFragment(), "tag_ugc_video_fragment").commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first key-down event is logged, so holding back does not repeat the exit
            // event; the key is still passed to super.
            if (event.getRepeatCount() == 0) {
                reportExit("page_close_key");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initFloatingButton(){
        // Needs both the UgcFlag switch and a root view; if addFloatingButton returns null no
        // listener is attached.
        if (ServiceManager.get(UgcFlag.class).isEnabled() && rootView != null) {
            final View.OnClickListener actionListener = new MineVideoUploadClickListener(this);
            FloatingActionButton recordButton = ViewUtils.addFloatingButton(rootView);
            if (recordButton != null) {
                recordButton.setOnClickListener(actionListener);
            }
        }
    }

    void reportExit(String key) {
        JSONObject params = new JSONObject();
        // If putting the key fails the stack trace is printed and the event is still logged with
        // whatever params holds.
        try {
            params.put("back_type", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventLogger.logEvent(this, "my_video_tab", "exit", 0, 0, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PublishEntryManager.getInstance().stop();
    }
}
