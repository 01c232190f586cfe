/*
 * Shows toasts as snackbars: each request displays the text for the given duration, narrowed to
 * int, while the context, icon and gravity are ignored.
 */
package com.ss.android.article.base.settings;

import android.content.Context;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.common.ui.SnackbarHelper;

class ToastDelegate
  implements UIUtils.ToastHandler
{
  final BaseApplication application;

  ToastDelegate(BaseApplication application)
  {
    this.application = application;
  }

  @Override
  public boolean showToast(Context context, int iconId, CharSequence text, long duration, int gravity)
  {
    return SnackbarHelper.showSnackbar(null, 0, text, (int)duration);
  }
}
