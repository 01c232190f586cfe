/*
 * Full-screen, screen-on host activity for VideoCaptureFragment. startVideoCapture packs the
 * destination intent, and an optional transition type, into the launch intent. onCreate hands all
 * launch extras to the fragment as its arguments. The back key goes to the fragment's handleBack
 * instead of the default handling.
 */
package com.ss.android.mediamaker.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.ss.android.article.videp.R;
import com.ss.android.common.util.StatusBarUtils;
import com.ss.android.newmedia.activity.TransitionActivity;
import com.ss.android.newmedia.appbase.InputMethodLeakFixer;
import com.ss.android.theme.ThemeResources;

/**
 * Hosts the video capture fragment. The intent to open once a clip is ready
 * is passed in the "video_capture_dest_intent" extra.
 */
public class VideoCaptureActivity extends TransitionActivity {

    private VideoCaptureFragment captureFragment;

    public static void startVideoCapture(Context context, Intent intent, int anim) {
        Intent captureIntent = new Intent(context, VideoCaptureActivity.class);
        // A negative anim leaves the transition extra unset.
        if (anim >= 0) {
            captureIntent.putExtra("activity_trans_type", anim);
        }
        captureIntent.putExtra("video_capture_dest_intent", intent);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if(!(context instanceof Activity)) {
            captureIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(captureIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        
        // After recreation the fragment manager has already restored the fragment into the content
        // container. Looking it up first avoids adding a second copy.
        if (savedInstanceState != null) {
            captureFragment = (VideoCaptureFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
        if (captureFragment == null) {
            initFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, captureFragment).commitAllowingStateLoss();
        }
        setStatusBarColor();
    }

    private void initFragment() {
        Intent intent = getIntent();
        captureFragment = new VideoCaptureFragment();
        if (intent != null) {
            Bundle args = intent.getExtras();
            captureFragment.setArguments(args);
        }
    }
    
    private void setStatusBarColor() {
        StatusBarUtils.setStatusBarColor(this, ThemeResources.getColor(this, R.color.black, false), false);
    }

    @Override
    public void onBackPressed() {
        if (captureFragment != null) {
            // The inherited backPressState is negated and passed as handleBack's force flag. When
            // force is true, the fragment closes without showing the discard dialog.
            captureFragment.handleBack(!backPressState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodLeakFixer.fixMemoryLeak(this);
    }
}
