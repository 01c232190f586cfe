/*
 * Hosts the account fragment supplied by AccountDelegate inside a title-bar screen, passing the
 * launching intent's use_anim, use_swipe and from extras on to that fragment as its arguments.
 */
package com.ss.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ss.android.account.AccountDelegate;
import com.ss.android.article.videp.R;
import com.ss.android.newmedia.activity.TitleBarActivity;

public class AccountActivity2 extends TitleBarActivity {
    private boolean useAnim = false;
    private boolean useSwipe = false;
    String from = "";

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            this.useAnim = intent.getBooleanExtra("use_anim", false);
            this.useSwipe = intent.getBooleanExtra("use_swipe", false);
            // When the intent has no from extra, getStringExtra returns null, which replaces the
            // empty-string default and is then passed on to the fragment.
            this.from = intent.getStringExtra("from");
        }
        // The extras are read before the base views are set up, so the fields already hold their
        // values when the fragment arguments are built.
        super.initViews();
        this.titleView.setText(R.string.ss_account_title);
        Fragment  fragment = AccountDelegate.getInstance().getFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("use_anim", this.useAnim);
        bundle.putBoolean("use_swipe", this.useSwipe);
        bundle.putString("from", this.from);
        fragment.setArguments(bundle);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.fragment_container, fragment, "account_fragment");
        // Unlike commit, this does not throw if the activity state was already saved, but the
        // replacement may then be lost.
        beginTransaction.commitAllowingStateLoss();
    }
}
