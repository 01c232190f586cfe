/*
 * A single instance, created on first use, registers itself as the ActionApi service. It holds two
 * server settings, the repost input hint and the impression policy, which updateFromJson changes
 * and saveToPrefs/loadFromPrefs persist. The comment-hint flag is written to preferences
 * separately, and only when it changes. The notify methods pass action records to the database
 * helper from AppSettings, doing nothing when either is absent.
 */
package com.ss.android.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.prefs.PreferencesUtils;
import com.bytedance.frameworks.base.service.ServiceRegistry;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.ActionApi;
import com.ss.android.common.app.AppSettings;
import com.ss.android.db.SsDbHelper;
import com.ss.android.model.FeedItem;
import com.ss.android.model.ItemAction;

import org.json.JSONObject;

public class ActionManager implements ActionApi
{

	private static ActionManager instance = null;

	/**
	 * -1 is the default when no policy is received or stored, and makes isActionAllowed allow
	 * everything.
	 */
	protected int impressionPolicy = -1;

	/**
	 * Whether the comment hint has been shown, persisted under
	 * "comment_hint_showed".
	 */
	protected boolean commentHintShown = false;

	/**
	 * Holds the value last written to preferences, so setCommentHintShown writes only when the new
	 * value differs.
	 */
	protected boolean lastCommentHintShown = commentHintShown;

	
	/**
	 * Hint text for the repost input, taken from the server settings.
	 */
	protected String repostInputHint;

	/**
	 * The first call also registers the service, because the constructor does so.
	 */
	public static ActionManager getInstance()
	{
		if (instance == null)
		{

			instance = new ActionManager();
		}

		return instance;
	}

	/**
	 * Creates the instance at start, so that it is registered as the ActionApi service before
	 * the settings are loaded.
	 */
	public static void init()
	{
		getInstance();
	}

