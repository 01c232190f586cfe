/*
 * Passes a cancel of the download confirm dialog, such as a back press, to the callback's
 * onDismiss.
 */
package com.ss.android.ad.model;

import android.content.DialogInterface;

final class AdCancelListener
  implements DialogInterface.OnCancelListener
{
  final AdActionHelper.AdActionCallback callback;
  
  AdCancelListener(AdActionHelper.AdActionCallback callback)
  {
    this.callback = callback;
  }
  
  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.callback.onDismiss();
  }
}
