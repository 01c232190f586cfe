package com.ss.android.newmedia.anim;

import com.ss.android.article.videp.R;
import com.ss.android.newmedia.activity.TransitionActivity;

/**
 * The enter and exit animations of a screen by its transition type: 0 slides in from the right,
 * 1 (full screen) rises from the bottom, 2 fades, 3 leaves them to the caller.
 */
public class TransitionHelper {

    public static void applyEnter(TransitionActivity activity, int type) {
        switch (type) {
            case 0:
                activity.overridePendingTransitionCompat(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case 1:
                activity.overridePendingTransitionCompat(R.anim.dialog_bottom_slide_in, 0);
                break;
            case 2:
                activity.overridePendingTransitionCompat(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    public static void applyExit(TransitionActivity activity, int type) {
        switch (type) {
            case 0:
                activity.overridePendingTransitionCompat(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case 1:
                activity.overridePendingTransitionCompat(0, R.anim.dialog_bottom_slide_out);
                break;
            case 2:
                activity.overridePendingTransitionCompat(R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                break;
        }
    }
}
