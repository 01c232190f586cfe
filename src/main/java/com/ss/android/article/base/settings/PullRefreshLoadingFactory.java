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

  PullRefreshLoadingFactory(BaseApplication paramBaseApplication)
  {
    this.application = paramBaseApplication;
  }

  @Override
  public com.handmark.pulltorefresh.library.internal.LoadingLayout createLoadingLayout(Context paramContext, PullToRefreshBase.Mode paramMode, PullToRefreshBase.Orientation paramOrientation, TypedArray paramTypedArray)
  {
    int i = 2;
    if (paramTypedArray != null)
      i = paramTypedArray.getInteger(R.styleable.PullToRefresh_ptrAnimationStyle, i);
    com.handmark.pulltorefresh.library.internal.LoadingLayout localObject;
    switch (i)
    {
    case 0:
      localObject = PullToRefreshBase.AnimationStyle.ROTATE.createLoadingLayout(paramContext, paramMode, paramOrientation, paramTypedArray);
      break;
    case 1:
      localObject = PullToRefreshBase.AnimationStyle.FLIP.createLoadingLayout(paramContext, paramMode, paramOrientation, paramTypedArray);
      break;
    default:
      localObject = new SSHeaderLayout(paramContext, paramMode, paramOrientation, paramTypedArray);
      break;
    }
    return localObject;
  }
}
