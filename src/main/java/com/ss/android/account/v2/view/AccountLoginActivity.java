/*
 * Hosts the account flow inside a sliding drawer. onCreate reads the requested action, login
 * source and position from the intent, with defaults for any that are missing, then puts a first
 * fragment into the content container. Later screens arrive as message-bus events: each one hides
 * the top fragment and adds the new fragment on the back stack. onBackPressed walks that stack
 * back, posts a SignalParams event, and closes the drawer once nothing is left. The back button
 * fades in or out to follow the stack depth and whether a ProfileFragment is on top, and the
 * events only arrive between the register call in onCreate and the unregister in onDestroy.
 */
package com.ss.android.account.v2.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ss.android.account.params.SignalParams;
import com.ss.android.account.params.BooleanParams;
import com.ss.android.account.params.FragmentParams;
import com.ss.android.account.params.TriggerParams;
import com.ss.android.account.params.MarkerParams;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.customview.slidingdrawer.SuperSlidingDrawer;
import com.ss.android.account.validation.EventLogger;
import com.ss.android.account.validation.MobileLoginHelper;
import com.ss.android.article.videp.R;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.ui.ViewAnimHelper;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.newmedia.activity.TransitionActivity;
import com.ss.android.theme.DialogHelper;

public class AccountLoginActivity extends TransitionActivity {

    /**
     * Intent key holding the AccountAction to start with; when it is missing, onCreate falls back
     * to LOGIN. SimpleAccountLoginView sets it to REGISTER or LOGIN.
     */
    static final String EXTRA_ACCOUNT_TYPE = "extra_account_type";

    private ImageView closeButton;

    private SSAlertDialog giveUpDialog;
    SuperSlidingDrawer drawer;
    ImageView backButton;
    private FragmentManager fragmentManager;
    RelativeLayout handleLayout;

    Handler handler;

    /**
     * Set by onStartRegisterEvent and cleared by the next back press, which then posts a
     * SignalParams event instead of popping a fragment.
     */
    boolean registerStarted;
    boolean drawerExpanded;
    /**
     * Set just before the drawer animates closed in onFinishEvent, marking a close that a finish
     * event started.
     */
    boolean drawerFinishing;
    /**
     * Set by every finish event, whichever way the activity goes away.
     */
    boolean activityFinished;
    /**
     * Set when the give-up dialog is shown.
     */
    boolean giveUpConfirming;

    /**
     * Read from the extra_prompted_by_launch extra, copied into each fragment's arguments and
     * passed with every event logged through trackEvent.
     */
    private boolean promptedByLaunch;

    /**
     * Defaults to OTHERS when the intent carries none; getSourceAndPosition returns both as a
     * pair.
     */
    private AccountLoginDialog.Source loginSource;
    private AccountLoginDialog.Position loginPosition;

    /**
     * 决定是否使用手机号登录作为首选登录方式
     */
    private boolean useMobileLogin;

    /**
     * Chosen from EXTRA_ACCOUNT_TYPE; decides which fragment initViews puts in first.
     */
    private AccountAction accountAction;

    public enum AccountAction {
        REGISTER,
        LOGIN,
        CHANGE_PASSWORD
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        transitionType = 1;
        super.onCreate(savedInstanceState);
        // Registers the @Subscriber methods below; onDestroy unregisters them.
        MessageBus.register(this);
        Intent intent = getIntent();
        // getSerializableExtra gives null when the extra is absent, so LOGIN becomes the default
        // action.
        accountAction = (AccountAction) intent.getSerializableExtra(EXTRA_ACCOUNT_TYPE);
        if (accountAction == null) {
            accountAction = AccountAction.LOGIN;
        }
        promptedByLaunch = intent.getBooleanExtra("extra_prompted_by_launch", false);
        loginSource = (AccountLoginDialog.Source) intent.getSerializableExtra("source");
        loginPosition = (AccountLoginDialog.Position) intent.getSerializableExtra("position");

        if (loginSource == null) {
            loginSource = AccountLoginDialog.Source.OTHERS;
        }
        if (loginPosition == null) {
            loginPosition = AccountLoginDialog.Position.OTHERS;
        }

