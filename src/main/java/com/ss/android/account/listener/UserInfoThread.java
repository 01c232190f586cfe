/*
 * Fetches the current user's profile, or logs in or binds through a third-party platform, and
 * reports either the parsed profile or an error to a Handler. The constructor used decides the
 * request: the first fetches plain user info, and the other two mark the call as a bind, carrying
 * either token fields or an authorization code. run() builds a GET URL from the non-empty fields
 * and parses a successful response with parseUserInfo. It then sends message 1001 with a UserInfo,
 * or 1002 with an error code; both echo requestCode in arg2.
 */
package com.ss.android.account.listener;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountDelegate;
import com.ss.android.account.AccountManager;
import com.ss.android.account.user.PlatformAccount;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.model.CommonUserAuthInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the user info, or logs in / binds through a third-party platform.
 */
public class UserInfoThread extends DetailEventUtils
{
	
	/**
	 * True for both platform constructors; in run() it selects the platform login URL and enables
	 * the connect_switch error case and the new_platform check.
	 */
	final boolean isBind;
	final String platform;
	final String accessToken;
	final String expiresIn;
	final String uid;
	final String code;
	final int platformType;
	/**
	 * Not final because the first constructor leaves it and authToken at their defaults (false and
	 * null), which makes run() use the plain user info URL.
	 */
	private boolean isSessionLogin;
	private String authToken;
	final Context appContext;
	final Handler handler;
	/**
	 * Echoed unchanged in arg2 of both the success and the failure message, so the receiver can
	 * match each reply to its request.
	 */
	final int requestCode;
	/**
	 * Only the token-based constructor sets this; the other constructors leave it null, so no
	 * extra parameters are added.
	 */
	final Map<String, String> extraParams;
	
	public UserInfoThread(Context context, Handler handler, int requestCode, int platformType)
	{
		appContext = context.getApplicationContext();
		this.handler = handler;
		this.requestCode = requestCode;
		isBind = false;
		platform = null;
		accessToken = null;
		expiresIn = null;
		uid = null;
		code = null;
		this.platformType = platformType;
		extraParams = null;
	}
	
	public UserInfoThread(Context context, Handler handler, int requestCode,
			String platform, String accessToken, String expiresIn,
			String uid, int platformType, String authToken, boolean isSessionLogin,
	        Map<String, String> extraParams)
	{
		appContext = context.getApplicationContext();
		this.handler = handler;
		this.requestCode = requestCode;
		isBind = true;
		this.platform = platform;
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
		this.uid = uid;
		code = null;
		this.platformType = platformType;
		this.isSessionLogin = isSessionLogin;
		this.authToken = authToken;
		this.extraParams = extraParams;
	}
	
	public UserInfoThread(Context context, Handler handler, int requestCode,
			String platform, String code, int platformType, String authToken, boolean isSessionLogin)
	{
		appContext = context.getApplicationContext();
		this.handler = handler;
		this.requestCode = requestCode;
		this.isBind = true;
		this.platform = platform;
		accessToken = null;
		expiresIn = null;
		uid = null;
		this.code = code;
		this.platformType = platformType;
		this.isSessionLogin = isSessionLogin;
		this.authToken = authToken;
		extraParams = null;
	}

