/*
 * Static helpers for an image shared-element transition between two activities.
 * startActivityWithTransition runs in the calling activity: it names the view, stores the JSON
 * argument under an intent extra key, and starts the target with scene-transition options. In the
 * started activity, applySharedElementTransitions and bindTransitionImage read that same extra.
 * They turn off the window animation, install ChangeBounds, and name and load the target image.
 * Everything is gated by isTransitionEnabled, so if it is false every caller gets false and no
 * transition.
 */
package com.ss.android.article.base.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.view.View;
import android.view.Window;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.util.DebugSettings;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.Image;
import com.ss.android.newmedia.activity.TransitionActivity;

public class TransitionHelper {

    /**
     * The debug setting defaults to false, so transitions stay off until it is enabled, even on
     * Lollipop and later.
     */
    public static boolean isTransitionEnabled(){
        return DeviceUtils.isAtLeastLollipop()
                && DebugSettings.getInstance().getBoolean("transition_animation_enabled", false);
    }

    /**
     * A request code of -1 means the activity is started normally, not for a result.
     */
    public static boolean startActivityWithTransition(Activity activity, Intent intent,
                                                       View transitionView,
                                                       String imageTransitionName,
                                                       String JsonArgs){
        return startActivityWithTransition(activity, intent, transitionView, imageTransitionName, JsonArgs, -1);
    }

    /**
     * Returns true only when a scene transition was started; in every other case with a non-null
     * activity and intent the activity still starts, just without animation, and for a result when
     * a request code (>= 0) is given.
     */
    public static boolean startActivityWithTransition(Activity activity, Intent intent,
                                                      View transitionView,
                                                      String imageTransitionName,
                                                      String JsonArgs,
                                                      int requestCode){
        // A null activity or intent starts nothing and returns false.
        if (activity == null || intent == null)
            return false;

        boolean supportTransition = false;
        // All four conditions must hold for a transition; if any fails, the plain start below is
        // used instead.
        if (isTransitionEnabled() && !TextUtils.isEmpty(JsonArgs) && transitionView != null
                && !TextUtils.isEmpty(imageTransitionName)){
            ViewCompat.setTransitionName(transitionView, imageTransitionName);
            // The started activity reads this extra; its presence is what tells the target side a
            // transition is in progress.
            intent.putExtra("xg_fresco_transition_anim_info", JsonArgs);

            // The target view must carry the same transition name, which bindTransitionImage sets
            // on the receiving side.
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                            transitionView, imageTransitionName);
            if (requestCode >= 0){
                ActivityCompat.startActivityForResult(activity, intent, requestCode,
                        options.toBundle());
            }else{
                ActivityCompat.startActivity(activity, intent, options.toBundle());
            }
            supportTransition = true;
        }

        // Runs only when no transition was started, so the activity is never launched twice.
        if (!supportTransition && requestCode >= 0)
            activity.startActivityForResult(intent, requestCode);
        else if (!supportTransition)
            activity.startActivity(intent);
        return supportTransition;
    }

    /**
     * Call in the started activity. Returns true only when transitions are enabled and the intent
     * carries a non-empty transition extra.
     */
    public static boolean applySharedElementTransitions(Activity activity){
        boolean supportTransition = false;
        if (isTransitionEnabled() && activity != null){
            Intent intent = activity.getIntent();
            if (intent == null)
                return false;
            final String JsonArgs = intent.getStringExtra("xg_fresco_transition_anim_info");
            supportTransition = !TextUtils.isEmpty(JsonArgs);


            if (supportTransition){
                // Zero animations remove the default window animation, leaving only the
                // shared-element transition.
                if(activity instanceof TransitionActivity)
                {
                    ((TransitionActivity)activity).overridePendingTransitionCompat(0, 0);
                }
                else
                {
                    activity.overridePendingTransition(0, 0);
                }

                Window window = activity.getWindow();
                if (window != null){
                    // ChangeBounds animates the shared view's position and size both when entering
                    // and when returning.
                    window.setSharedElementEnterTransition(new ChangeBounds());
                    window.setSharedElementReturnTransition(new ChangeBounds());
                }
            }
        }
        return supportTransition;
    }

    /**
     * The runtime Lollipop check in isTransitionEnabled matches this API 21 target.
     */
    @TargetApi(21)
    public static boolean bindTransitionImage(Activity activity, AsyncImageView transitionView,
                                               String transitionName){
        boolean supportTransition = false;
        if (isTransitionEnabled() && activity != null && activity.getIntent() != null
                && transitionView != null && !TextUtils.isEmpty(transitionName)){
            final String JsonArgs = activity.getIntent().getStringExtra("xg_fresco_transition_anim_info");
            if (TextUtils.isEmpty(JsonArgs)){
                // With no extra, the name is cleared so this view is not matched as a shared
                // element.
                ViewCompat.setTransitionName(transitionView, null);
            }else {

                // The name is set only when it differs from the current one.
                if (!transitionName.equals(ViewCompat.getTransitionName(transitionView)))
                    ViewCompat.setTransitionName(transitionView, transitionName);

                // The placeholder value keeps the view's current image; any other value is passed
                // straight to Image.
                if (!"fresco_url_placeholder".equals(JsonArgs))
                    transitionView.setImage(new Image(JsonArgs));

                // Forced visible so that the shared element has something to animate into.
                UIUtils.setViewVisibility(transitionView, View.VISIBLE);

                supportTransition = true;
            }
        }
        return supportTransition;
    }

}
