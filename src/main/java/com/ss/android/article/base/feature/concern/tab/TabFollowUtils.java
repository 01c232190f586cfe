/*
 * Inserts and labels date header cells for the follow list. insertDateHeaders strips old headers
 * from the input, then walks the cells and adds a header before each cell that falls on a new
 * calendar day. getDateLabel turns such a cell's time into today, yesterday, the day before or a
 * plain date. Times are Unix seconds, and days follow the default time zone.
 */
package com.ss.android.article.base.feature.concern.tab;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TabFollowUtils {

    /**
     * Returns null for a null or empty list, and otherwise a new list; the input itself also loses
     * its headers. lastCell seeds the day comparison: with lastCell on day A and cells A, B, B,
     * the result is A, header, B, B. Null cells and cells without an article are dropped.
     */
    public static List<CellRef> insertDateHeaders(List<CellRef> cellRefs, CellRef lastCell) {
        if (cellRefs != null
                && cellRefs.size() != 0) {
            removeDateHeaders(cellRefs);
            if (Logger.debug()) {
                Logger.d("TabFollowUtils", "original cell list size = " + cellRefs.size());
            }
            List<CellRef> items = new ArrayList<>();
            for (CellRef cellRef : cellRefs) {
                if (cellRef != null && cellRef.article != null) {
                    if (!isSameDay(lastCell, cellRef)) {
                        CellRef section = createDateHeader(cellRef.article.behotTime);
                        if (section != null) {
                            items.add(section);
                        }
                    }
                    items.add(cellRef);
                    lastCell = cellRef;
                }
            }
            if (Logger.debug()) {
                Logger.d("TabFollowUtils", "converted cell list size = " + items.size());
            }
            return items;
        }
        return null;
    }

    // date header cells use cell type -4
    private static void removeDateHeaders(List<CellRef> cellRefs) {
        Iterator<CellRef> iterator = cellRefs.iterator();
        while (iterator.hasNext()) {
            CellRef cellRef = iterator.next();
            if (cellRef != null && cellRef.cellType == -4) {
                iterator.remove();
            }
        }
    }

    static String getDateLabel(long behotTime) {
        return formatRelativeDate(behotTime);
    }

    /**
     * Truncates both times to midnight by formatting each to a date string and parsing it back. A
     * missing article or a parse failure counts as different days, which adds a header.
     */
    private static boolean isSameDay(CellRef first, CellRef second) {
        if (first == null || first.article == null || second == null || second.article == null) {
            return false;
        }
        long timeFirst = first.article.behotTime;
        long timeSecond = second.article.behotTime;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        try {
            Date daterFirst = sdf.parse(sdf.format(new Date(timeFirst * 1000)));
            Date daterSecond = sdf.parse(sdf.format(new Date(timeSecond * 1000)));
            long diffTime = daterFirst.getTime() - daterSecond.getTime();
            return diffTime == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static CellRef createDateHeader(long behotTime) {
        // An Article built with -1 arguments carries only behotTime, which FollowSectionDelegate
        // reads for the label.
        CellRef section = new CellRef(-4);
        section.article = new Article(-1, -1, -1);
        section.article.behotTime = behotTime;
        return section;
    }

    /**
     * nowTime holds the item's day and firstTime holds today's, and diffTime is today minus the
     * item's day. Equal days give today, one day back gives yesterday and two days back the day
     * before yesterday. Anything older, in the future or unparsable gives the yyyy-MM-dd string.
     */
    private static String formatRelativeDate(long unixTime) {
        Date date = new Date(unixTime * 1000);
        Date targetDate = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        String nowTime = sdf.format(date);
        String firstTime = sdf.format(targetDate);
        try {
            Date stringToDate = sdf.parse(nowTime);
            Date firstDate = sdf.parse(firstTime);
            long diffTime = firstDate.getTime() - stringToDate.getTime();
            if (firstDate.getTime() == stringToDate.getTime()) {
                return "今天";
            } else if (diffTime > 0 && diffTime <= 1 * 24 * 3600 * 1000) {
                return "昨天";
            } else if (diffTime > 0 && diffTime <= 2 * 24 * 3600 * 1000) {
                return "前天";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowTime;
    }

}
