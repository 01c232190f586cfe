/*
 * Receives a page's result: an Intent paired with a value of any type.
 */
package com.ss.android.article.base.page;

import android.content.Intent;
import android.support.v4.util.Pair;

public interface ResultListener {
    void deliverResult(Pair<Intent, ?> result);
}
