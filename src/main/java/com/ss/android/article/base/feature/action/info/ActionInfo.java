/*
 * Base type for action payloads: a kind tag plus a bundle of extras.
 */
package com.ss.android.article.base.feature.action.info;

import android.os.Bundle;

public abstract class ActionInfo {
  public enum ActionType {
    Article,
    Ugc,
    Ad
  }

  public ActionType actionType;
  
  public Bundle extras = new Bundle();
}
