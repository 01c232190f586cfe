package com.bytedance.common.utility;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the maker's view helpers (com.bytedance.common.utility.UIUtils, not served):
 * unit conversion, visibility, layout sizes and margins, toasts. The value -3 given for a size
 * or margin keeps the current one.
 */
public class UIUtils {
    /** A size or margin that stays as it is. */
    public static final int LAYOUT_PARAMS_KEEP = -3;

    /** Shows toasts in the app's own way; {@link #setToastHandler} installs it. */
    public interface ToastHandler {
        boolean showToast(Context context, int iconId, CharSequence text, long duration, int gravity);
    }

    /** The result of {@link #ellipsizeText}: the shortened text and its width. */
    public static class EllipsisMeasureResult {
        public String text;
        public int width;
    }

    public static final EllipsisMeasureResult ellipsisResult = new EllipsisMeasureResult();

    private static ToastHandler sToastHandler;

    public static void setToastHandler(ToastHandler handler) {
        sToastHandler = handler;
    }

    public static float dip2Px(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics(context));
    }

    public static float dip2Px(View view, float dip) {
        return dip2Px(view != null ? view.getContext() : null, dip);
    }

    public static float dipToPx(Context context, float dip) {
        return dip2Px(context, dip);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dip2Px(context, dp) + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)) + 0.5f);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    public static int floatToInt(float value) {
        return (int) (value + 0.5f);
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** "width*height" of the screen. */
    public static String getScreenPixels(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setVisibility(View view, int visibility) {
        setViewVisibility(view, visibility);
    }

    public static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static boolean isVisible(View view) {
        return isViewVisible(view);
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setTextViewText(TextView view, CharSequence text) {
        setText(view, text);
    }

    /** Sets the text only when it differs from what the view shows. */
    public static void updateText(TextView view, CharSequence text) {
        if (view != null && !android.text.TextUtils.equals(view.getText(), text)) {
            view.setText(text);
        }
    }

    /** Line height in dip: the extra spacing that takes the font's own height to it. */
    public static void setLineHeight(TextView view, float lineHeightDip) {
        if (view == null) {
            return;
        }
        Paint.FontMetricsInt fm = view.getPaint().getFontMetricsInt();
        int fontHeight = fm.descent - fm.ascent;
        view.setLineSpacing(dip2Px(view.getContext(), lineHeightDip) - fontHeight, 1.0f);
    }

    /**
     * Makes a view fade while pressed: on touch down the alpha runs to 0.5, on release back to 1,
     * each step handed to the listener.
     */
    public static void setPressAlphaAnimation(boolean enable, View view, final ValueAnimator.AnimatorUpdateListener listener) {
        if (view == null) {
            return;
        }
        if (!enable) {
            view.setOnTouchListener(null);
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float to;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        to = 0.5f;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        to = 1.0f;
                        break;
                    default:
                        return false;
                }
                ValueAnimator animator = ValueAnimator.ofFloat(v.getAlpha(), to);
                animator.setDuration(100);
                animator.addUpdateListener(listener);
                animator.start();
                return false;
            }
        });
    }

    public static void clearAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    public static void detachFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public static void detachView(View view) {
        detachFromParent(view);
    }

    public static void removeFromParent(View view) {
        detachFromParent(view);
    }

    public static void setLayoutSize(View view, int width, int height) {
        updateLayout(view, width, height);
    }

    public static void setSize(View view, int width, int height) {
        updateLayout(view, width, height);
    }

    public static void setViewSize(View view, int width, int height) {
        updateLayout(view, width, height);
    }

    /** Sets width and height; -3 keeps the current one. */
    public static void updateLayout(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        boolean changed = false;
        if (width != LAYOUT_PARAMS_KEEP && lp.width != width) {
            lp.width = width;
            changed = true;
        }
        if (height != LAYOUT_PARAMS_KEEP && lp.height != height) {
            lp.height = height;
            changed = true;
        }
        if (changed) {
            view.setLayoutParams(lp);
        }
    }

    /** Sets the margins; -3 keeps the current one. */
    public static void updateLayoutMargin(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (left != LAYOUT_PARAMS_KEEP) lp.leftMargin = left;
        if (top != LAYOUT_PARAMS_KEEP) lp.topMargin = top;
        if (right != LAYOUT_PARAMS_KEEP) lp.rightMargin = right;
        if (bottom != LAYOUT_PARAMS_KEEP) lp.bottomMargin = bottom;
        view.setLayoutParams(lp);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        updateLayoutMargin(view, left, top, right, bottom);
    }

    public static void setLayoutMargins(View view, int left, int top, int right, int bottom) {
        updateLayoutMargin(view, left, top, right, bottom);
    }

    /** Sets the padding; -3 keeps the current one. */
    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        view.setPadding(left == LAYOUT_PARAMS_KEEP ? view.getPaddingLeft() : left,
                top == LAYOUT_PARAMS_KEEP ? view.getPaddingTop() : top,
                right == LAYOUT_PARAMS_KEEP ? view.getPaddingRight() : right,
                bottom == LAYOUT_PARAMS_KEEP ? view.getPaddingBottom() : bottom);
    }

    /** x and y of the view's top-left corner inside the ancestor. */
    public static int[] getLocationInAncestor(View view, View ancestor) {
        int[] location = new int[2];
        return getLocationInAncestor(ancestor, view, location, false) ? location : null;
    }

    /**
     * Adds up the offsets from view to ancestor into location; with center the point is the
     * view's center. False when the ancestor does not hold the view.
     */
    public static boolean getLocationInAncestor(View ancestor, View view, int[] location, boolean center) {
        if (ancestor == null || view == null || location == null || location.length < 2) {
            return false;
        }
        float x = center ? view.getWidth() / 2f : 0;
        float y = center ? view.getHeight() / 2f : 0;
        View v = view;
        while (v != ancestor) {
            x += v.getLeft() - v.getScrollX() + v.getTranslationX();
            y += v.getTop() - v.getScrollY() + v.getTranslationY();
            ViewParent parent = v.getParent();
            if (!(parent instanceof View)) {
                return false;
            }
            v = (View) parent;
        }
        location[0] = (int) x;
        location[1] = (int) y;
        return true;
    }

    /**
     * Cuts text to fit width, adding an ellipsis of ellipsisWidth where cut; fills result. Where
     * not even the ellipsis fits the text is empty, so a caller leaves no room for it.
     */
    public static void ellipsizeText(String text, int width, Paint paint, int ellipsisWidth,
                                     EllipsisMeasureResult result) {
        if (result == null) {
            return;
        }
        if (text == null || paint == null || width <= 0) {
            result.text = text == null || width <= 0 ? "" : text;
            result.width = 0;
            return;
        }
        int full = floatToInt(paint.measureText(text));
        if (full <= width) {
            result.text = text;
            result.width = full;
            return;
        }
        if (width < ellipsisWidth) {
            result.text = "";
            result.width = 0;
            return;
        }
        int count = paint.breakText(text, true, width - ellipsisWidth, null);
        result.text = text.substring(0, count) + '\u2026';
        result.width = floatToInt(paint.measureText(text, 0, count)) + ellipsisWidth;
    }

    public static int setColorAlpha(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int modifyAlpha(int color, int alpha) {
        return setColorAlpha(color, alpha);
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setBackground(View view, int resId) {
        setViewBackground(view, resId);
    }

    public static void setViewBackground(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    public static void setViewBackground(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public static void setBackgroundRes(View view, int resId) {
        setViewBackground(view, resId);
    }

    public static void setBackgroundResource(View view, int resId) {
        setViewBackground(view, resId);
    }

    /** Background from a resource of Resources: a color or a drawable. */
    public static void setViewBackground(View view, Resources res, int resId) {
        if (view == null || res == null) {
            return;
        }
        if ("color".equals(res.getResourceTypeName(resId))) {
            view.setBackgroundColor(res.getColor(resId));
        } else {
            view.setBackground(res.getDrawable(resId));
        }
    }

    /** Sets the background and keeps the padding that the view had. */
    public static void setViewBackgroundWithPadding(View view, int resId) {
        if (view == null) {
            return;
        }
        int l = view.getPaddingLeft(), t = view.getPaddingTop();
        int r = view.getPaddingRight(), b = view.getPaddingBottom();
        view.setBackgroundResource(resId);
        view.setPadding(l, t, r, b);
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Throws when called off the main thread. */
    public static void checkUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("This method must be called on the UI thread");
        }
    }

    public static void displayToast(Context context, String text) {
        showToast(context, 0, text, Gravity.NO_GRAVITY, Toast.LENGTH_SHORT);
    }

    public static void displayToast(Context context, int textId) {
        if (context != null) {
            displayToast(context, context.getString(textId));
        }
    }

    public static void displayToast(Context context, String text, int gravity) {
        showToast(context, 0, text, gravity, Toast.LENGTH_SHORT);
    }

    public static void displayToast(Context context, int iconId, String text) {
        showToast(context, iconId, text, Gravity.NO_GRAVITY, Toast.LENGTH_SHORT);
    }

    public static void displayToast(Context context, int iconId, int textId) {
        if (context != null) {
            displayToast(context, iconId, context.getString(textId));
        }
    }

    public static void displayToastRes(Context context, int iconId, int textId) {
        displayToast(context, iconId, textId);
    }

    public static void displayToastWithGravity(Context context, int textId, int gravity) {
        if (context != null) {
            showToast(context, 0, context.getString(textId), gravity, Toast.LENGTH_SHORT);
        }
    }

    public static void displayToastWithIcon(Context context, int iconId, String text) {
        displayToast(context, iconId, text);
    }

    public static void displayToastWithIcon(Context context, int iconId, int textId) {
        displayToast(context, iconId, textId);
    }

    public static void showToast(Context context, String text) {
        displayToast(context, text);
    }

    public static void showToast(Context context, int iconId, String text) {
        displayToast(context, iconId, text);
    }

    public static void showToast(Context context, int iconId, int textId) {
        displayToast(context, iconId, textId);
    }

    public static void showTextToast(Context context, int duration, String text) {
        showToast(context, 0, text, Gravity.NO_GRAVITY, duration);
    }

    private static void showToast(Context context, int iconId, CharSequence text, int gravity, long duration) {
        if (context == null || StringUtils.isEmpty(text)) {
            return;
        }
        if (sToastHandler != null && sToastHandler.showToast(context, iconId, text, duration, gravity)) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), text,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (gravity != Gravity.NO_GRAVITY) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
