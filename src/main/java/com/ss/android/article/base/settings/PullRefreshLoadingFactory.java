/*
 * Builds the pull-to-refresh loading header for each list, choosing the style from the view's
 * ptrAnimationStyle attribute; BaseApplication.onCreate installs it globally.
 */
package com.ss.android.article.base.settings;

import android.content.Context;
import android.content.res.TypedArray;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.article.base.ui.SSHeaderLayout;
import com.ss.android.article.videp.R;

class PullRefreshLoadingFactory
  implements PullToRefreshBase.LoadingLayoutFactory
{
  final BaseApplication application;

  PullRefreshLoadingFactory(BaseApplication application)
  {
    this.application = application;
  }

  @Override
  public com.handmark.pulltorefresh.library.internal.LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation, TypedArray attrs)
  {
    // Style 2 is the fallback when no attributes are given or the attribute is unset.
    int animationStyle = 2;
    if (attrs != null)
      animationStyle = attrs.getInteger(R.styleable.PullToRefresh_ptrAnimationStyle, animationStyle);
    com.handmark.pulltorefresh.library.internal.LoadingLayout layout;
    // 0 selects the library's rotate layout, 1 the flip layout, and any other value, such as 2 or
    // 7, the app's own SSHeaderLayout.
    switch (animationStyle)
    {
    case 0:
      layout = PullToRefreshBase.AnimationStyle.ROTATE.createLoadingLayout(context, mode, orientation, attrs);
      break;
    case 1:
      layout = PullToRefreshBase.AnimationStyle.FLIP.createLoadingLayout(context, mode, orientation, attrs);
      break;
    default:
      layout = new SSHeaderLayout(context, mode, orientation, attrs);
      break;
    }
    return layout;
  }
}
