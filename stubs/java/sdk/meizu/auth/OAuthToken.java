// Stand-in for the Meizu account SDK's sdk.meizu.auth.OAuthToken: the access token a Meizu sign-in
// grants, handed to AuthListener.onGetToken.
package sdk.meizu.auth;

public class OAuthToken {
    public final String accessToken;
    public final String openId;
    public final long expiresIn;

    public OAuthToken(String accessToken, String openId, long expiresIn) {
        this.accessToken = accessToken;
        this.openId = openId;
        this.expiresIn = expiresIn;
    }
}
