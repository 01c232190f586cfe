/*
 * Listens for callback-center events from a feed cell's video action helper. When an event
 * concerns this holder's article or its author, it logs a list event and notifies the cell
 * callback with the cell. Events sent by any other helper instance are ignored.
 */
package com.ss.android.article.base.feature.feed.video;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.callback.EventListener;
import com.ss.android.newmedia.BaseAppData;

class ActionLogListener implements EventListener{

    final FeedCellHolder owner;

    ActionLogListener(FeedCellHolder holder) {
        owner = holder;
    }

    @Override
    public Object onCallback(Object...params) {
        // Params are expected as action code, target object and source helper. Fewer than three
        // params, or a null array, are ignored and null is returned.
        if(params != null && params.length >= 3) {
            try {
                // A non-Integer first param throws ClassCastException, and a null one throws
                // NullPointerException on unboxing; the catch below swallows both.
                int action = (Integer) params[0];
                Object object = params[1];
                // Reference comparison keeps only events sent by this holder's own helper
                // instance.
                if(params[2] == owner.videoActionHelper) {
                    switch (action) {
                        case 1:
                            // Actions 1 and 2 match the article object itself by reference.
                            if(object == owner.article) {
                                EventLogger.onEvent(owner.context, "xiangping", "video_list_favorite");
                                CallbackCenter.notifyCallback(BaseAppData.TYPE_SEND_NEW_LIST_EVENT, owner.cellCallback, owner.cell);
                            }
                            break;
                        case 2:
                            if(object == owner.article) {
                                EventLogger.onEvent(owner.context, "xiangping", "video_list_unfavorite");
                                CallbackCenter.notifyCallback(BaseAppData.TYPE_SEND_NEW_LIST_EVENT, owner.cellCallback, owner.cell);
                            }
                            break;
                        case 3:
                            // Action 3 matches the article's author object instead of the article.
                            // A null article throws here and is swallowed by the catch.
                            if(owner.article.userInfo == object) {
                                EventLogger.onEvent(owner.context, "xiangping", "video_list_pgc_button");
                                CallbackCenter.notifyCallback(BaseAppData.TYPE_SEND_NEW_LIST_EVENT, owner.cellCallback, owner.cell);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Every failure is swallowed, and its stack trace is printed only in debug mode.
                if (Logger.debug()) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null whether or not an event was handled.
        return null;
    }
};
