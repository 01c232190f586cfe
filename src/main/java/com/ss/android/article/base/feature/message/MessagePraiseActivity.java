/*
 * Shows a single MessageFragment in like mode (flag 1) in fragment_container, under a fixed tag. A
 * fragment already held under that tag is reused and keeps its own flags.
 */
package com.ss.android.article.base.feature.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.article.base.utils.HashtagUrlBuilder;
import com.ss.android.article.videp.R;
import com.ss.android.newmedia.activity.TitleBarActivity;

public class MessagePraiseActivity extends TitleBarActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tag_message_praise_fragment");
        if (fragment == null) {
            fragment = new MessageFragment();
            ((MessageFragment)fragment).addMessageTypeFlag(1);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, "tag_message_praise_fragment");
        // Allows the commit even after the state has been saved.
        transaction.commitAllowingStateLoss();
        setTitle(R.string.message_your_praise);
        setStayPageParams(HashtagUrlBuilder.create(this,"stay_category","digg"));
    }
}
