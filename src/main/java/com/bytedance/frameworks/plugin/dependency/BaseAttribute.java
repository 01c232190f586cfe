/*
 * Carries a package name and version code and moves them through an Android Parcel. The parcel
 * constructor reads the fields in the same order that writeToParcel writes them: the string first,
 * then the int. equals and hashCode both use the same two fields, with null-safe handling of the
 * name, so equal instances hash alike in sets and maps.
 */
package com.bytedance.frameworks.plugin.dependency;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseAttribute implements Parcelable {


    public String mPackageName;

    public int mVersionCode;


    public BaseAttribute() {
    }

    /**
     * The fields are read in exactly the order writeToParcel writes them. If either side changes
     * its order, every later value in the stream is misread.
     */
    protected BaseAttribute(Parcel in) {
        mPackageName = in.readString();
        mVersionCode = in.readInt();
    }


    /**
     * createFromParcel always builds a plain BaseAttribute, so it restores only these two fields.
     */
    public static final Creator<BaseAttribute> CREATOR = new Creator<BaseAttribute>() {
        @Override
        public BaseAttribute createFromParcel(Parcel in) {
            return new BaseAttribute(in);
        }

        @Override
        public BaseAttribute[] newArray(int size) {
            return new BaseAttribute[size];
        }
    };

    public BaseAttribute(String packageName, int versionCode){
        this.mPackageName = packageName;
        this.mVersionCode = versionCode;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeInt(mVersionCode);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check, rather than instanceof, means a BaseAttribute never equals a
        // subclass instance that has the same name and version.
        if (o == null || getClass() != o.getClass()) return false;

        BaseAttribute that = (BaseAttribute) o;
        return mVersionCode == that.mVersionCode && (mPackageName != null ? mPackageName.equals(that.mPackageName) : that.mPackageName == null);

    }

    @Override
    public int hashCode() {
        // Example: with a null name and version 3, the result is 31 * 0 + 3 = 3.
        int result = mPackageName != null ? mPackageName.hashCode() : 0;
        result = 31 * result + mVersionCode;
        return result;
    }
}
