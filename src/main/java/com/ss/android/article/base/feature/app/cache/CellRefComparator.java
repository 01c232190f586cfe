/*
 * Orders CellRef items for list sorting by one of two timestamps chosen at construction, with the
 * cursor value as a tie-breaker. compare casts both arguments to CellRef and forwards to
 * compareCells, so the comparator only works on lists that hold CellRef objects.
 */
package com.ss.android.article.base.feature.app.cache;

import com.ss.android.article.base.feature.model.CellRef;

import java.util.Comparator;

public class CellRefComparator implements Comparator {
    
    /**
     * Fixed at construction: 0 selects behot time, 1 selects repin time, and any other value also
     * ends up comparing behot time, because the defaults set before the switch are left unchanged.
     */
    private int sortMode;
    
    public CellRefComparator(int sortMode) {
        this.sortMode = sortMode;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareCells((CellRef)o1, (CellRef)o2);
    }

    // Newest first: mode 0 orders by behot time, mode 1 by repin time, ties broken by cursor
    public int compareCells(CellRef a, CellRef b) {
        // Starts at -1, which is the answer when a has the larger time, or the same time and a
        // larger cursor, so that a sorts before b.
        int result = -1;
        long behotTime1 = a.behotTime;
        long behotTime2 = b.behotTime;
        long cursor1 = a.cursor;
        long cursor2 = b.cursor;
        switch(sortMode) {
        case 0:
            behotTime1 = a.behotTime;
            behotTime2 = b.behotTime;
            break;
        case 1:
            behotTime1 = a.repinTime;
            behotTime2 = b.repinTime;
            break;
        }
        // Worked example: times 200 and 100 give -1, so a comes first; times 100 and 200 give 1;
        // equal times with cursors 7 and 9 give 1, so the larger cursor still leads; equal times
        // and equal cursors give 0.
        if(behotTime1 > behotTime2) {
            ;
        } else {
            if(behotTime1 == behotTime2) {
                if(cursor1 > cursor2) {
                    ;
                } else {
                    if(cursor1 < cursor2)
                        return 1;
                    return 0;
                }
            } else {
                if(behotTime1 < behotTime2) {
                    return 1;
                }
                return 0;
            }
            return result;
        }
        return result;
    }
}
