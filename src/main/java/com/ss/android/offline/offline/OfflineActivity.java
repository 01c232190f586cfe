/*
 * Hosts the cache page in a video-capable activity. It reloads saved download tasks, sets up the
 * title bar, adds an OfflineFragment and creates a video controller over the top holder on demand.
 * Edit mode lives in editMode: EditToggleListener flips it, updateEditState resets it, and
 * updateClearButton shows the clear button only while it is on. Leaving by the close button, back
 * gesture or back key logs a cache_tab exit event whose back_type names the route.
 */
package com.ss.android.offline.offline;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.feature.video.BaseVideoActivity;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.article.base.utils.HashtagUrlBuilder;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.offline.download.DownloadManager;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineActivity extends BaseVideoActivity {


    /**
     * Created once by getVideoView. The edit and clear listeners read it and skip it while it is
     * null or hidden.
     */
    OfflineFragment cacheFragment;

    /**
     * Set in initViews; it picks the download or offline wording, and the clear dialog reads it
     * too.
     */
    com.ss.android.common.app.AppSettings account;

    protected FrameLayout videoHolder;





    @Override
    protected void initViews() {
        super.initViews();

        setCategoryName(HashtagUrlBuilder.getExtra(this, "stay_category", "video_cache"));
        // Saved tasks are loaded into DownloadManager before the fragment is added.
        DownloadManager.getInstance().loadSavedTasks();
        this.account = ServiceManager.get(com.ss.android.common.app.AppSettings.class);
        // account is assigned just above because the title setup inside bindCallback reads it.
        bindCallback();
        ensureDetailLayout();
    }

    private void bindCallback() {
        doNothing();
        if (this.rootView != null) {
            View vRoot = rootView.findViewById(R.id.top_video_holder);
            if (vRoot instanceof FrameLayout) {
                videoHolder = (FrameLayout) vRoot;
            }
        }
    }

    private void doNothing() {
        if (this.account.useDownloadWording()) {
            this.titleView.setText(R.string.mine_item_download);
        } else {
            this.titleView.setText(R.string.mine_item_offline);
        }
        this.rightTextView.setText(R.string.favorite_btn_edit);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(editListener);
        // Starts with the edit button enabled and edit mode reset to off.
        updateEditState(true,true);
    }



    private void ensureDetailLayout(){
        getVideoView();
    }



    @Override
    protected int getLayoutId() {
        return R.layout.offline_activity;
    }


    /**
     * Adds the fragment only on the first call and then shows it; commitAllowingStateLoss lets the
     * commit go through even after state has been saved.
     */
    private void getVideoView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (this.cacheFragment == null) {
            this.cacheFragment = new OfflineFragment();
            ft.replace(R.id.offline_fragment_layout,this.cacheFragment);
        }
        ft.show(this.cacheFragment);
        ft.commitAllowingStateLoss();
    }


    /**
     * Shared edit flag, read and written by EditToggleListener, ClearConfirmListener and
     * updateEditState.
     */
    boolean editMode = false;
    /**
     * Builds the controller lazily on first request, and only once the video holder has been
     * found.
     */
    @Override
    public IVideoController getVideoController() {
        if (this.controller == null && this.videoHolder != null) {
            this.controller = new VideoController(this, this.videoHolder, true);
            this.controller.setPlayerCallback(getCallback());
        }
        return this.controller;
    }

    private View.OnClickListener editListener = new EditToggleListener(this);
    private View.OnClickListener clearListener = new ClearAllListener(this);


    /**
     * Disabling, or passing needReset, turns edit mode off and relabels the button; enabling
     * without reset keeps the current mode. The clear button then follows editMode.
     */
    public void updateEditState(boolean shouldEnable,boolean needReset) {

        if(this.rightTextView != null){
            if(!shouldEnable || needReset){
                this.rightTextView.setText(R.string.favorite_btn_edit);
                editMode = false;
            }
            this.rightTextView.setEnabled(shouldEnable);
            updateClearButton(editMode);
        }
    }


    /**
     * The clear button is found again by its id on every call.
     */
    void updateClearButton(Boolean isEdit){
        // Finds the clear button by id, or creates it with the clear listener.
        TextView clear = this.titleBarView.findOrCreateRightTextView(R.id.clear, 0, getString(R.string.clear_empty), this.clearListener);
        UIUtils.setViewVisibility(clear, isEdit?View.VISIBLE:View.GONE);
        if (isEdit) {
            clear.setOnClickListener(clearListener);
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        if (this.controller != null) {
            this.controller.pauseVideo();
        }
    }

    @Override
    protected void goBack() {
        JSONObject params = new JSONObject();
        try {
            params.put("back_type", "page_close_button");
        } catch (JSONException e) {

            e.printStackTrace();
        }
        EventLogger.onEventWithExtra(this, "cache_tab", "exit", 0, 0, params);
        super.goBack();
    }

    @Override
    protected void onBackGesture() {
        JSONObject params = new JSONObject();
        try {
            params.put("back_type", "gesture");
        } catch (JSONException e) {

            e.printStackTrace();
        }
        EventLogger.onEventWithExtra(this, "cache_tab", "exit", 0, 0, params);
        super.onBackGesture();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats from holding the key are not logged again, but the key still goes to the base
        // handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            JSONObject params = new JSONObject();
            try {
                params.put("back_type", "page_close_key");
            } catch (JSONException e) {

                e.printStackTrace();
            }
            EventLogger.onEventWithExtra(this, "cache_tab", "exit", 0, 0, params);
        }

        return super.onKeyDown(keyCode, event);
    }

}
