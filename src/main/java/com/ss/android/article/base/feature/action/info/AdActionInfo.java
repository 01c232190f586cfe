/*
 * Action payload carrying a video ad; the constructor fixes its kind to Ad.
 */
package com.ss.android.article.base.feature.action.info;

import com.ss.android.article.base.feature.model.VideoAppAd;

public class AdActionInfo extends ActionInfo {
  public VideoAppAd ad;
  public AdActionInfo(VideoAppAd ad) {
    this.ad = ad;
    this.actionType = ActionType.Ad;
  }
}
