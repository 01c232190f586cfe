package com.ss.android.common.util;

import java.util.Comparator;

class IdComparator implements Comparator {
	final IdCache cache;
	
	IdComparator(IdCache cache) {
		this.cache = cache;
	}
	
	@Override
	public int compare(Object oe1, Object oe2) {
		return compareIds((IdCache.IdEntry)oe1, (IdCache.IdEntry)oe2);
	}
	
	/**
	 * Null sorts after any non-null entry. Entries with equal ids are equal whatever their time.
	 * Otherwise the earlier time comes first, and ties in time are ordered by id, so the order
	 * stays consistent whichever entry is passed first and two different ids never compare as 0.
	 */
	public int compareIds(IdCache.IdEntry ie1, IdCache.IdEntry ie2) {
        int ret = 0;
        
        if (ie1 == null) { 
        	ret = 1;
        } else if (ie2 == null) {
        	ret = -1;
        } else {
        	if (ie1.equals(ie2)) {
        		ret = 0;
        	} else if (ie1.time != ie2.time) {
        		ret = ie1.time < ie2.time ? -1 : 1;
        	} else {
        		ret = ie1.id.compareTo(ie2.id);
        	}
        }

        return ret;
    }
}
