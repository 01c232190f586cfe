/*
 * Passes the positive button of the download confirm dialog to the callback's onConfirm, whatever
 * button index arrives.
 */
package com.ss.android.ad.model;

import android.content.DialogInterface;

final class AdConfirmListener
  implements DialogInterface.OnClickListener
{
  final AdActionHelper.AdActionCallback callback;
  
  AdConfirmListener(AdActionHelper.AdActionCallback callback)
  {
    this.callback = callback;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.callback.onConfirm();
  }
}
