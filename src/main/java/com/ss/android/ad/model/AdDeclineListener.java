/*
 * Passes the negative button of the download confirm dialog to the callback's onDecline, whatever
 * button index arrives.
 */
package com.ss.android.ad.model;

import android.content.DialogInterface;

final class AdDeclineListener
  implements DialogInterface.OnClickListener
{
  final AdActionHelper.AdActionCallback callback;
  
  AdDeclineListener(AdActionHelper.AdActionCallback callback)
  {
    this.callback = callback;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.callback.onDecline();
  }
}
