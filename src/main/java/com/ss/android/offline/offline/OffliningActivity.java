/*
 * Hosts the in-progress download list: it sets the title and edit button from the wording setting
 * and adds a CacheListFragment once. Its edit state follows the same rules as OfflineActivity's:
 * editMode is reset by updateEditState, which EmptyStateObserver calls after each list refresh,
 * and the clear button shows only in edit mode.
 */
package com.ss.android.offline.offline;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppSettings;
import com.ss.android.newmedia.activity.TitleBarActivity;

public class OffliningActivity extends TitleBarActivity {



    /**
     * Created by the first addListFragment call; refreshEmptyView needs it to exist.
     */
    CacheListFragment listFragment;


    @Override
    protected int getLayoutId() {
        return R.layout.offline_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupHeader();
        showListFragment();

    }

    AppSettings account;

    private void setupHeader() {
        this.account = ServiceManager.get(AppSettings.class);
        if (this.account.useDownloadWording()) {
            this.titleView.setText(R.string.download_state_downloading);
        } else {
            this.titleView.setText(R.string.offline_cache_now);
        }
        this.rightTextView.setText(R.string.favorite_btn_edit);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(editListener);
        // Enables the edit button without resetting editMode.
        updateEditState(true,false);
    }

    private void showListFragment() {
        addListFragment();

    }

    private void addListFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is created and put in the container only once; later calls just show it.
        if (this.listFragment == null) {
            this.listFragment = new CacheListFragment();
            ft.replace(R.id.offline_fragment_layout, this.listFragment);
        }
        ft.show(this.listFragment);
        ft.commitAllowingStateLoss();
    }


    boolean editMode = false;
    private View.OnClickListener editListener = new OffliningEditToggleListener(this);
    /**
     * Clear clicks here go to VideoControls.
     */
    private View.OnClickListener clearListener = new VideoControls(this);


    /**
     * Disabling, or passing needReset, forces editMode off and relabels the button; the clear
     * button then follows editMode.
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
     * The clear button is looked up by id or created, and is visible only while isEdit is true.
     */
    void updateClearButton(Boolean isEdit){
        TextView clear = this.titleBarView.findOrCreateRightTextView(R.id.clear, 0, getString(R.string.clear_empty), this.clearListener);
        UIUtils.setViewVisibility(clear, isEdit?View.VISIBLE:View.GONE);
        if (isEdit) {
            clear.setOnClickListener(clearListener);
        }
    }

    public void refreshEmptyView() {
        this.listFragment.showEmptyView();
    }




}