	private ActionManager()
	{

		ServiceRegistry.setSingletonService(ActionApi.class, this);
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public void onStop()
	{
	}

	@Override
	public void onReset()
	{
	}

	@Override
	public void onToggle(boolean disabled)
	{

	}

	public String getRepostInputHint()
	{

		return repostInputHint;
	}

	public void setCommentHintShown(Context context, boolean shown)
	{

		commentHintShown = shown;
		// When AppSettings is absent the value is still marked as written, so a repeated call with
		// the same value writes nothing.
		if (commentHintShown == lastCommentHintShown)
		{
			return ;
		}

		lastCommentHintShown = commentHintShown;
		AppSettings appSettings = ServiceManager.get(AppSettings.class);
		if (appSettings != null)
		{
			SharedPreferences preferences = appSettings.getPreferences();
			SharedPreferences.Editor prefEditor = preferences.edit();
			prefEditor.putBoolean("comment_hint_showed", lastCommentHintShown);
			PreferencesUtils.apply(prefEditor);
		}

		return ;
	}

	// A negative policy allows every action, zero allows none, otherwise each bit enables one kind of action.
	public boolean isActionAllowed(int actionId, String categoryName)
	{
		if (impressionPolicy < 0) {
			return true;
		}
		if (impressionPolicy == 0) {
			return false;
		}
		
		// Action ids outside 1 to 5 are allowed whenever the policy is positive.
		boolean allowed = true;
		
		switch (actionId) {
		case 1:
			// For example, policy 0x05 (bits 0x01 and 0x04) allows action 1 in ordinary categories
			// and action 2, but blocks action 1 in "subject_" categories and action 3 in any
			// category.
			if (categoryName != null && categoryName.startsWith("subject_")) {
				if ((impressionPolicy & 0x02) <= 0) {
					allowed = false;
				}
			} else {
				if ((impressionPolicy & 0x01) <= 0) {
					allowed = false;
				}
			}
			break;

		case 2:
			if ((impressionPolicy & 0x04) <= 0) {
				allowed = false;
			}
			break;
			
		case 3:
			if ("dongtai".equals(categoryName)) {
				if ((impressionPolicy & 0x08) <= 0) {
					allowed = false;
				}
			} else {
				if ((impressionPolicy & 0x10) <= 0) {
					allowed = false;
				}
			}
			break;
			
		case 4:
			if ((impressionPolicy & 0x20) <= 0) {
				allowed = false;
			}
			break;

		case 5:
			if ((impressionPolicy & 0x40) <= 0) {
				allowed = false;
			}
			break;
		}
		
		return allowed;
	}
	/**
	 * This method, notifyActionWithItem and notifyActionUpdate use the default helper obtained
	 * with a null name.
	 */
	public void notifyAction(ItemAction action)
	{
		AppSettings appSettings = ServiceManager.get(AppSettings.class);
		if (appSettings != null)
		{
			SsDbHelper ssDbHelper = appSettings.getDbHelper(null);
			if (ssDbHelper != null)
			{
				ssDbHelper.addItemActionV3(action);
			}
		}
	}

	public void notifyActionWithItem(ItemAction action, FeedItem item)
	{

		AppSettings appSettings = ServiceManager.get(AppSettings.class);
		if (appSettings != null)
		{
			SsDbHelper ssDbHelper = appSettings.getDbHelper(null);
			if (ssDbHelper != null)
			{
				ssDbHelper.addItemActionWithStats(action, item);
			}
		}
	}

	public void notifyActionUpdate(ItemAction action)
	{
		AppSettings appSettings = ServiceManager.get(AppSettings.class);
		if (appSettings != null)
		{
			SsDbHelper ssDbHelper = appSettings.getDbHelper(null);
			if (ssDbHelper != null)
			{
				ssDbHelper.addConfirmedActionV3(action);
			}
		}
	}

	/**
	 * item must be non-null, since its dbName chooses the database helper.
	 */
	public void notifyActionWithTime(int action, long time, FeedItem item)
	{

		AppSettings appSettings = ServiceManager.get(AppSettings.class);
		if (appSettings != null)
		{
			// Actions 18 and 19 are also passed to AppSettings.handleAction before the database
			// record is added.
			if (action == 18 || action == 19)
			{
				appSettings.handleAction(action, item);
			}
			SsDbHelper ssDbHelper = appSettings.getDbHelper(item.dbName);
			if (ssDbHelper != null)
			{
				ssDbHelper.addItemAction(action, time, item);
			}
		}
	}

	/**
	 * item must be non-null for the same reason; isUpdate tells the helper whether merged counts
	 * changed.
	 */
	public void notifyActionWithFlag(int action, long time, FeedItem item, boolean isUpdate)
	{

		AppSettings appSettings = ServiceManager.get(AppSettings.class);
		if (appSettings != null)
		{
			SsDbHelper ssDbHelper = appSettings.getDbHelper(item.dbName);
			if (ssDbHelper != null)
			{
				ssDbHelper.saveItemAndStats(action, time, item, isUpdate);
			}
		}
	}

	@Override
	public boolean updateFromJson(JSONObject data)
	{
		boolean shouldRefresh = false;
		// optString gives an empty string for a missing key, so a missing hint is stored as ""
		// rather than null. The method returns true when either setting changed.
		String repostInputHint = data.optString("repost_input_hint");
		if (StringUtils.equal(repostInputHint, this.repostInputHint))
		{
			// skip update
		}
		else
		{
			this.repostInputHint = repostInputHint;
			shouldRefresh = true;
		}
		// A missing policy resets to -1, which allows all actions.
		int impressionPolicy = data.optInt("impression_policy", -1);
		if (impressionPolicy != this.impressionPolicy) {
			shouldRefresh = true;
			this.impressionPolicy = impressionPolicy;
		}
		return shouldRefresh;
	}

	@Override
	public void saveToPrefs(SharedPreferences.Editor editor)
	{
		editor.putString("repost_input_hint", repostInputHint);
		editor.putInt("impression_policy", impressionPolicy);
	}

	@Override
	public void loadFromPrefs(SharedPreferences sp)
	{
		// The last-written flag is synced too, so setCommentHintShown with the loaded value writes
		// nothing; saveToPrefs does not store this flag.
		commentHintShown = sp.getBoolean("comment_hint_showed", false);
		lastCommentHintShown = commentHintShown;
		repostInputHint = sp.getString("repost_input_hint", null);
		impressionPolicy = sp.getInt("impression_policy", -1);
	}
}
