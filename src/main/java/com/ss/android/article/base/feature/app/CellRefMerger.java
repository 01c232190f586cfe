/*
 * Merges freshly loaded feed cells with cells already in memory, so that a cached cell or article
 * is updated in place and reused instead of duplicated. mergeFeedList looks up each spipe item in
 * two weak-value caches, one keyed by cell key and one by article key. It then either copies the
 * new data into the cached object or registers the new object in the cache. mergeLists combines
 * two cell lists by key, either filtering duplicates out of one list or rewriting the first list
 * in place. The two flag helpers test whether an article can be displayed.
 */
package com.ss.android.article.base.feature.app;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakValueMap;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CellRefMerger{

    /**
     * Returns a new list in input order, and an empty list when itemList is null or empty. Both
     * caches are updated as a side effect, so later calls get back the objects returned here.
     * Non-spipe cells pass through unchanged. Spipe cells whose cellType is not 0 are not added to
     * the result.
     */
    public static List<CellRef> mergeFeedList(WeakValueMap<String, CellRef> refMap, WeakValueMap<String, Article> articleMap, List<CellRef> itemList){

        List<CellRef> freshRefs = new ArrayList<CellRef>();

        if(itemList != null && !itemList.isEmpty()){

            for(CellRef ref : itemList){

                if(ref.isSpipeItem()){

                    CellRef oldRef = refMap.get(ref.key);
                    // A cached cell of a different type is ignored, so the incoming cell is
                    // treated as new and replaces the cache entry under the same key.
                    if(oldRef != null && oldRef.cellType != ref.cellType){

                        oldRef = null;
                    }

                    // only article cells (type 0) are merged with the cached refs
                    if(ref.cellType == 0){

                        // The article cache uses the article's own key, which is separate from the
                        // cell key used by refMap.
                        String articleKey = ref.article.buildKey();

                        if(oldRef == null){

                            Article oldArticle = articleMap.get(articleKey);
                            // If a different Article object is cached for this key, the new data
                            // is copied into it and a new cell is built around it, so every cell
                            // showing that article shares one instance. When nothing is cached, or
                            // the cached object is this same article, the incoming article becomes
                            // the cached one.
                            if(oldArticle != null && oldArticle != ref.article){

                                oldArticle.copyFrom(ref.article);
                                CellRef newRef = new CellRef(ref.category, ref.behotTime, oldArticle);
                                copyRefFields(newRef, ref);

                                ref = newRef;
                            }else{

                                articleMap.put(articleKey, ref.article);
                            }

                            refMap.put(ref.key, ref);

                            freshRefs.add(ref);

                        }else{

                            // For a known cell, fields and article content are copied into the
                            // cached objects and the cached cell is returned, so holders of that
                            // cell see the update.
                            copyRefFields(oldRef, ref);
                            oldRef.article.copyFrom(ref.article);

                            freshRefs.add(oldRef);
                        }
                    }

                }else{

                    freshRefs.add(ref);
                }
            }
        }

        return freshRefs;
    }

    private static void copyRefFields(CellRef dstRef, CellRef srcRef){

        CellRef.updateItemRefFields(dstRef, srcRef);
    }

    public static List<CellRef> mergeLists(List<CellRef> list1, List<CellRef> list2){

        return mergeLists(list1, list2, true);
    }

    public static List<CellRef> mergeLists(List<CellRef> list1, List<CellRef> list2, boolean mixListOrder){

        return mergeLists(list1, list2, mixListOrder, false);
    }

    /**
     * If list2 is null or empty, the result is a new empty list. If only list1 is null or empty,
     * list2 itself is returned. Cells with an empty key are never deduplicated. The two-argument
     * overload uses mixListOrder true, and both short overloads use sortItem false.
     */
    public static List<CellRef> mergeLists(List<CellRef> list1, List<CellRef> list2, boolean mixListOrder, boolean sortItem){

        List<CellRef> freshRefs = new ArrayList<CellRef>();

        if(list2 != null && !list2.isEmpty()) {

            if(list1 != null && !list1.isEmpty()) {

                Map<String, CellRef> cachedMap = new HashMap<String, CellRef>();

                List<CellRef> srcList = null;
                List<CellRef> freshList = null;

                // With mixListOrder, list1's keys are registered and the result is list2's cells
                // not already in list1; list1 is left untouched. Example: list1 [A,B] and list2
                // [B,C] give [C].
                if(!mixListOrder){

                    srcList = list1;
                    freshList = list2;
                }else{

                    srcList = list2;
                    freshList = list1;
                }

                for(CellRef ref : freshList){

                    String key = ref.key;
                    if(!StringUtils.isEmpty(key)){

                        cachedMap.put(key, ref);
                    }
                }

                for(CellRef ref : srcList){

                    CellRef oldRef = null;
                    String key = ref.key;

                    if(StringUtils.isEmpty(key) || cachedMap == null){

                        freshRefs.add(ref);
                    }else{

                        if(!cachedMap.containsKey(key)){

                            cachedMap.put(key, ref);
                            freshRefs.add(ref);

                        }else{

                            // Without mixListOrder and with sortItem, list2's matching cell takes
                            // list1's position and is removed from list2. Example: list1 [A,B] and
                            // list2 [B,C] leave list1 [A,B'], with B' taken from list2, and return
                            // [C]. Without sortItem, list1's duplicate is dropped: list1 becomes
                            // [A] and [B,C] is returned.
                            if(!mixListOrder && sortItem){

                                oldRef = cachedMap.get(key);
                                if(oldRef != null) {

                                    freshRefs.add(oldRef);

                                    freshList.remove(oldRef);
                                    cachedMap.remove(key);
                                }
                            }
                        }
                    }
                }

                // In this mode list1 is rewritten in place with the filtered cells, and the caller
                // receives list2 rather than freshRefs.
                if(!mixListOrder) {

                    list1.clear();
                    list1.addAll(freshRefs);
                    freshRefs = list2;
                }
            }else{

                freshRefs = list2;
            }

        }

        return freshRefs;
    }

    /**
     * True only for a non-null article whose flag bit 64 is set and which has a playable video.
     */
    public static boolean isDisplayable(Article article) {

        return (article != null && hasSpipeFlag(article.groupFlags) && article.hasPlayableVideo());
    }

    /**
     * Tests only the bit with value 64; all other bits are ignored.
     */
    public static boolean hasSpipeFlag(long groupFlag) {

        return ((groupFlag & 64L) == 64L);
    }
}
