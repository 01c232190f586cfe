/*
 * Callback that MainBackPressHandler registers for the app-enter-background notification. It logs
 * an app_start enter_launch event when the first argument is Boolean false, the owner's activity
 * is set and AppData.sampleFlag is false. Link launches handled in AppLinkActivity set sampleFlag,
 * which suppresses the event. Always returns null.
 */
package com.ss.android.article.base.feature.main;

import com.ss.android.article.base.settings.AppData;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.callback.EventListener;
import com.ss.android.newmedia.util.ArrayUtils;

/**
* Event listener for app starting logs
*
*/
class LaunchLogCallback implements EventListener

    {

        final MainBackPressHandler owner;

        LaunchLogCallback(MainBackPressHandler owner)
        {
            this.owner = owner;
        }

        @Override
        public Object onCallback(Object... args)
        {
            if (null != owner.activity) {
                if (!ArrayUtils.isEmpty(args)
                        && (args[0] instanceof Boolean) && !((Boolean)args[0])
                        && !AppData.sampleFlag) {
                    EventLogger.logEvent(owner.activity, "app_start", "enter_launch");
                }
            }

            return null;
        }
    }
