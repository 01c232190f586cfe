package com.ss.android.article.base.settings;

import android.content.Context;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.ui.SnackbarHelper;

class ToastDelegate
  implements UIUtils.ToastHandler
{
  final BaseApplication application;

  ToastDelegate(BaseApplication paramBaseApplication)
  {
    this.application = paramBaseApplication;
  }

  @Override
  public boolean showToast(Context paramContext, int paramInt1, CharSequence paramCharSequence, long paramLong, int paramInt2)
  {
    return SnackbarHelper.showSnackbar(null, 0, paramCharSequence, (int)paramLong);
  }
}
