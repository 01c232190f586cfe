// Stand-in for the Meizu account SDK's sdk.meizu.auth.OAuthToken: the access token a Meizu sign-in
// grants.
package sdk.meizu.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class OAuthToken implements Parcelable {
    private final String accessToken;
    private final String openId;
    private final long expiresIn;

    public OAuthToken(String accessToken, String openId, long expiresIn) {
        this.accessToken = accessToken;
        this.openId = openId;
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(openId);
        dest.writeLong(expiresIn);
    }

    public static final Creator<OAuthToken> CREATOR = new Creator<OAuthToken>() {
        @Override
        public OAuthToken createFromParcel(Parcel in) {
            return new OAuthToken(in.readString(), in.readString(), in.readLong());
        }

        @Override
        public OAuthToken[] newArray(int size) {
            return new OAuthToken[size];
        }
    };
}
