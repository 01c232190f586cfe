/*
 * Models one subscribable entry, keeps one shared instance per id in a synchronized cache, and
 * fills its fields from server JSON. Subscription state is versioned by a global tag, so bumping
 * that tag makes every item read as unsubscribed at once without touching any of them. Equality
 * and hashing depend only on the id.
 */
package com.ss.android.article.base.feature.subscribe.model;

import com.bytedance.common.utility.collection.CacheMap;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.model.CommonUserAuthInfo;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class EntryItem implements Serializable {
    public static final int TYPE_CATEGORY = 2;
    public static final int TYPE_CITY = 3;
    public static final int TYPE_PGC_MEDIA = 1;
    public static final int TYPE_TOPIC = 4;
    public static final int TYPE_WAP = 5;
    public String mDescription;
    public long mGroupId;
    public String mIconUrl;
    public final transient long mId;
    private transient boolean mIdOnly;
    public String mLabel;
    public int mLabelStyle;
    public String mName;
    public int mPosition;
    public String mShareUrl;
    public boolean mShowNewTip;
    public int mSubscribeCount;
    /**
     * Holds the value of sSubTagGlobal at the time mSubscribed was last written.
     */
    private transient int mSubTag;
    private boolean mSubscribed;
    public int mType;
    private long mUserId;
    public CommonUserAuthInfo mUserAuthInfo;
    public String mWapUrl;
    public transient boolean mIsLoading = false;
    private static AtomicInteger sSubTagGlobal = new AtomicInteger();
    private static CacheMap<Long, EntryItem> sEntryMapCache = new CacheMap<>();

    private EntryItem(long id, boolean idOnly) {
        this.mUserId = -1L;
        this.mPosition = -1;
        this.mSubTag = 0;
        this.mIdOnly = false;
        this.mId = id;
        this.mSubTag = sSubTagGlobal.get();
        this.mIdOnly = idOnly;
    }

    /**
     * Increments the global tag, so every item set before now reads as unsubscribed. For example,
     * with global 0 and an item subscribed at tag 0, one call makes global 1, and isSubscribed
     * returns false until setSubscribed runs again.
     */
    public static void clearAllSubscribeFlag() {
        sSubTagGlobal.incrementAndGet();
    }

    /**
     * Returns the cached instance for the id, creating and caching one on the first request, so
     * two calls with the same id give the same object; synchronized so concurrent callers cannot
     * create two.
     */
    public static synchronized EntryItem obtain(long id) {
        EntryItem entry;
        entry = sEntryMapCache.get(Long.valueOf(id));
        if (entry == null) {
            entry = new EntryItem(id, false);
            sEntryMapCache.put(Long.valueOf(id), entry);
        }
        return entry;
    }

    /**
     * Looks up without creating; returns null when the id was never obtained.
     */
    public static synchronized EntryItem optObtain(long id) {
        return sEntryMapCache.get(Long.valueOf(id));
    }

    /**
     * Builds a fresh id-only instance outside the cache, so it is not the object that obtain
     * returns.
     */
    public static EntryItem getFake(long id) {
        return new EntryItem(id, true);
    }

    public boolean isIdOnly() {
        return this.mIdOnly;
    }

    @Override
    public int hashCode() {
        long id = this.mId;
        // Folds the 64-bit id into an int by XORing its two halves, then adds 31; for id 5 the
        // result is 36.
        return ((int) (id ^ (id >>> 32))) + 31;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            EntryItem other = (EntryItem) obj;
            if (this.mId != other.mId) {
                return false;
            }
        }
        return true;
    }

    public void extractFields(JSONObject json) {
        if (json != null) {
            this.mType = json.optInt("type");
            this.mName = json.optString("name");
            this.mDescription = json.optString("description");
            this.mIconUrl = json.optString("icon");
            this.mSubscribeCount = json.optInt("subscribe_count");
            // Goes through setSubscribed so the item's tag is brought up to the current global
            // tag.
            setSubscribed(DetailEventUtils.getBoolean(json, "is_subscribed", false));
            this.mShowNewTip = DetailEventUtils.getBoolean(json, "tip_new", false);
            this.mGroupId = json.optLong("group_id");
            this.mWapUrl = json.optString("url");
            this.mPosition = json.optInt("index", -1);
            this.mLabel = json.optString("label");
            this.mLabelStyle = json.optInt("label_style");
            this.mShareUrl = json.optString("share_url");
        }
    }

    // The flag only counts while this item's tag matches the global tag.
    public boolean isSubscribed() {
        return this.mSubscribed && this.mSubTag == sSubTagGlobal.get();
    }

    /**
     * Re-syncs the tag on every write, including a write of false, so after clearAllSubscribeFlag
     * one set is enough for the flag to count again.
     */
    public void setSubscribed(boolean subscribed) {
        this.mSubscribed = subscribed;
        if (this.mSubTag != sSubTagGlobal.get()) {
            this.mSubTag = sSubTagGlobal.get();
        }
    }

    public void setUserId(long userId) {
        this.mUserId = userId;
    }

    public long getUserId() {
        return this.mUserId;
    }

    @Override
    public String toString() {
        return "EntryItem [mId=" + this.mId + ", mType=" + this.mType + ", mName=" + this.mName + ", mDescription=" + this.mDescription + ", mIconUrl=" + this.mIconUrl + ", mSubscribeCount=" + this.mSubscribeCount + ", mSubscribed=" + this.mSubscribed + ", mShowNewTip=" + this.mShowNewTip + ", mPosition=" + this.mPosition + ", mIsLoading=" + this.mIsLoading + ", mLabelStyle=" + this.mLabelStyle + ", mLabel=" + this.mLabel + "]";
    }
}
