/*
 * Hosts a VideoChooserFragment full screen with the screen kept on. The launching intent's extras
 * become the fragment's arguments, and back presses go to the fragment's close handler instead of
 * finishing the activity directly.
 */
package com.ss.android.media.image;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import com.ss.android.newmedia.activity.TransitionActivity;

public class MediaChooserActivity extends TransitionActivity {

    private VideoChooserFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        initFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();

    }

    private void initFragment() {
        final Intent intent = getIntent();

        fragment = new VideoChooserFragment();
        if (intent != null) {
            fragment.setArguments(intent.getExtras());
        }
    }

    @Override
    public void onBackPressed() {
        // Back never calls super, so closing is left entirely to the fragment; the field is
        // non-null here because onCreate always creates it before the fragment is shown.
        fragment.onCloseClick();
    }
}
