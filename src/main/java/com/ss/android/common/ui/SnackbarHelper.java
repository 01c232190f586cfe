/*
 * Shows snackbars on a suitable container view and tracks them per activity so they can be removed
 * later. Calls made off the main thread are reposted to the main handler as ShowSnackbarTask or
 * DismissActivitySnackbarsTask. Each show picks a parent through findParentView, turns the
 * duration into milliseconds, records the snackbar in snackbarRef and snackbarQueue, and schedules
 * the shared DismissSnackbarTask.
 */
package com.ss.android.common.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakContainer;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.ActivityStack;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class SnackbarHelper {

    /**
     * Weak handle to the most recently shown snackbar, read and cleared by DismissSnackbarTask;
     * being weak, it does not keep the snackbar's views alive.
     */
    static WeakReference<Snackbar> snackbarRef;

    /**
     * A single shared instance, so removeCallbacks can cancel the dismissal scheduled for the
     * previous snackbar.
     */
    private static final Runnable dismissRunnable = new DismissSnackbarTask();

    // 查找适合承载Snackbar的父View
    private static View findParentView(View targetView) {
        // Lookup order: a null target falls back to the top activity's decor view; a
        // CoordinatorLayout or the content FrameLayout is used as is; otherwise the root view's
        // snack_bar_container CoordinatorLayout, then its content FrameLayout, then the target
        // itself.
        if (targetView == null) {
            final Activity activity = ActivityStack.getTopActivity();
            if (activity != null) {
                targetView = activity.getWindow().getDecorView();
            }
        }
        if (targetView == null) {
            return null;
        }
        if (targetView instanceof CoordinatorLayout || targetView.getId() == android.R.id.content && targetView instanceof FrameLayout) {
            return targetView;
        }
        View parentView = targetView.getRootView();
        if (parentView != null) {
            final View coordinatorLayout = parentView.findViewById(R.id.snack_bar_container);
            if (coordinatorLayout instanceof CoordinatorLayout) {
                ViewUtils.bringToFrontIfNeeded(coordinatorLayout);
                parentView = coordinatorLayout;
            } else {
                final View contentView = parentView.findViewById(android.R.id.content);
                if (contentView instanceof FrameLayout) {
                    parentView = contentView;
                } else {
                    parentView = null;
                }
            }
            if (parentView == null) {
                parentView = targetView;
            }
        } else {
            parentView = targetView;
        }
        return parentView;
    }

    /**
     * 显示Snackbar。
     */
    public static boolean showSnackbar(View targetView, int stringResId, CharSequence message, int duration) {
        return showSnackbarWithView(targetView, stringResId, message, duration, null, null, 0);
    }

    /**
     * 显示Snackbar，可加入自定义View。
     *
     * @param addedView  加入到SnackBar中的View，可null
     * @param layoutPrms addedView的LayoutParams
     * @param index      addedView的位置
     */
    public static boolean showSnackbarWithView(View targetView, int stringResId, CharSequence message, int duration,
                                               View addedView, final LinearLayout.LayoutParams layoutPrms,
                                               final int index) {
        // Off the main thread the request is only posted, so true here means it was queued, not
        // that a snackbar appeared.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppContext.getMainHandler().post(new ShowSnackbarTask(targetView, stringResId, message, duration));
            return true;
        }
        final View parentView = findParentView(targetView);
        if (parentView == null) {
            return false;
        }
        // A positive resource id overrides message, and an empty result makes the call return
        // false.
        if (stringResId > 0) {
            message = parentView.getResources().getString(stringResId);
        }
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        // Maps the Snackbar constants to fixed milliseconds: LENGTH_LONG to 2750, LENGTH_SHORT to
        // 1500, any other negative such as LENGTH_INDEFINITE to 2750; positive values are kept as
        // milliseconds.
        if (duration == Snackbar.LENGTH_LONG) {
            duration = 2750;
        } else if (duration == Snackbar.LENGTH_SHORT) {
            duration = 1500;
        } else if (duration < 0) {
            duration = 2750;
        }

        // Any failure while building or showing is caught, passed to Logger.throwException when
        // debug logging is on, and reported as false.
        try {
            final Snackbar snackbar = Snackbar.make(parentView, message, duration);
            UIUtils.setViewBackground(snackbar.getView(), parentView.getContext().getResources(), R.color.material_black_87);
            if (addedView != null) {
                ((ViewGroup) snackbar.getView()).addView(addedView, index, layoutPrms);
            }
            snackbar.show();
            trackSnackbar(snackbar);
            snackbarRef = new WeakReference<>(snackbar);
            final Handler handler = AppContext.getMainHandler();
            // Replaces any pending dismissal with one a second after this snackbar's time, e.g.
            // 1500 + 1000 = 2500 ms for LENGTH_SHORT, so only the latest snackbar is forced away.
            handler.removeCallbacks(dismissRunnable);
            handler.postDelayed(dismissRunnable, duration + 1000);
        } catch (Throwable t) {
            if (Logger.debug()) {
                Logger.throwException(t);
            }
            return false;
        }
        return true;
    }

    /**
     * Weakly held snackbars, at most one per activity hash, each with its view tagged by that
     * hash.
     */
    private static WeakContainer<Snackbar> snackbarQueue;

    private static void trackSnackbar(Snackbar snackbar) {
        if (snackbar == null) {
            return;
        }
        final Activity activity = DeviceUtils.getActivity(snackbar.getView().getContext());
        if (activity == null) {
            return;
        }
        // The Integer tag on the snackbar view lets dismissActivitySnackbars find it later with
        // findViewWithTag.
        final int hashCode = activity.hashCode();
        snackbar.getView().setTag(hashCode);
        if (snackbarQueue == null) {
            snackbarQueue = new WeakContainer<>();
        }
        final Iterator<Snackbar> iterator = snackbarQueue.iterator();
        // 移除已被回收的Snackbar，以及该Activity旧的Snackbar
        while (iterator.hasNext()) {
            final Snackbar currentSnackbar = iterator.next();
            if (currentSnackbar == null) {
                iterator.remove();
                continue;
            }
            final Object tag = currentSnackbar.getView().getTag();
            if (tag instanceof Integer) {
                // An older entry for the same activity is only dropped from the queue here, not
                // dismissed.
                if (hashCode == (int) tag) {
                    iterator.remove();
                }
            }
        }
        snackbarQueue.add(snackbar);
    }

    public static void dismissActivitySnackbars(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppContext.getMainHandler().post(new DismissActivitySnackbarsTask(activity));
            return;
        }
        // The search starts from the top activity's container, and only the first view whose tag
        // equals this activity's hash is removed from its parent.
        final View parentView = findParentView(null);
        if (parentView != null) {
            UIUtils.removeFromParent(parentView.findViewWithTag(activity.hashCode()));
        }
    }
}
