/*
 * Routes a login request to the login service through a short-lived activity. start launches the
 * activity and leaves the post-action and result callback in static fields. onCreate posts the
 * action to the main handler, keeps the callback, and asks AccountLoginService for the login
 * dialog with request code 9999. When that result comes back, the callback gets the current login
 * state, a register_new event is logged for a mapped result code, and the activity finishes.
 */
package com.ss.android.account.v2.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.module.container.ServiceManager;
import com.ss.android.account.AccountManager;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.v2.AccountLoginService;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.newmedia.activity.TransitionActivity;

/**
 * 启动登录服务的中转Activity，用于统一传递source/position，以及返回登录状态给调用方
 */
public class AccountLoginAssistActivity extends TransitionActivity {

    /**
     * Hold what start was given until an instance picks it up: the runnable is cleared as soon as
     * it is posted, and the callback in onActivityResult or onDestroy.
     */
    private static Runnable pendingRunnable;
    private static LoginResultCallback pendingCallback;

    private AccountLoginDialog.Source source;
    private AccountLoginDialog.Position position;
    /** The callback of the start that opened this instance. */
    private LoginResultCallback callback;

    /**
     * 用于通过Activity中转的方式，规范化登录服务，有需要登录的地方直接调用该方法。
     *
     * @param context    登录触发处的context，为空时使用应用context
     * @param source     登录流程起始处
     * @param position   登录流程起始处
     * @param postAction 中转Activity创建时投递到主线程执行的逻辑
     * @param callback   登录流程回调
     */
    public static void start(Context context, AccountLoginDialog.Source source, AccountLoginDialog.Position position,
                             Runnable postAction, LoginResultCallback callback) {
        if (context == null) {
            context = AppContext.getAppContext();
        }
        Intent intent = new Intent(context, AccountLoginAssistActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("position", position);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            ((Activity) context).overridePendingTransition(0, 0);
        }
        context.startActivity(intent);

        // The statics are set after startActivity returns; the new activity's onCreate reads them
        // later on the main thread. A second start before then replaces both.
        pendingRunnable = postAction;
        pendingCallback = callback;
    }

    /**
     * 登录流程结束后的回调
     */
    public interface LoginResultCallback {

        //登录结束，通过isLogin表明用户是否登录
        void onResult(boolean isLogin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        transitionType = 1;
        super.onCreate(savedInstanceState);
        // The post-action runs on the main handler after this onCreate, and only once, because the
        // field is cleared right after.
        if (pendingRunnable != null) {
            AppContext.getMainHandler().post(pendingRunnable);
        }
        pendingRunnable = null;
        // Remembered so onDestroy can tell whether the static callback still belongs to this
        // instance.
        callback = pendingCallback;

        //对于登录源的基础校验，缺失时使用默认值
        source = (AccountLoginDialog.Source) getIntent().getSerializableExtra("source");
        position = (AccountLoginDialog.Position) getIntent().getSerializableExtra("position");
        if (source == null) {
            source = AccountLoginDialog.Source.OTHERS;
        }
        if (position == null) {
            position = AccountLoginDialog.Position.OTHERS;
        }
        launchQuickLogin();
    }

    /**
     * Asks the login service for its dialog with swipe and animation turned on; the result comes
     * back to onActivityResult under request code 9999.
     */
    private void launchQuickLogin() {
        AccountLoginService loginService = ServiceManager.get(AccountLoginService.class);
        Bundle extras = new Bundle();
        extras.putBoolean("use_swipe", true);
        extras.putBoolean("use_anim", true);
        loginService.showLoginDialog(this, source, position, extras, 9999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes skip the callback and the event but still finish this activity.
        if (requestCode == 9999) {
            // The callback gets the AccountManager login state, not anything taken from resultCode
            // or data.
            boolean isLogin = AccountManager.getInstance().isLogin();
            if (pendingCallback != null) {
                pendingCallback.onResult(isLogin);
            }
            // Cleared so the callback runs at most once.
            pendingCallback = null;

            //登录成功且登录源完整时，上报登录成功打点
            String resultPlatformName = getResultPlatformName(resultCode);
            if (isLogin && source != null && position != null && !TextUtils.isEmpty(resultPlatformName)) {
                EventLogger.onEvent(this, "register_new", resultPlatformName, 0L, 0L,
                        JsonUtils.putPairs(
                                JsonUtils.newJsonObjectPair("source", source.source),
                                new String[]{"position", position.position}));
            }
        }
        finish();
    }

    /**
     * Maps result codes 1000 to 1003 to the quick-login success labels; any other code returns an
     * empty string.
     */
    public String getResultPlatformName(int resultCode) {
        String platform = "";
        switch (resultCode) {
            case 1000:
                platform = "quick_login_success";
                break;
            case 1001:
                platform = "quick_login_success_weixin";
                break;
            case 1002:
                platform = "quick_login_success_qq";
                break;
            case 1003:
                platform = "quick_login_success_sinaweibo";
                break;
            default:
                break;
        }

        return platform;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static references when this login ends, so a finished activity does not hold
        // the caller's objects; a recreated instance and a newer start keep theirs.
        if (isFinishing() && pendingCallback == callback) {
            pendingCallback = null;
            pendingRunnable = null;
        }
    }
}
