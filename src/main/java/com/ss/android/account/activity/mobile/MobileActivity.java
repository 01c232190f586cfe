/*
 * Hosts a mobile-number flow in a fragment container: start launches it for a result with flow
 * type 5, setupFlow shows the change fragment for that type and finishes for any other, and
 * showFragment slides later steps in on the back stack. Back pops one step while the stack is
 * non-empty, unless forceDefaultBack is set.
 */
package com.ss.android.account.activity.mobile;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.ss.android.article.videp.R;
import com.ss.android.newmedia.activity.TitleBarActivity;

public class MobileActivity extends TitleBarActivity {

    /**
     * Set, back leaves the activity at once instead of popping a step.
     */
    boolean forceDefaultBack;
    FlowState firstState = new FlowState();
    FlowState secondState = new FlowState();

    /**
     * Per-step state; defaults are empty strings, duration -1, start time 0 and not pending.
     */
    public static class FlowState {
        public String mobile = "";
        public int durationSeconds = -1;
        public long startTimeMillis = 0;
        public boolean pending = false;
        public String countryCode = "";
    }

    /**
     * Public entry that fixes the flow type to 5, the only type setupFlow accepts.
     */
    public static void start(Fragment fragment, int requestCode) {
        startWithFlow(fragment, requestCode, 5);
    }

    /**
     * Does nothing if the fragment is null or detached; the result goes to the fragment's
     * onActivityResult.
     */
    private static void startWithFlow(Fragment fragment, int requestCode, int flowType) {
        if (fragment != null) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, MobileActivity.class);
                intent.putExtra("flow_type", flowType);
                fragment.startActivityForResult(intent, requestCode);
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        this.setupFlow();
    }

    private void setupFlow() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A missing extra reads as 0, so an intent not built by startWithFlow finishes the
        // activity straight away.
        int flowType = this.getIntent().getIntExtra("flow_type", 0);
        if (flowType == 5) {
            MobileInputs.MobileChangeFragment newFragment = new MobileInputs.MobileChangeFragment();
            this.showFragment(newFragment);
        } else {
            this.finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mobile_activity;
    }

    @Override
    public void onBackPressed() {
        if (this.forceDefaultBack) {
            super.onBackPressed();
        } else if (this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            this.popFragment();
        }
    }

    public void showFragment(Fragment fragment) {
        showFragment(fragment, false);
    }

    public void showFragment(Fragment fragment, boolean pop) {
        // When the manager reports no fragment list, the first step is added with no animation and
        // no back-stack entry, so pressing back there leaves the activity.
        if (this.getSupportFragmentManager().getFragments() == null) {
            this.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
        } else if (!pop || this.getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.fragment_container, fragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        } else {
            this.popFragment();
        }
    }

    private void popFragment() {
        this.getSupportFragmentManager().popBackStack();
    }
}
