/*
 * Hosts VideoEditFragment, with the launch extras as its arguments and a black status bar. The
 * back key goes to the fragment's handleBack.
 */
package com.ss.android.mediamaker.video;

import android.os.Bundle;

import com.ss.android.article.videp.R;
import com.ss.android.common.util.StatusBarUtils;
import com.ss.android.newmedia.activity.TransitionActivity;
import com.ss.android.theme.ThemeResources;

public class VideoEditActivity extends TransitionActivity {

    private VideoEditFragment editFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editFragment = new VideoEditFragment();
        editFragment.setArguments(getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, editFragment).commitAllowingStateLoss();
        StatusBarUtils.setStatusBarColor(this, ThemeResources.getColor(this, R.color.black, false), false);
    }

    @Override
    public void onBackPressed() {
        if (editFragment == null) {
            super.onBackPressed();
        }
        // The inherited backPressState is negated before it is passed to handleBack, the same way
        // VideoCaptureActivity does it.
        editFragment.handleBack(!backPressState);
    }
}
