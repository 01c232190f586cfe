/*
 * Title bar callback for cover picking: back closes the page and confirm starts cover generation.
 * Each one then passes its action name to reportEvent.
 */
package com.ss.android.mediamaker.video;

import com.ss.android.common.ui.view.ViewCallback;

class CoverPickNavigationListener extends ViewCallback.EmptyViewCallback {

  final CoverPickFragment owner;

  CoverPickNavigationListener(CoverPickFragment owner) {

    this.owner = owner;
  }

  @Override public void onStart() {
    owner.closePage();
    owner.reportEvent("back");
  }

  @Override public void onFinish() {
    owner.confirmCover();
    owner.reportEvent("choose");
  }
}
