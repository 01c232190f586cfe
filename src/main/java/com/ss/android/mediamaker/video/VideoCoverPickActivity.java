/*
 * Host activity with no state of its own. onCreate puts a new CoverPickFragment, with all
 * launch-intent extras as its arguments, into the content container and paints the status bar
 * black.
 */
package com.ss.android.mediamaker.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ss.android.article.videp.R;
import com.ss.android.common.util.StatusBarUtils;
import com.ss.android.newmedia.activity.TransitionActivity;
import com.ss.android.theme.ThemeResources;

public class VideoCoverPickActivity extends TransitionActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = new CoverPickFragment();
        fragment.setArguments(getIntent().getExtras());

        // replace runs on every onCreate, including after recreation, so any restored fragment in
        // the container is swapped for the new one.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
        StatusBarUtils.setStatusBarColor(this, ThemeResources.getColor(this, R.color.black, false), false);
    }
}
