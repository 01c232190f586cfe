package com.ss.android.newmedia;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.model.FeedItem;

final class SpipeItemStateType extends CallbackCenter.ThemeEventType {

    /**
     * Accepts only the spipe-item-state event with a positive id and a non-null update; wrong
     * types or too few arguments are logged and rejected instead of thrown.
     */
    @Override
    public boolean checkParams(Object... aobj)
    {
        long l;
        FeedItem.ItemUpdate itemupdate;
        boolean matches;
        try
        {
            CallbackCenter.ThemeEventType themeeventtype = (CallbackCenter.ThemeEventType)aobj[0];
            l = ((Long)aobj[1]).longValue();
            itemupdate = (FeedItem.ItemUpdate)aobj[2];
            matches = BaseAppData.TYPE_SPIPE_ITEM_STATE_CHANGED.equals(themeeventtype);
        }
        catch(Exception exception)
        {
            Logger.throwException(exception);
            return false;
        }
        return matches && l > 0L && itemupdate != null ? super.checkParams(aobj) : false;
    }

    SpipeItemStateType(String s)
    {
        super(s);
    }

}
