/*
 * Declares a single callback that takes a Bundle and returns a boolean.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.os.Bundle;

public interface BundleHandler {
    boolean handleBundle(Bundle bundle);
}
