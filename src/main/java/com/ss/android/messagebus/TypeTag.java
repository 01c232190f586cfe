package com.ss.android.messagebus;

/**
 * The key of a subscription: the type of the events and the sequence that the events go by.
 */
public class TypeTag {

    public static final String DEFAULT_SEQ = "default";

    public final Class<?> mType;

    public final String mSeqId;

    public TypeTag(Class<?> type, String seqId) {
        this.mType = type;
        this.mSeqId = seqId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TypeTag)) {
            return false;
        }
        TypeTag other = (TypeTag) o;
        return mType == other.mType
                && (mSeqId == null ? other.mSeqId == null : mSeqId.equals(other.mSeqId));
    }

    @Override
    public int hashCode() {
        return 31 * (mType != null ? mType.hashCode() : 0) + (mSeqId != null ? mSeqId.hashCode() : 0);
    }
}
