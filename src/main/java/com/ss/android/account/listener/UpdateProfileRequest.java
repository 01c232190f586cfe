/*
 * Posts one profile change (name, description or gender), chosen by updateType, and reports the
 * result through the Handler. run() picks the URL, the parameter and a pair of success and failure
 * message codes from the type. On success it sends the value the server echoes back. On failure it
 * sends an error code in arg1 and the server's tip text in obj.
 */
package com.ss.android.account.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountDelegate;
import com.ss.android.account.AccountManager;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.http.legacy.NameValuePair;

import java.util.ArrayList;

import org.json.JSONObject;

public class UpdateProfileRequest extends DetailEventUtils
{
	Context appContext;

    Handler handler;
	
	int updateType;
	
	String value;
	
	int gender;
	
	/**
	 * The name argument is stored as value, and it is also what gets sent as the description when
	 * updateType is 2; gender is used only for type 3.
	 */
	public UpdateProfileRequest(Context context, Handler handler, String name, int gender, int updateType)
	{
		this.handler = handler;
		value = name;
		this.gender = gender;
		this.updateType = updateType;
		appContext = context.getApplicationContext();
	}

	@Override
	public void run()
	{
		// These defaults cover type 1 (name); types 2 and 3 replace them below, so type 3, for
		// example, reports 1036 on success and 1037 on failure.
		int successWhat = 1007;
		int failWhat = 1008;
		Object tip = "";
		int errorCode;
		try
		{
			String url = AccountManager.USER_UPDATE_URL;
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// 1: name, 2: description, 3: gender
			if(updateType == 1)
			{
				params.add(new NameValuePair("name", value));
			} else if(updateType == 2)
			{
				params.add(new NameValuePair("description", value));
				successWhat = 1021;
				failWhat = 1022;
			}else if (updateType == 3)
			{
				params.add(new NameValuePair("gender", String.valueOf(gender)));
				url = AccountManager.GENDER_UPDATE_URL;
				successWhat = 1036;
				failWhat = 1037;
			}else
			{
				Logger.e("UserUpdateThread", "unknown update type " + updateType);
				// An unknown type returns before any request is made, so no message is sent at
				// all.
				return;
			}
			
			String result = NetworkUtils2.executePost(4096, url, params);
			// With no handler the request is still made, but no result is reported.
			if(handler == null)
				return;
			if(result == null)
				errorCode = 18;
			else if(result.length() == 0)
				errorCode = 18;
			else
			{
				JSONObject obj = new JSONObject(result);
				// getString throws when "message" is absent, which lands in the catch with the
				// handleError code.
				String message = obj.getString("message");
				if("error".equals(message))
				{
					JSONObject data = obj.getJSONObject("data");
					String name = data.optString("name");
					// The tip falls back to the data's description when "tip" is missing or empty;
					// in every other failure path it stays "".
					tip = data.optString("tip");
					if (TextUtils.isEmpty((CharSequence) tip)) {
						tip = data.optString("description");
					}
					if("session_expired".equals(name))
					{
						errorCode = 105;
					}else if("name_existed".equals(name))
					{
						errorCode = 106;
					}else if("old_version_pgc_update_name_warning".equals(name)){
						errorCode = 114;
					}else
					{
						errorCode = 18;
					} 
					Logger.d("snssdk", ("user_update error: " + result));
				}else
				{
					if("success".equals(message))
					{
						JSONObject data = obj.getJSONObject("data");
						String name = null;
						if(updateType == 1)
							name = data.getString("name");
						else if(updateType == 2)
							name = data.getString("description");
						// Type 3 leaves name null and skips this check, so a gender update
						// succeeds with obj null; for types 1 and 2 an empty echoed value counts
						// as a failure with code 18.
						if(updateType != 3 && StringUtils.isEmpty(name))
						{
							Logger.d("snssdk", ("user_update get empty name: " + result));
							errorCode = 18;
						}else
						{
							Message msg = handler.obtainMessage(successWhat);
							msg.obj = name;
							handler.sendMessage(msg);
							return;
						}
					}else
					{
						Logger.d("snssdk", ("user_update unknown status: " + result));
						errorCode = 18;
					}
				}
			}
		} catch(Throwable t)
		{
			errorCode = AccountDelegate.getInstance().handleError(appContext, t);
		}
		if(handler != null)
		{
			Message msg = handler.obtainMessage(failWhat);
			msg.arg1 = errorCode;
			msg.obj = tip;
			handler.sendMessage(msg);
		}
	}
}
