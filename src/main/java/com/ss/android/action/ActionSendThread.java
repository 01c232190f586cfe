/*
 * Sends a single ItemAction to the server once started and reports the outcome to the given
 * handler. run builds a one-element JSON array holding the action's tag, type, item ids and
 * timestamp, plus ad data for type 3. It posts the array with the time sync to ACTION_URL with the
 * aid parameter, then sends 1005 or 1006 with the action as the message object.
 */
package com.ss.android.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.account.AccountManager;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.model.ItemAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionSendThread extends DetailEventUtils
{

	private final Handler handler;

	private ItemAction action;

	private Context context;

	public ActionSendThread(Context context, Handler handler, ItemAction action)
	{
		super("ActionThreadV3");
		// context must be non-null, since getApplicationContext is called on it.
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.action = action;
	}

	@Override
	public void run()
	{
		Logger.i("ActionThreadV3", "start " + "ActionThreadV3");
		sendAction(action);
		Logger.i("ActionThreadV3", "stop " + "ActionThreadV3");
	}

	private void sendAction(ItemAction action)
	{
		// An invalid action sends no request and no message, so the handler never hears back.
		if (action == null || !action.isValid())
			return;
		JSONArray actions = new JSONArray();
		try
		{
			JSONObject jo = new JSONObject();
			jo.put("action", action.tag);
			jo.put("type", action.actionType);
			jo.put("id", action.item.groupId);
			jo.put("item_id", action.item.itemId);
			jo.put("aggr_type", action.item.subType);
			// Milliseconds are turned into whole seconds, so 1500 ms becomes 1.
			jo.put("timestamp", action.timestamp / 1000);
			if (action.hasFilterWords())
				jo.put("filter_words", action.filterWordsJson);
			if (action.hasExtra())
				jo.put("extra", action.extra);
			// Type 3 also carries ad_id and an ad_extra object, with log_extra sent as "" when
			// empty.
			if (action.actionType == 3)
			{
				jo.put("ad_id", action.adId);
				JSONObject adJo = new JSONObject();
				adJo.put("clicked", action.clicked);
				adJo.put("log_extra", TextUtils.isEmpty(action.logExtra) ? "" : action.logExtra);
				jo.put("ad_extra", adJo);

			}

			actions.put(jo);

		}
		catch (JSONException e)
		{
			// If building the JSON fails, no message reaches the handler.
			Logger.e("ActionThreadV3", "exception in sendActionV3 : " + e.toString());
			return;
		}
		boolean succ = postActions(actions);
		// No network, an empty response, any exception and an API failure all come back as 1006.
		int msgType = succ ? 1005 : 1006;
		if (handler != null)
		{
			Message msg = handler.obtainMessage(msgType, action);
			handler.sendMessage(msg);
		}
	}

	private boolean postActions(JSONArray actions)
	{
		boolean succ = false;
		if (context != null && NetworkUtils2.isNetworkAvailable() && actions != null && actions.length() > 0)
		{
			JSONObject contentObj = new JSONObject();
			try
			{
				contentObj.put("actions", actions);
				JSONObject timeSync = AppLog.getInstance(context).getTimeSync();
				if (timeSync != null)
				{
					contentObj.put("time_sync", timeSync);
				}

				// These are plain UTF-8 bytes; GZIP is passed to executePost as the compress type.
				byte[] gzipBytes = contentObj.toString().getBytes("UTF-8");

				UrlBuilder urlBuilder = new UrlBuilder(AccountManager.ACTION_URL);
				urlBuilder.addParam("aid", AppContext.getInstance().getAid());
				String url = urlBuilder.build();
				String response = NetworkUtils2.executePost(-1, url, gzipBytes, NetworkUtils.CompressType.GZIP, "application/json; charset=utf-8");
				if (response != null && response.length() != 0)
				{
					JSONObject result = new JSONObject(response);
					// isApiSuccess, inherited from DetailEventUtils, decides success from the
					// parsed response.
					succ = isApiSuccess(result);
				}
			}
			catch (Throwable t)
			{
				Logger.e("ActionThreadV3", "throwable in doSendActionsV3 : " + t.toString());
			}
		}
		return succ;
	}

}
