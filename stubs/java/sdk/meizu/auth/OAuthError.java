// Stand-in for the Meizu account SDK's sdk.meizu.auth.OAuthError: why a Meizu sign-in failed,
// handed to AuthListener.onError.
package sdk.meizu.auth;

public class OAuthError {
    public final String error;
    public final String description;

    public OAuthError(String error, String description) {
        this.error = error;
        this.description = description;
    }
}
