package com.ss.android.newmedia;

import android.support.v4.util.SparseArrayCompat;

import com.ss.android.common.callback.CallbackCenter;

final class ParamTypeCheckHandler extends CallbackCenter.ThemeEventType {

    ParamTypeCheckHandler(String s) {
        super(s);
    }

    @Override
    public boolean checkParams(Object... aobj) {
        // Passes when there are 3 arguments of the listed types; otherwise it falls back to the
        // base check.
        return checkParamTypes(aobj, 3, new Class[] {
                CallbackCenter.ThemeEventType.class, Long.class, SparseArrayCompat.class
        }) ? true : super.checkParams(aobj);
    }

}