	@Override
	public void run()
	{
		//定义一个bundle提供bind失败的一些信息
		Bundle bundle = new Bundle();

		int errorCode;
		try
		{
			StringBuilder sb = new StringBuilder();
			// The URL is chosen in this order: session login when isSessionLogin is set, platform
			// login when only isBind is set, and plain user info otherwise.
			if (isSessionLogin || isBind)
			{
				sb.append(isSessionLogin ? AccountManager.SESSION_LOGIN_URL : AccountManager.PLATFORM_LOGIN_URL);
				// platform always comes first after "?", so each later parameter can start with
				// "&"; empty fields are left out entirely.
				sb.append("?platform=").append(Uri.encode(platform));
				if (!StringUtils.isEmpty(accessToken))
					sb.append("&access_token=").append(Uri.encode(accessToken));
				if (!StringUtils.isEmpty(expiresIn))
					sb.append("&expires_in=").append(Uri.encode(expiresIn));
				if (!StringUtils.isEmpty(uid))
					sb.append("&uid=").append(Uri.encode(uid));
				if (!StringUtils.isEmpty(code))
					sb.append("&code=").append(Uri.encode(code));
				if (!TextUtils.isEmpty(authToken))
					sb.append("&auth_token=").append(Uri.encode(authToken));
				// Entries with an empty key are skipped; keys and values are appended as given,
				// without Uri.encode, in the map's iteration order.
				if(null != extraParams && !extraParams.isEmpty()) {
					for(String key : extraParams.keySet()) {
						if(!StringUtils.isEmpty(key)) {
							sb.append("&" + key + "=");
							sb.append(extraParams.get(key));
						}
					}
				}
			} else {
				sb.append(AccountManager.USER_INFO_URL);
			}
			String result = NetworkUtils2.executeGet(4096, sb.toString());
			if (result == null)
			{
				errorCode = 18;
			} else if (result.length() == 0)
			{
				errorCode = 18;
			} else
			{
				JSONObject obj = new JSONObject(result);
				// getString throws when "message" is absent; like a missing "data" object, that
				// ends in the catch below.
				String message = obj.getString("message");
				if ("error".equals(message))
				{
					JSONObject data = obj.getJSONObject("data");
					if ("session_expired".equals(data.optString("name")))
					{
						errorCode = 105;
					}
					else if(isBind && "connect_switch".equals(data.optString("name")))
					{
						errorCode = 111;
						bundle.putString("bundle_error_tip", data.optString("description"));
						bundle.putString("extra_confirm_bind_exist_tips", data.optString("dialog_tips"));
						bundle.putString("extra_auth_token", data.optString("auth_token"));
					}
					else
					{
						errorCode = 18;
					}
				} else if ("success".equals(message))
				{
					JSONObject data = obj.getJSONObject("data");
					UserInfo userInfo = parseUserInfo(data);
					int platformType = 0;
					// For a plain info fetch, arg1 always gets the constructor's platformType. For
					// a bind it gets that value only when the response has new_platform "1"; a
					// bind answered with new_platform "0" sends arg1 = 0.
					if(isBind ? "1".equals(obj.optString("new_platform")) : true)
						platformType = this.platformType;
					Message msg = handler.obtainMessage(1001);
					msg.obj = userInfo;
					msg.arg1 = platformType;
					msg.arg2 = requestCode;
					handler.sendMessage(msg);
					return;
				} else
				{
					Logger.w("snssdk", ("user_info status: " + message));
					errorCode = 18;
				}
			}
		} catch (Throwable t)
		{
			errorCode = AccountDelegate.getInstance().handleError(appContext, t);
		}
		// The bundle is empty unless the connect_switch case filled it.
		Message msg = handler.obtainMessage(1002);
		msg.arg1 = errorCode;
		msg.arg2 = requestCode;
		// carries the error details collected above
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Holder filled by parseUserInfo and carried in obj of message 1001.
	 */
	public static class UserInfo {
		public String name;
		public int gender;
		public String screenName;
		public String description;
		public boolean isGenerated;
        public String avatarUrl;
        public long userId;
        public String sessionKey;
        public boolean isVerified;
		public boolean isNewUser;
        public boolean isRecommendAllowed;
		public String recommendHintMessage;
        /**
         * Keyed by platform name; it holds the mobile entry plus one PlatformAccount for each
         * element of "connects" with a non-empty platform.
         */
        public final Map<String, PlatformAccount> connections = new HashMap<String, PlatformAccount>();

        public String mediaAvatarUrl;
        public long mediaRecordId;
        public String mediaName;
        public long mediaId;
        public CommonUserAuthInfo authInfo;
    }

	/**
	 * 解析UserInfo
     */
    public static UserInfo parseUserInfo(JSONObject data) throws JSONException {

		UserInfo userInfo = new UserInfo();
		userInfo.name = data.optString("name");
		userInfo.gender = data.optInt("gender");
		userInfo.screenName = data.optString("screen_name");
		userInfo.description = data.optString("description");
		userInfo.isGenerated = data.optBoolean("is_generated");
		userInfo.avatarUrl = data.optString("avatar_url");
		// Missing fields fall back to defaults: 0 for numbers, "" for strings including the
		// session key, and false for flags.
		userInfo.userId = data.optLong("user_id", 0L);
		userInfo.sessionKey = data.optString("session_key", "");
		userInfo.isVerified = data.optBoolean("user_verified");
        // new_user and is_recommend_allowed arrive as integers, so any nonzero value counts as
        // true.
        userInfo.isNewUser = 0 != data.optInt("new_user");
        userInfo.isRecommendAllowed = 0 != data.optInt("is_recommend_allowed"); //是否允许推荐好友(0:不允许，1:允许)
		userInfo.recommendHintMessage = data.optString("recommend_hint_message");

        String mobile = data.optString("mobile");
        // The screen name is written onto the static PlatformAccount.MOBILE object itself, even
        // when mobile is empty; the map below stores that same object.
        PlatformAccount.MOBILE.screenName = mobile;
        if(!TextUtils.isEmpty(mobile))
            userInfo.connections.put(PlatformAccount.MOBILE.name, PlatformAccount.MOBILE);

        // getJSONArray throws when "connects" is missing, so the whole parse fails and run()
        // reports an error.
        JSONArray connects = data.getJSONArray("connects");
		int size = connects.length();
		// Read once, so every connection's expiry is measured from the same moment.
		long now = System.currentTimeMillis();
		for(int i = 0; i < size; i++)
		{
			JSONObject connect = connects.getJSONObject(i);
			String platform = connect.getString("platform");
			if(platform == null || platform.length() == 0)
				continue;
            PlatformAccount account = new PlatformAccount(platform, 0, 0);
			account.screenName = connect.optString("platform_screen_name");
			account.profileImageUrl = connect.optString("profile_image_url");
			account.platformUid = connect.optString("platform_uid");
			long expiresIn = connect.optLong("expires_in");
			// expires_in is in seconds, and only a positive value sets expireTime; for example,
			// 3600 gives now + 3,600,000 ms. expiresIn keeps the raw value either way.
			if(expiresIn > 0L)
				account.expireTime = now + expiresIn * 1000L;
			account.expiresIn = expiresIn;
			// A later element with the same platform replaces the earlier entry.
			userInfo.connections.put(platform, account);
		}

        // The media object is optional; without it the media name, avatar and record id keep their
        // defaults.
        JSONObject media = data.optJSONObject("media");
        if (media != null) {
            userInfo.mediaAvatarUrl = media.optString("avatar_url");
            userInfo.mediaRecordId = media.optLong("id");
            userInfo.mediaName = media.optString("name");
        }

        // mediaId is read from the top level, separately from the media object's own id.
        userInfo.mediaId = data.optLong("media_id");
        parseUserAuthInfo(data, userInfo);

        return userInfo;
    }

    /**
     * Fills userInfo.authInfo from the "user_auth_info" field and returns the same userInfo it was
     * given; with a null argument nothing is changed. The field is read as a string and parsed
     * again, and a JSONException is only printed, leaving authInfo unchanged.
     */
    public static UserInfo parseUserAuthInfo(JSONObject userJson, UserInfo userInfo)
    {
        if(userJson != null && userInfo != null) {
            try
            {
                if(userJson.has("user_auth_info"))
                {
                    String userAuthInfoString = userJson.optString("user_auth_info", "");
                    userInfo.authInfo = CommonUserAuthInfo.extractFromJson(new JSONObject(userAuthInfoString));
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

}
