package com.ss.android.newmedia;

import android.support.v4.util.SparseArrayCompat;

import com.ss.android.common.event.EventLogger;

final class ParamTypeCheckHandler extends EventLogger.ThemeEventType {

    ParamTypeCheckHandler(String s) {
        super(s);
    }

    @Override
    public boolean checkParams(Object... aobj) {
        // Passes when there are 3 arguments of the listed types; otherwise it falls back to the
        // base check.
        return checkParamTypes(aobj, 3, new Class[] {
                EventLogger.ThemeEventType.class, Long.class, SparseArrayCompat.class
        }) ? true : super.checkParams(aobj);
    }

}
