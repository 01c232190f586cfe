package com.ss.android.common.callback;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * CallbackCenter hands a posted event to the listeners of its type only, and not at all when
 * the type refuses the parameters.
 */
public class CallbackCenterTest {

    /** Accepts only (type, Long) as the count-checking types of the app do. */
    static class CountType extends CallbackCenter.ThemeEventType {
        CountType(String name) {
            super(name);
        }

        @Override
        public boolean checkParams(Object... params) {
            return checkParamTypes(params, 2, new Class<?>[]{CallbackCenter.ThemeEventType.class, Long.class});
        }
    }

    @Test
    public void deliversAcceptedEventsToTheirTypeOnly() {
        CallbackCenter.ThemeEventType counted = new CountType("COUNTED");
        CallbackCenter.ThemeEventType other = new CallbackCenter.ThemeEventType("OTHER");
        final List<Object> got = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override
            public Object onCallback(Object... params) {
                got.add(params[1]);
                return null;
            }
        };
        CallbackCenter.addCallback(counted, listener);

        CallbackCenter.notifyCallback(counted, counted, 5L);
        CallbackCenter.notifyCallback(counted, counted, "not a count");
        CallbackCenter.notifyCallback(other, other, 6L);
        CallbackCenter.removeCallback(counted, listener);
        CallbackCenter.notifyCallback(counted, counted, 7L);

        assertEquals("[5]", got.toString());
    }
}
