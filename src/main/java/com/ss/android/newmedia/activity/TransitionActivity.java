/*
 * Base screen that picks an enter/exit transition type from the intent and applies it through
 * TransitionHelper on create and on finish. It also filters theme changes on Lollipop and later.
 */
package com.ss.android.newmedia.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ss.android.common.app.BaseActivity;
import com.ss.android.newmedia.anim.TransitionHelper;
import com.ss.android.theme.RippleUtils;
import com.ss.android.theme.ThemeResolver;

public class TransitionActivity extends BaseActivity {
    
    protected int transitionType = 0;
    
    private int themeRes = -1;
    private int currentThemeRes = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("custom_trans_animation")) {
                transitionType = 3;
            } else {
                // A subclass may set transitionType before super.onCreate; that value is kept
                // unless the intent carries custom_trans_animation (type 3) or
                // activity_trans_type.
                transitionType = intent.getIntExtra("activity_trans_type", transitionType);
            }
        }
        if (transitionType == 1) {
            setFullScreen(false);
        }
        TransitionHelper.applyEnter(this, transitionType);

    }
    
    /**
     * The only route to the platform's overridePendingTransition, since the override below ignores
     * every call; callers that need a pending transition use this method.
     */
    public void overridePendingTransitionCompat(int enterAnim, int exitAnim){
        super.overridePendingTransition(enterAnim, exitAnim);
    }
    
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        //do nothing
    }

    @Override
    public void finish() {
        super.finish();
        TransitionHelper.applyExit(this, transitionType);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setTheme(int resid) {
        if (!ThemeResolver.isLollipop()) {
            super.setTheme(resid);
        } else {
            // Negative ids are ignored and the first id is kept in themeRes. The id resolved by
            // RippleUtils is applied only when it differs from the one applied last, so repeated
            // calls with the same theme do nothing.
            if (resid >= 0) {
                if (themeRes == -1) {
                    themeRes = resid;
                }
                int realRes = RippleUtils.resolveResId(resid);
                if (realRes != currentThemeRes) {
                    currentThemeRes = realRes;
                    super.setTheme(currentThemeRes);
                }
            }
        }
    }
}
