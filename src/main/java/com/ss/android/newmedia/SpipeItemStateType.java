/*
 * An event type whose parameter check passes only when the arguments are an event type equal to
 * TYPE_SPIPE_ITEM_STATE_CHANGED, a positive item id and a non-null ItemUpdate, and the inherited
 * check also passes.
 */
package com.ss.android.newmedia;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.model.FeedItem;

final class SpipeItemStateType extends CallbackCenter.ThemeEventType {

    @Override
    public boolean checkParams(Object... params)
    {
        long itemId;
        FeedItem.ItemUpdate update;
        boolean matches;
        // Too few arguments, wrong types or a null id throw here; the exception is reported
        // through Logger.throwException and the check returns false.
        try
        {
            CallbackCenter.ThemeEventType eventType = (CallbackCenter.ThemeEventType)params[0];
            itemId = ((Long)params[1]).longValue();
            update = (FeedItem.ItemUpdate)params[2];
            matches = BaseAppData.TYPE_SPIPE_ITEM_STATE_CHANGED.equals(eventType);
        }
        catch(Exception e)
        {
            Logger.throwException(e);
            return false;
        }
        return matches && itemId > 0L && update != null ? super.checkParams(params) : false;
    }

    SpipeItemStateType(String name)
    {
        super(name);
    }

}
