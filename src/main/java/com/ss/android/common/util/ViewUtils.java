/*
 * Static helpers for Android views: margin and padding access, offsets between a view and an
 * ancestor, view replacement and reordering, animatable and progress drawables, tinting,
 * reflection-based changes to TextView cursors and RecyclerView edge glows, and screen-state
 * queries. Null views or contexts generally produce 0, false, null or no action rather than an
 * exception. The reflective helpers catch every Throwable and report failure either by returning
 * false or by doing nothing.
 */
package com.ss.android.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.TintableBackgroundView;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.reflect.ReflectionWrapper;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.resource.DrawableTintUtils;
import com.ss.android.common.ui.view.progress.IndeterminateProgressDrawable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {
   /**
    * Read once at class load, so dpToPx does not follow later density changes, and the application
    * context must exist before this class is first used.
    */
   private static float density = AppContext.getAppContext().getResources().getDisplayMetrics().density;

   /**
    * A null view, or one whose layout params are not MarginLayoutParams, reports a margin of 0;
    * getBottomMargin follows the same rule.
    */
   public static int getTopMargin(View view) {
      if(view == null) {
         return 0;
      } else {
         LayoutParams layoutParams = view.getLayoutParams();
         return layoutParams instanceof MarginLayoutParams?((MarginLayoutParams)layoutParams).topMargin:0;
      }
   }

   public static int getBottomMargin(View view) {
      if(view == null) {
         return 0;
      } else {
         LayoutParams layoutParams = view.getLayoutParams();
         return layoutParams instanceof MarginLayoutParams?((MarginLayoutParams)layoutParams).bottomMargin:0;
      }
   }

   /**
    * The side codes passed to computeOffset are 1 for left, 2 for top, 3 for right and 4 for
    * bottom.
    */
   public static int getTopOffset(View view, View from) {
      return computeOffset(2, view, from);
   }

   public static int getLeftOffset(View view, View from) {
      return computeOffset(1,view, from);
   }

   public static int getRightOffset(View view, View from) {
      return computeOffset(3, view, from);
   }

   public static int getBottomOffset(View view, View from) {
      return computeOffset(4, view, from);
   }

   /**
    * Walks from `from` up through its parents until the next parent is `view`. At each visited
    * view it adds that view's left or top and subtracts its scroll, which places `from` in
    * `view`'s scrolled coordinates. For example, with `from` at left 10 inside a child at left 20
    * of `view` and no scrolling, the left offset is 30, and the right offset is 30 plus from's
    * width.
    */
   private static int computeOffset(int side, View view, View from) {
      if(view != null && from != null) {
         int offset = 0;
         ViewParent par = null;
         // For right and bottom, the walk starts from the far edge by first adding from's width or
         // height.
         switch(side) {
            case 2:
            default:
               break;
            case 3:
               offset += from.getWidth();
               break;
            case 4:
               offset += from.getHeight();
         }

         View parent = from;
         while(par != view) {
            switch(side) {
               case 1:
               case 3:
                  offset = offset - parent.getScrollX() + parent.getLeft();
                  break;
               case 2:
               case 4:
                  offset = offset - parent.getScrollY() + parent.getTop();
            }

            par = parent.getParent();
            // Reaching a non-View parent without meeting `view` gives 0. The same happens when
            // view equals from, because the walk checks from's parent first.
            if (par instanceof View) {
               parent = (View)par;
            } else {
               return 0;
            }
         }

         return offset;
      } else {
         return 0;
      }
   }

   /**
    * Writes `to`'s x and y, in the scrolled coordinates of its ancestor `from`, into position,
    * using the same walk as computeOffset. It throws for an array shorter than two. It leaves 0,0
    * when either view is null or `from` is not found above `to`.
    */
   public static void getLocationRelativeTo(int[] position, View from, View to) {
      if(position == null || position.length < 2) {
         throw new IllegalArgumentException("location must be an array of two integers");
      } else {
         position[0] = position[1] = 0;
         if(from != null && to != null) {
            ViewParent parent = null;

            while(parent != from) {
               position[0] -= to.getScrollX();
               position[0] += to.getLeft();
               position[1] -= to.getScrollY();
               position[1] += to.getTop();
               parent = to.getParent();
               if(!(parent instanceof View)) {
                  position[0] = position[1] = 0;
                  break;
               }
               to = (View)parent;
            }

         }
      }
   }

   /**
    * True only for a strict descendant: the walk starts at view's parent, so a view is not its own
    * descendant. Any non-View parent met along the way ends the walk with false.
    */
   public static boolean isDescendantOf(View ancestor, View view) {
      if(ancestor != null && view != null) {
         view.getRootView();
         ViewParent parent = null;

         while(parent != ancestor) {
            parent = view.getParent();
            if(!(parent instanceof View)) {
               return false;
            }
            view = (View)parent;
         }

         return true;
      } else {
         return false;
      }
   }

   // A value of -3 keeps the view's current padding on that side.
   public static void setPaddingIfChanged(View view, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
      if(view != null) {
         int left = view.getPaddingLeft();
         int top = view.getPaddingTop();
         int right = view.getPaddingRight();
         int bottom = view.getPaddingBottom();
         if(paddingLeft == -3) {
            paddingLeft = left;
         }

         if(paddingTop == -3) {
            paddingTop = top;
         }

         if(paddingRight == -3) {
            paddingRight = right;
         }

         if(paddingBottom == -3) {
            paddingBottom = bottom;
         }

         // setPadding is called only when at least one side actually changes. For example, (-3, 8,
         // -3, 8) on a view padded 4, 8, 4, 8 makes no call.
         if(left != paddingLeft || top != paddingTop || right != paddingRight || bottom != paddingBottom) {
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
         }

      }
   }

   /**
    * The arguments are in dp and are converted with UIUtils.dip2Px. The margins are written only
    * into MarginLayoutParams, but the params are set back on the view in either case.
    */
   public static void setMarginsDp(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
      if(view != null) {
         Context context = view.getContext();
         if(context != null) {
            LayoutParams layoutParams = view.getLayoutParams();
            int left = (int) UIUtils.dip2Px(context, leftMargin);
            int top = (int) UIUtils.dip2Px(context, topMargin);
            int right = (int) UIUtils.dip2Px(context, rightMargin);
            int bottom = (int) UIUtils.dip2Px(context, bottomMargin);
            if(layoutParams instanceof MarginLayoutParams) {
               ((MarginLayoutParams)layoutParams).setMargins(left, top, right, bottom);
            }

            view.setLayoutParams(layoutParams);
         }

      }
   }

   /**
    * Checks the background first and then, for an ImageView, its image drawable. Returns null when
    * neither is Animatable.
    */
   private static Animatable getAnimatable(View view) {
      Animatable animatable = null;
      if(view != null) {
         Drawable drawable = view.getBackground();
         Class<?> animatableClass = Animatable.class;
         if(animatableClass.isInstance(drawable)) {
            animatable = (Animatable)drawable;
         } else {
            if(ImageView.class.isInstance(view)) {
               drawable = ((ImageView)view).getDrawable();
               animatableClass = Animatable.class;
               if(animatableClass.isInstance(drawable)) {
                  return (Animatable)drawable;
               }
            }
             animatable=null;
         }
      }

      return animatable;
   }

   public static void startAnimation(View view) {
      Animatable animatable = getAnimatable(view);
      // The isRunning check avoids restarting an animation that is already running; stopAnimation
      // likewise stops only a running one.
      if(animatable != null && !animatable.isRunning()) {
         animatable.start();
      }

   }

   public static void stopAnimation(View view) {
      Animatable animatable = getAnimatable(view);
      if(animatable != null && animatable.isRunning()) {
         animatable.stop();
      }

   }

   /**
    * Below Lollipop, a bundled IndeterminateProgressDrawable is configured directly. From Lollipop
    * on, the indeterminate drawable of the platform's large Material progress bar style is read.
    * Either result is mutated, so changes to it do not reach other users of the same drawable. A
    * null context or a missing drawable gives null.
    */
   @TargetApi(value = 21)
   public static Drawable createProgressDrawable(Context context, View view) {
      if(context != null) {
         Drawable drawable;
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            IndeterminateProgressDrawable progressDrawable = new IndeterminateProgressDrawable(context, view);
            progressDrawable.setSize(1);
            progressDrawable.setAlpha(255);
            progressDrawable.setStartEndTrim(0.0F, 0.8F);
            progressDrawable.setScale(1.0F);
            return progressDrawable.mutate();
         } else {
            TypedArray typedArray = context.obtainStyledAttributes(android.R.style.Widget_Material_Light_ProgressBar_Large, new int[]{android.R.attr.indeterminateDrawable});
            if(typedArray != null) {
               drawable = typedArray.getDrawable(0);
               typedArray.recycle();
            } else {
               drawable = null;
            }

            if(drawable != null) {
               return drawable.mutate();
            }
            return null;
         }

      } else {
         return null;
      }
   }

   /**
    * Puts newView into oldView's slot in the parent, keeping the child index, the layout params
    * and the id (unless the id is -1, View.NO_ID). Returns newView on success. If either view is
    * null, the two are the same view, or oldView is not inside a ViewGroup, nothing changes and
    * oldView is returned.
    */
   public static View replaceView(View oldView, View newView) {
      if (oldView != null && newView != null && oldView != newView) {
         ViewParent parent = oldView.getParent();
         if (parent instanceof ViewGroup) {
            int index = ((ViewGroup)parent).indexOfChild(oldView);
            if (index >= 0) {
               int id =oldView.getId();
               if (id != -1) {
                  newView.setId(id);
               }

               // The params are read before removal and passed to addView, so newView takes over
               // oldView's size and margins.
               ViewGroup.LayoutParams params = oldView.getLayoutParams();
               ((ViewGroup)parent).removeView(oldView);
               ((ViewGroup)parent).addView(newView, index, params);
               return newView;
            }
         }
      }

      return oldView;
   }

   /**
    * Sets the text cursor drawable by reflection. The resource id goes into mCursorDrawableRes,
    * and the loaded drawable fills both slots of the mCursorDrawable array. That array sits on the
    * TextView itself before Jelly Bean and on its mEditor object from Jelly Bean on. Returns false
    * for a null view, a negative id, or when any step throws.
    */
   public static boolean setCursorDrawable(TextView view, int drawableId) {
      boolean result = true;
      Object target = view;
      if (view != null && drawableId >= 0) {
         try {
            Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableId);
            ReflectionWrapper rf = ReflectionWrapper.of(view);
            rf.setField("mCursorDrawableRes", drawableId);
            Class clz;
            Field field;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
               clz = TextView.class;
            } else {
               field = TextView.class.getDeclaredField("mEditor");
               field.setAccessible(true);
               target = field.get(view);
               clz = target.getClass();
            }

            field = clz.getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(target, new Drawable[] {drawable, drawable});
         } catch (Throwable e) {
            result = false;
         }
         return result;
      } else {
         return false;
      }
   }

   /**
    * Sets the scroll bar style of the view (View.SCROLLBARS_INSIDE_OVERLAY and the others).
    */
   public static void setScrollBarStyle(View view, int style) {
      if (view != null) {
         view.setScrollBarStyle(style);
      }
   }

   /**
    * True when child is the final child of its ViewGroup parent; false when it has no ViewGroup
    * parent.
    */
   public static boolean isLastChild(View child) {
      boolean ret = false;
      if (child != null && child.getParent() instanceof ViewGroup) {
         ViewGroup group = (ViewGroup)child.getParent();
         ret = group.indexOfChild(child) == group.getChildCount() - 1;
      }

      return ret;
   }

   /**
    * bringToFront moves the view to the end of its parent's child list, so the call is skipped
    * when the view is already there.
    */
   public static void bringToFrontIfNeeded(View view) {
      if(view != null) {
         if(!isLastChild(view)) {
            view.bringToFront();
         }
      }
   }

   /**
    * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.75, 10 dp becomes
    * 27.5 + 0.5 = 28 px.
    */
   public static int dpToPx(float dp) {
      return (int)(density * dp + 0.5F);
   }

   /**
    * Replaces any touch listener already set on the view; the view must not be null.
    */
   public static void setPressAlpha(View view) {
      view.setOnTouchListener(new PressAlphaTouchListener());
   }

   // The flags follow Gravity: top 48, bottom 80, left 3, right 5.
   public static void overrideEdgeEffects(RecyclerView recyclerView, int color) {
      // Each test needs all the bits of a side's value. For example, 112 (48 | 80) replaces the
      // top and bottom glows, and 7 (3 | 5) replaces the left and right ones.
      if (recyclerView != null) {
         if ((color & 48) == 48) {
            replaceEdgeEffect(recyclerView, "mTopGlow", "ensureTopGlow");
         }

         if ((color & 80) == 80) {
            replaceEdgeEffect(recyclerView, "mBottomGlow", "ensureBottomGlow");
         }

         if ((color & 3) == 3) {
            replaceEdgeEffect(recyclerView, "mLeftGlow", "ensureLeftGlow");
         }

         if ((color & 5) == 5) {
            replaceEdgeEffect(recyclerView, "mRightGlow", "ensureRightGlow");
         }
      }

   }

   /**
    * Calls the named ensure method first so the glow object exists, then swaps the mEdgeEffect
    * inside that object for a CustomEdgeEffect. If any reflective step fails, the exception is
    * swallowed and the glow stays as it was.
    */
   private static void replaceEdgeEffect(RecyclerView recyclerView, String mTopGlow, String ensureTopGlow) {
      if (!TextUtils.isEmpty(mTopGlow)) {
         try {
            Method ex = RecyclerView.class.getDeclaredMethod(ensureTopGlow, new Class[0]);
            ex.setAccessible(true);
            ex.invoke(recyclerView, new Object[0]);
            Field glow = RecyclerView.class.getDeclaredField(mTopGlow);
            glow.setAccessible(true);
            Object object = glow.get(recyclerView);
            Field field = object.getClass().getDeclaredField("mEdgeEffect");
            field.setAccessible(true);
            CustomEdgeEffect effect = new CustomEdgeEffect(recyclerView.getContext());
            field.set(object, effect);
         } catch (Throwable e) {
         }

      }
   }

   public static void setRedTint(View view) {
      if (view != null) {
         applyTint(view, ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), R.color.material_red)));
      }
   }

   public static void setDefaultTint(View view) {
      if (view != null) {
         // ColorStateList uses the first state set that matches. Because the second state set is
         // empty, black_08 is the fallback for every state the first set does not match.
         int[] colors = new int[]{ContextCompat.getColor(view.getContext(), R.color.material_blue2), ContextCompat.getColor(view.getContext(), R.color.material_black_08)};
         int[][] states = new int[][]{{16842908}, new int[0]};
         applyTint(view, new ColorStateList(states, colors));
      }
   }

   /**
    * A TintableBackgroundView gets the tint list through ViewCompat. Any other view has its
    * background wrapped by DrawableTintUtils.tint and set back. Views without a background are
    * left unchanged.
    */
   public static void applyTint(View view, ColorStateList colorStateList) {
      if (view != null && colorStateList != null) {
         Drawable drawable = view.getBackground();
         if (drawable != null) {
            if (view instanceof TintableBackgroundView) {
               ViewCompat.setBackgroundTintList(view, colorStateList);
            } else {
               drawable = DrawableTintUtils.tint(drawable, colorStateList);
               if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                  drawable.invalidateSelf();
               }

               view.setBackgroundDrawable(drawable);
            }
         }
      }

   }

   public static int getPixelSize(int dimenId) {
      return AppContext.getAppContext().getResources().getDimensionPixelSize(dimenId);
   }

   /**
    * Returns UIUtils' screen height when orientation is 2 (Configuration.ORIENTATION_LANDSCAPE)
    * and its screen width otherwise. A null context gives 0.
    */
   public static int getOrientedScreenWidth(Context context) {
      if (context == null) {
         return 0;
      } else {
         Configuration configuration = context.getResources().getConfiguration();
         return configuration != null && configuration.orientation == 2 ? UIUtils.getScreenHeight(context) : UIUtils.getScreenWidth(context);
      }
   }

   public static boolean isLandscape(Context context) {
      if (context != null) {
         Configuration configuration = context.getResources().getConfiguration();
         if (configuration != null && configuration.orientation == 2) {
            return true;
         }
      }

      return false;
   }

   /**
    * "power" is Context.POWER_SERVICE. On API 20 and later, an interactive device counts as on.
    * Below API 20, or when the device is not interactive, the result falls back to isScreenOn. Any
    * Throwable, including one caused by a null context, gives false.
    */
   public static boolean isScreenOn(Context context) {
      boolean ret;
      try {
         PowerManager powerManager = (PowerManager)context.getSystemService("power");
         if((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH || !powerManager.isInteractive()) && !powerManager.isScreenOn()) {
            return false;
         }
         ret = true;
      } catch (Throwable e) {
         e.printStackTrace();
         return false;
      }

      return ret;
   }

   public static void setViewVisibility(View view, int visibility) {
      if (view != null) {
         // A disabled view is always hidden, whatever visibility was asked for.
         if (!view.isEnabled()) {
            visibility = View.GONE;
         }

         UIUtils.setViewVisibility(view, visibility);
      }

   }
}
