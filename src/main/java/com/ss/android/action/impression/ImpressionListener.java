/*
 * Contract for an impression tracker: item sources are added and removed, single items are resumed
 * and paused, and positioned impressions are reported.
 */
package com.ss.android.action.impression;

public interface ImpressionListener {

    void addListener(ItemSource itemSource);

    void resume(ActionItem item);

    void pause(ActionItem item);

    void removeListener(ItemSource itemSource);

    void onImpression(int pos, String logExtra, String categoryName,
                      String logPb, long groupId, String tabName, int adId);


}
