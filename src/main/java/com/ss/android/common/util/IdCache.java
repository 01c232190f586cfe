/*
 * Keeps a bounded set of id entries, each an id with a time, ordered by time through IdComparator
 * so the oldest entry sits first and is the one evicted when addId meets a full cache. The set
 * round-trips through a string: serializeIds writes "id|time" items joined by "@", and loadIds
 * clears the cache and feeds each parsed item back through addId, so the size limit and the
 * ordering apply on load too. Every public method is synchronized on the instance. addId calls
 * containsId, getId and serializeIds while holding the lock, which Java's reentrant monitors
 * allow.
 */
package com.ss.android.common.util;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class IdCache {
    /**
     * Each entry maps to itself. The comparator treats two entries with the same id as equal
     * whatever their time, and otherwise sorts by time, then by id.
     */
    private final TreeMap<IdEntry, IdEntry> ids = new TreeMap<IdEntry,IdEntry>(new IdComparator(this));
    private final int maxSize;

    public IdCache(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized boolean containsId(IdEntry id) {
        boolean ret = false;
        if (id != null) {
            ret = ids.containsKey(id);
            if (Logger.debug()) {
                Logger.d("IdCache", "isidExist : " + ret);
            }
        }

        return ret;
    }

    public synchronized IdEntry getId(IdEntry id) {
        IdEntry ret = null;
        if (id == null) {
            return ret;
        }

        try {
            ret = ids.get(id);
            if (Logger.debug() && ret != null) {
                Logger.d("IdCache", "getId : " + ret.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public synchronized void addId(IdEntry id) {
        if (id == null) {
            return;
        }

        try {
            if (Logger.debug()) {
                Logger.d("IdCache", "addId : " + id.toString());
            }

            if (Logger.debug()) {
                Logger.d("IdCache", "before removeIds");
                serializeIds();
            }

            //If over max size, remove one entry which is old
            if (ids.size() >= maxSize && !containsId(id)) {
                if (Logger.debug()) {
                    Logger.d("IdCache", "removeId : " + ids.get(ids.firstKey()).toString());
                }

                // Reached only for an id not yet present, since an existing id is replaced
                // instead. With maxSize 2 holding times 5 and 9, adding a new id at time 12 drops
                // the time-5 entry.
                ids.remove(ids.firstKey());
            }

            //If id exist, remove from cache
            if (containsId(id)) {
                if (Logger.debug()) {
                    Logger.d("IdCache", "removeId : " + getId(id).toString());
                }

                // The old entry is removed before the put because TreeMap.put on an existing key
                // replaces only the value and keeps the old key, which would leave the entry at
                // its old time position.
                ids.remove(id);
            }


            //Save id
            ids.put(id, id);

            if (Logger.debug()) {
                Logger.d("IdCache", "after removeIds");
                serializeIds();
            }

            if (Logger.debug()) {
                Logger.d("IdCache", "Ids size : " + ids.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized String serializeIds() {
        String ids_string = "";
        try {
            StringBuilder sb = new StringBuilder();

            Set<Map.Entry<IdEntry, IdEntry>> set = ids.entrySet();
            Iterator<Map.Entry<IdEntry, IdEntry>> inter = set.iterator();

            int entryCount = 0;
            while (inter.hasNext()) {
                Map.Entry<IdEntry, IdEntry> idEntry = inter.next();
                IdEntry value = idEntry.getValue();
                if(null != value){
                    // There is no separator after the last entry: two entries give "7|100@9|250",
                    // and an empty cache gives "".
                    if (entryCount != set.size() - 1) {
                        sb.append(value.toString()).append("@");
                    } else {
                        sb.append(value.toString());
                    }

                    entryCount ++;
                }
            }

            ids_string = sb.toString();

            if (Logger.debug()) {
                Logger.d("IdCache", "saveIds : " + ids_string);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ids_string;
    }

    public synchronized void loadIds(String idsStr) {
        // Empty input returns before the clear, so the current entries survive.
        if (StringUtils.isEmpty(idsStr)) {
            return;
        }

        if (Logger.debug()) {
            Logger.d("IdCache", "loadIds : " + idsStr);
        }

        try {
            ids.clear();
            String[] idsArray = idsStr.split("@");
            if (idsArray != null) {
                // A malformed number makes parse throw, which ends the loop. Entries already added
                // stay, and the rest are dropped.
                for (String ids_style : idsArray) {
                    IdEntry id = new IdEntry();
                    id.parse(ids_style);
                    addId(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * An inner, non-static class, so each instance needs an enclosing IdCache, as loadIds
     * provides. Equality and hash use only id and ignore time.
     */
    public class IdEntry {
    	public Long id;
    	public long time;
    	
    	@Override
    	public boolean equals(Object o) {
    		if (o instanceof IdEntry && o != null) {
    			return this.id.equals(((IdEntry) o).id);
    		} else {
    			return super.equals(o);
    		}
    	}
    	
    	@Override
    	public int hashCode() {
    		return id.hashCode();
    	}
        
        @Override
        public String toString() {
            return id + "|" + time;
        }
        
        public void parse(String input) {
            if(input == null) {
                return;
            }
            
            String[] identry = input.split("\\|");
            // The input must split into exactly two parts on "|", or the fields keep their values.
            // "7|100" sets id 7 and time 100.
            if(identry == null || identry.length != 2) {
                return;
            }
            
            id = Long.valueOf(identry[0]);
            time = Long.valueOf(identry[1]);
        }
    }
}
