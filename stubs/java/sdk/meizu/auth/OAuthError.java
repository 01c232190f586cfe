// Stand-in for the Meizu account SDK's sdk.meizu.auth.OAuthError: why a Meizu sign-in failed.
package sdk.meizu.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class OAuthError implements Parcelable {
    private final String error;
    private final String description;

    public OAuthError(String error, String description) {
        this.error = error;
        this.description = description;
    }

    public String getError() {
        return error;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error);
        dest.writeString(description);
    }

    public static final Creator<OAuthError> CREATOR = new Creator<OAuthError>() {
        @Override
        public OAuthError createFromParcel(Parcel in) {
            return new OAuthError(in.readString(), in.readString());
        }

        @Override
        public OAuthError[] newArray(int size) {
            return new OAuthError[size];
        }
    };
}
