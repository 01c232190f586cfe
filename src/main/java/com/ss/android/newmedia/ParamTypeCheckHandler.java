/*
 * An event type whose parameter check returns true when checkParamTypes matches three arguments
 * against event type, Long and SparseArrayCompat; otherwise it defers to the inherited check.
 */
package com.ss.android.newmedia;

import android.support.v4.util.SparseArrayCompat;

import com.ss.android.common.callback.CallbackCenter;

final class ParamTypeCheckHandler extends CallbackCenter.ThemeEventType {

    ParamTypeCheckHandler(String name) {
        super(name);
    }

    @Override
    public boolean checkParams(Object... params) {
        return checkParamTypes(params, 3, new Class[] {
                CallbackCenter.ThemeEventType.class, Long.class, SparseArrayCompat.class
        }) ? true : super.checkParams(params);
    }

}