        // Read once here; initViews uses it to choose between the mobile and password login
        // fragments.
        useMobileLogin = MobileLoginHelper.isMobileLoginPreferred(this);
        handler = new Handler();
        // Order matters: initViews finds the views that bindListeners and setHandleBackground then
        // use.
        initViews();
        bindListeners();
        setHandleBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageBus.unregister(this);
        // Dismissing the give-up dialog keeps it from outliving the window it was shown on.
        if (giveUpDialog != null && giveUpDialog.isShowing()) {
            giveUpDialog.dismiss();
        }
    }

    private void initViews() {
        setContentView(R.layout.account_login_activity);

        // Stretches the window to match its parent in both directions.
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;

        drawer = (SuperSlidingDrawer) findViewById(R.id.drawer);
        backButton = (ImageView) findViewById(R.id.img_back);
        closeButton = (ImageView) findViewById(R.id.img_close);
        handleLayout = (RelativeLayout) findViewById(R.id.handle);

        drawer.setCollapsedOffset(ViewUtils.dpToPx(46.0F));
        drawer.setClosedOnTouchOutside(true);

        fragmentManager = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the fragments and their back
        // stack, so the first one is only built and put in place when none exists.
        Fragment fragment = fragmentManager.findFragmentById(R.id.content);
        if (fragment == null) {
            // LOGIN starts with the mobile or password login fragment, depending on
            // useMobileLogin. CHANGE_PASSWORD starts with the retrieve-password step. Anything
            // else (REGISTER) starts with the mobile login fragment and logs a different entry
            // event.
            if (accountAction == AccountAction.LOGIN) {
                trackEvent("enter_login");
                if (useMobileLogin) {
                    fragment = new MobileLoginFragment();
                } else {
                    fragment = new PasswordLoginFragment();
                }
            } else if (accountAction == AccountAction.CHANGE_PASSWORD) {
                Bundle args = new Bundle();
                args.putBoolean("extra_prompted_by_launch", promptedByLaunch);
                fragment = RetrievePasswordStep2MobileFragment.newInstance(args);
            } else {//default is register
                trackEvent("enter");
                fragment = new MobileLoginFragment();
            }
            // Every first fragment gets the prompted-by-launch flag in its arguments.
            Bundle args = new Bundle();
            args.putBoolean("extra_prompted_by_launch", promptedByLaunch);
            fragment.setArguments(args);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content, fragment);
            // commitAllowingStateLoss lets the commit proceed even after state was saved; the
            // change is then not part of that saved state.
            transaction.commitAllowingStateLoss();
        }
        // Posted on the decor view with a 100 ms delay, whether or not a fragment was just
        // created.
        getWindow().getDecorView().postDelayed(new AccountLoginDialogRunnable(this), 100);
    }

    private void setHandleBackground() {
        handleLayout.setBackgroundResource(R.drawable.material_account_handle_bg);
    }

    private void bindListeners() {
        drawer.setOnDrawerCloseListener(new SlidingDrawerOpenListener(this));
        drawer.setOnDrawerScrollListener(new SlidingDrawerListener(this));
        backButton.setOnClickListener(new LoginBackClickListener(this));
        closeButton.setOnClickListener(new LoginSubmitClickListener(this));
    }

    /**
     * Shows the fragment carried by a FragmentParams event on top of the current one. The new
     * fragment gets the prompted-by-launch flag, with a Bundle created if it has no arguments. The
     * current top fragment is hidden rather than removed, and the add goes on the back stack so
     * onBackPressed can pop back to it. Going forward the fragments slide in from the right; on a
     * pop the reverse pair plays.
     */
    @Subscriber
    public void onNextFragmentEvent(FragmentParams params) {

        Bundle args = params.fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            params.fragment.setArguments(args);
        }
        args.putBoolean("extra_prompted_by_launch", promptedByLaunch);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right
        );
        Fragment topFragment = fragmentManager.findFragmentById(R.id.content);
        if (topFragment != null) {
            transaction.hide(topFragment);
        }
        transaction.add(R.id.content, params.fragment);
        params.fragment.setUserVisibleHint(true);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        if (params.fragment instanceof ProfileFragment) {// 如果是补充资料的页面，则隐藏返回
            // The visibility checks make sure a fade only starts when the button is not already in
            // the target state.
            if (backButton.getVisibility() == View.VISIBLE) {
                hideBackButton();
            }
        } else {
            if (backButton.getVisibility() != View.VISIBLE) {
                showBackButton();
            }
        }
    }

    /**
     * A TriggerParams event acts like the system back key.
     */
    @Subscriber
    public void onRequestBackEvent(TriggerParams params) {
        onBackPressed();
    }

    /**
     * Marks that registration has begun, so the next back press leaves it instead of popping a
     * fragment, and makes sure the back button shows.
     */
    @Subscriber
    public void onStartRegisterEvent(MarkerParams params) {
        registerStarted = true;
        if (backButton.getVisibility() != View.VISIBLE) {
            showBackButton();
        }
    }

    /**
     * When enabled is true the drawer animates closed first. Otherwise the activity finishes
     * directly: through finishAfterTransition on API 21 and up, and through plain finish below
     * that.
     */
    @Subscriber
    public void onFinishEvent(BooleanParams finishParams) {
        if (finishParams.enabled) {
            drawerFinishing = true;
            drawer.animateClose();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
        }
        // Set in both branches.
        activityFinished = true;
    }

    /**
     * Handles back in this order. A ProfileFragment on top only posts SignalParams. An active
     * registration is left, logging back_mobile, and also posts SignalParams. A non-empty back
     * stack is popped. Otherwise the drawer animates closed. Example: with one added fragment, a
     * back press pops it, the count drops from 1 to 0, and the back button fades out.
     */
    @Override
    public void onBackPressed() {
        if (isAssistFragmentShown()) {
            MessageBus.post(new SignalParams());
        } else if (registerStarted) {
            trackEvent("back_mobile");
            registerStarted = false;
            if (fragmentManager.getBackStackEntryCount() == 0 && backButton.getVisibility() == View.VISIBLE) {
                hideBackButton();
            }
            MessageBus.post(new SignalParams());
        } else if (fragmentManager.getBackStackEntryCount() != 0) {
            try {
                // popBackStackImmediate throws IllegalStateException once state has been saved;
                // the exception is swallowed and the steps below still run.
                fragmentManager.popBackStackImmediate();
            } catch (IllegalStateException e) {
                // do nothing
            }

            if (fragmentManager.getBackStackEntryCount() == 0 && backButton.getVisibility() == View.VISIBLE) {
                hideBackButton();
            }

            MessageBus.post(new SignalParams());

            // The fragment that shows again after the pop was hidden by onNextFragmentEvent, so
            // its visible hint is set again.
            setTopFragmentUserVisibleHint(true);
        } else {
            drawer.animateClose();
        }
    }

    void setTopFragmentUserVisibleHint(boolean visible) {
        Fragment fragment = fragmentManager.findFragmentById(R.id.content);
        if (fragment != null) {
            fragment.setUserVisibleHint(visible);
        }
    }

    /**
     * True only when the container's current fragment is a ProfileFragment; onBackPressed then
     * posts a signal instead of popping.
     */
    boolean isAssistFragmentShown() {
        Fragment fragment = fragmentManager.findFragmentById(R.id.content);
        return fragment instanceof ProfileFragment;
    }

    private void showBackButton() {
        ViewAnimHelper.fadeIn(backButton, new LoginAnimStartListener(this)).start();
    }

    private void hideBackButton() {
        ViewAnimHelper.fadeOut(backButton, new LoginAnimEndListener(this)).start();
    }

    /**
     * Logs quit_register_2, sets giveUpConfirming, and shows a two-button dialog: the positive
     * button continues registering and the negative button gives it up. The dialog is kept in
     * giveUpDialog so onDestroy can dismiss it.
     */
    void showGiveUpDialog() {
        trackEvent("quit_register_2");
        giveUpConfirming = true;

        giveUpDialog = DialogHelper.createAlertDialogBuilder((Context) this)
                .setMessage(getString(R.string.account_confirm_give_up_register))
                .setPositiveButton(
                        getString(R.string.account_continue_register),
                        new LoginCancelDialogListener(this))
                .setNegativeButton(getString(R.string.account_give_up), new QuitRegisterDialogListener(this)).show();
    }

    /**
     * Returns the values after the OTHERS defaults from onCreate, so neither element of the pair
     * is null.
     */
    public Pair<AccountLoginDialog.Source, AccountLoginDialog.Position> getSourceAndPosition() {
        return new Pair<>(loginSource, loginPosition);
    }

    /**
     * Every event logged here carries the prompted-by-launch flag.
     */
    public void trackEvent(String label) {
        EventLogger.logRegisterEvent(this, label, promptedByLaunch);
    }
}
