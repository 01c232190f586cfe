/*
 * Vertically centres the progress seek bar inside the toolbar using padding. Example: toolbar 48,
 * bar 20 and top margin 4 give an offset of (48-20-4)/2 = 12, which is added to the top padding
 * and set as the bottom padding. Math.max keeps the offset at zero when the bar is taller than the
 * space.
 */
package com.ss.android.article.base.feature.video;

import android.view.ViewGroup;

import com.ss.android.common.util.ViewUtils;

class CenterViewRunnable implements Runnable
{
  @Override
  public void run() {
      int seekMarginTop = owner.progressSeekBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) this.owner.progressSeekBar.getLayoutParams()).topMargin : 0;
      int offset = Math.max((owner.toolBar.getHeight() - owner.progressSeekBar.getHeight() - seekMarginTop) / 2, 0);
      ViewUtils.setPaddingIfChanged(owner.progressSeekBar, -3, owner.progressSeekBar.getPaddingTop() + offset, -3, offset);
  }

  CenterViewRunnable(MediaViewLayout owner) {
      this.owner = owner;
  }
  final MediaViewLayout owner;
}
