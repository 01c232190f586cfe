/*
 * Single-method callback that tells an implementer an action was triggered.
 */
package com.ss.android.article.base.feature.detail.view;

public interface ActionCallback {

    public void onTriggered();

}
