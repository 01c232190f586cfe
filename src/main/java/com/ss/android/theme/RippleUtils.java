/*
 * Applies clickable and ripple backgrounds to views, using one of two delegates chosen by API
 * level when the class loads. Before Lollipop, backgrounds come from bundled ripple resources, and
 * applyBackground binds a RippleDrawable to its view through RippleBinder. From Lollipop on,
 * backgrounds come from the Clickable and ClickableBorderless theme styles through ThemeResolver.
 * When a style yields nothing, the Lollipop delegate falls back to the pre-Lollipop path.
 */
package com.ss.android.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.ripple.RippleBinder;
import com.ss.android.ripple.RippleDrawable;
import com.ss.android.ripple.RippleResources;

public class RippleUtils {
    /**
     * This is a constant true, so setThemedBackground returns early only for a null view.
     */
    public static final boolean rippleSupported = true;
    static RippleDelegate delegate;
    static {
        // The Lollipop delegate subclasses the pre-Lollipop one so that every lookup can fall back
        // to it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            delegate = new PreLollipopRippleDelegate();
        } else {
            delegate = new LollipopRippleDelegate();
        }
    }

    private static Drawable getClickableBackground(Context context, boolean stateful) {
        // stateful only matters on the fallback path, where ThemeResources may map the id to a
        // night variant.
        return delegate.getDrawable(context, R.drawable.clickable_background, stateful);
    }

    public static int resolveResId(int resId) {
        // On Lollipop a light theme style may be swapped for its night variant through
        // ThemeResolver; before Lollipop the id is returned unchanged.
        return delegate.resolveResId(resId);
    }

    /**
     * Returns the background resource id of the borderless clickable style, or 0 when there is none.
     */
    public static int getThemeColor(Context context, boolean stateful) {
        // Before Lollipop the delegate just returns the passed 0.
        return delegate.getColor(context, 0, stateful);
    }

    public static Drawable getBorderlessBackground(Context context, boolean stateful) {
        // With id 0, the pre-Lollipop path loads item_background_borderless_material. On Lollipop
        // the ClickableBorderless style's background is tried first.
        return delegate.getBorderlessDrawable(context, 0, stateful);
    }

    public static void setClickableBackground(View view) {
        if (view == null) {
            return;
        }
        // Before Lollipop this overload leaves the view as it is, unlike
        // setClickableBackground(View, boolean), which runs on every level.
        if (ThemeResolver.isLollipop()) {
            UIUtils.setViewBackground(view, RippleUtils.getBorderlessBackground(view.getContext(), false));
        }
    }

    /**
     * Applies the ripple-only background on Lollipop, otherwise the default clickable background.
     */
    public static void setThemedBackground(View view) {
        if (view == null || !rippleSupported) {
            return;
        }
        if (!ThemeResolver.isLollipop()) {
            setClickableBackground(view, false);
        } else {
            UIUtils.setViewBackground(view, ThemeResolver.getClickableOnlyRippleDrawable(view.getContext()));
        }
    }

    public static void setClickableBackground(View view, boolean stateful) {
        if (view == null) {
            return;
        }
        applyBackground(view, getClickableBackground(view.getContext(), stateful));
    }

    public static void applyBackground(View v, Drawable d) {
        if (v == null) {
            return;
        }
        UIUtils.setViewBackground(v, d);
        // Before Lollipop, a RippleDrawable background is bound with RippleBinder. The view is
        // made clickable first, which also makes it consume touch events.
        if (d instanceof RippleDrawable && !ThemeResolver.isLollipop()) {
            if (!v.isClickable()) {
                v.setClickable(true);
            }
            RippleBinder.bind(v, (RippleDrawable)d);
        }
    }

    /**
     * Per-API-level strategy behind the public helpers. A resId of 0 passed to getColor or
     * getBorderlessDrawable stands for the default resource.
     */
    interface RippleDelegate {
        public Drawable getDrawable(Context context, int resId, boolean stateful);
        public int resolveResId(int resId);
        public int getColor(Context context, int resId, boolean stateful);
        public Drawable getBorderlessDrawable(Context context, int resId, boolean stateful);
    }

    static class PreLollipopRippleDelegate implements RippleDelegate {

        public Drawable getDrawable(Context context, int resId, boolean stateful) {
            Drawable drawable = null;
            if (context == null) {
                return drawable;
            }
            // The generic clickable background is replaced by the bundled material item
            // background. If loading it throws, the error is logged and the ThemeResources lookup
            // below runs instead.
            if (resId == R.drawable.clickable_background) {
                try {
                    return RippleResources.getDrawable(context.getResources(), R.drawable.item_background_material);
                } catch (Throwable t) {
                    Logger.throwException(t);
                }
            }
            // This goes through ThemeResources, so a stateful request may resolve to a night
            // variant.
            drawable = ThemeResources.getDrawable(context, resId, stateful);
            return drawable;
        }

        public int resolveResId(int resId) {
            return resId;
        }

        public int getColor(Context context, int resId, boolean stateful) {
            // Without theme lookups before Lollipop, the passed id is returned as is.
            return resId;
        }

        public Drawable getBorderlessDrawable(Context context, int resId, boolean stateful) {
            // For the default id 0 the bundled borderless ripple is loaded. If that throws,
            // loadDrawable then gets 0 and returns null.
            if (resId == 0) {
                try {
                    return RippleResources.getDrawable(context.getResources(), R.drawable.item_background_borderless_material);
                } catch (Throwable t) {
                    Logger.throwException(t);
                }
            } else if (resId == 0) {
                return null;
            }
            return loadDrawable(context, resId);
        }

        public Drawable loadDrawable(Context context, int resId) {
            // A non-positive id means no resource and gives null.
            if (context == null || resId <= 0) {
                return null;
            }
            return context.getResources().getDrawable(resId);
        }
    }

    static class LollipopRippleDelegate extends PreLollipopRippleDelegate {
        public Drawable getDrawable(Context context, int resId, boolean stateful) {
            // A null result means the Clickable style has no background, so the pre-Lollipop
            // lookup is used.
            Drawable drawable = ThemeResolver.getClickableDrawable(context);
            if (drawable == null) {
                drawable = super.getDrawable(context, resId, stateful);
            }
            return drawable;
        }

        public int resolveResId(int resId) {
            return ThemeResolver.resolveNightTheme(resId);
        }

        @Override
        public int getColor(Context context, int resId, boolean stateful) {
            int id = ThemeResolver.getClickableBorderlessResId(context);
            // A style without a background resource gives 0, which falls back to the passed id.
            if (id <= 0) {
                id = super.getColor(context, resId, stateful);
            }
            return id;
        }

        @Override
        public Drawable getBorderlessDrawable(Context context, int resId, boolean stateful) {
            Drawable drawable = ThemeResolver.getClickableBorderlessDrawable(context);
            if (drawable == null) {
                drawable = super.getBorderlessDrawable(context, resId, stateful);
            }
            return drawable;
        }

        @Override
        @SuppressLint("NewApi")
        public Drawable loadDrawable(Context context, int resId) {
            if (context == null || resId <= 0) {
                return null;
            }
            // Context.getDrawable exists from Lollipop on and resolves the drawable against the
            // context's theme.
            return context.getDrawable(resId);
        }
    }

}
