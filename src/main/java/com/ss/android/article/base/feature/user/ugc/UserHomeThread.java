/*
 * Background job that fetches a user's home profile and posts message 1005 to a handler, with the
 * parsed user as obj on success and no obj on failure. run calls fetchUser, which sends to_user_id
 * to the user-home URL, parses the JSON reply and makes at most two attempts.
 */
package com.ss.android.article.base.feature.user.ugc;

import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.common.DetailEventUtils;

import org.json.JSONObject;

public class UserHomeThread extends DetailEventUtils {
	/** The Constant TAG. */
	private static final String TAG = "UserHomeThread";

	/** The handler. */
	private Handler handler;

	/** The to user id. */
	private long toUserId;

	/**
	 * Instantiates a new user home thread.
	 *
	 * @param handler
	 *            the handler
	 * @param toUserId
	 *            the to user id
	 */
	public UserHomeThread(Handler handler, long toUserId) {
		this.handler = handler;
		this.toUserId = toUserId;
	}

	@Override
	public void run() {
		PgcUser pgcUser = fetchUser();
		// Without a handler the result is dropped.
		if (handler != null) {
			if (pgcUser != null) {
				Message msg = handler.obtainMessage(1005);
				msg.obj = pgcUser;
				msg.sendToTarget();
			} else {
				// Failure is reported by the same message code with a null obj, so the receiver
				// has to check obj.
				handler.obtainMessage(1005).sendToTarget();

			}

		}
	}

	/**
	 * Fetch user.
	 *
	 * @return the pgc user
	 */
	private PgcUser fetchUser() {
		// A second attempt happens only after a thrown exception or when user_info does not parse
		// into a user. An empty body, an API error or a missing user_info returns null at once.
		for (int i = 0; i < 2; i++) {
			try {
				UrlBuilder urlBuilder = new UrlBuilder();
				urlBuilder.setUrl(ArticleUrls.USER_HOME);
				urlBuilder.addParam("to_user_id", toUserId);
				// 100 * 1024 is passed to executeGet as its size limit for the response.
				String apiResp = NetworkUtils2.executeGet(100 * 1024, urlBuilder.build());
				if (Logger.debug())
					Logger.d(TAG, "Response = " + apiResp);

				if (apiResp == null || apiResp.length() == 0)
					return null;

				JSONObject obj = new JSONObject(apiResp);

				if (isApiSuccess(obj)) {
					if (obj.optJSONObject("user_info") != null) {
						PgcUser pgcUser = PgcUser.extractFromMediaInfoJson(obj.optJSONObject("user_info"));
						if (pgcUser != null) {
							return pgcUser;
						}
					} else {
						return null;
					}
				} else {
					return null;
				}
			} catch (Throwable t) {
				t.printStackTrace();

			}
		}
		// Reached after both attempts fail.
		return null;
	}
}
