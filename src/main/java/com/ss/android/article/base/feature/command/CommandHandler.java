/*
 * Turns server push commands into cache invalidations and listener callbacks for article groups.
 * onCommand parses "rg", "ug" and "ra" payloads and compares each group or item with the last
 * server time recorded for it. Only when that time changed does it post a message to a main-looper
 * handler. handleMsg then updates the AppData cell cache and notifies registered CommandListeners.
 * User updates for articles already known locally also start a RefreshGroupThread, whose fetched
 * detail returns as a REFRESH_GROUP message. Each timestamp map is locked on itself for every
 * access.
 */
package com.ss.android.article.base.feature.command;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.MaxSizeLinkedHashMap;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.ss.android.article.base.feature.app.cache.ArticleDbHelper;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailExtra;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.update.comment.UpdateItemMgr;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.command.CommandDispatcher;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.model.FeedItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandHandler implements WeakHandler.IHandler, CommandDispatcher.CommandReceiver {

	/**
	 * Message codes for handler; handleMsg dispatches on them, and RefreshGroupThread posts
	 * REFRESH_GROUP back through the same handler.
	 */
	private static final int REFRESH_GROUP = 21;
	private static final int UPDATE_GROUP = 22;
	private static final int DELETE_GROUP = 24;

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile CommandHandler instance = null;
	/**
	 * Bound to the main looper with this as callback, so each posted message reaches handleMsg on
	 * the main thread.
	 */
	protected WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
	private final Context context;

	private final WeakContainer<CommandListener> listeners;

	/**
	 * Last server time seen per article key for public ("rg") and user ("ug") group commands, and
	 * per group id for "ra" item commands.
	 */
	private final LinkedHashMap<String, Long> groupTimestamps;
	private final LinkedHashMap<String, Long> userGroupTimestamps;
	private final LinkedHashMap<Long, Long> itemTimestamps;

	private CommandHandler(Context context) {
		this.context = context.getApplicationContext();

		listeners = new WeakContainer<CommandListener>();
		groupTimestamps = new MaxSizeLinkedHashMap<String, Long>(100, 100);
		userGroupTimestamps = new MaxSizeLinkedHashMap<String, Long>(100, 100);
		itemTimestamps = new MaxSizeLinkedHashMap<Long, Long>(100, 100);
	}

	/**
	 * Returns null while no instance exists and context is null; the first non-null context
	 * creates the singleton, which keeps its application context.
	 */
	public static CommandHandler getInstance(Context context) {
		if (instance == null) {
			synchronized (CommandHandler.class) {
				if (instance == null && context != null) {
					instance = new CommandHandler(context);
				}
			}
		}

		return instance;
	}

	public void addListener(CommandListener l) {
		listeners.add(l);
	}

	public void removeListener(CommandListener l) {
		listeners.remove(l);
	}

	/**
	 * Reads only the user-group map filled by "ug" commands, returning -1 for an empty key, before
	 * the singleton exists, or for a key never recorded.
	 */
	public static long getTimestampByKey(String key) {
		long time = -1;

		if (StringUtils.isEmpty(key)) {
			return time;
		}
		if (instance != null) {
			synchronized (instance.userGroupTimestamps) {
				Long t = instance.userGroupTimestamps.get(key);
				if (t != null) {
					time = t.longValue();
				}
			}
		}
		return time;
	}

	/**
	 * Unknown commands are ignored, and any exception thrown while handling a payload is caught
	 * here, which abandons the rest of that payload.
	 */
	@Override
	public void onCommand(long time, String command, JSONObject data) {
		try {
			if (command.equals("rg")) {
				handleGroupTimes(time, data, true);
			} else if (command.equals("ug")) {
				handleGroupTimes(time, data, false);
			} else if (command.equals("ra")) {
				handleItemTimes(time, data);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// UPDATE_GROUP carries arg1 0 for a public update and 1 for a user update, with arg2 1
		// when postItemUpdate found the article in the database.
		switch (msg.what) {
		case UPDATE_GROUP:
			if (msg.obj instanceof FeedItem) {
				try {
					handleGroupRefresh((Article) msg.obj, msg.arg1 == 0, msg.arg2 == 1);
				} catch (Exception e) {
					Logger.e("CommandHandler", "exception in handlemsg : " + e.toString());
				}
			}
			break;
		case DELETE_GROUP:
			if (msg.obj instanceof Long) {
				try {
					notifyDeleted((Long) msg.obj);
				} catch (Exception e) {
					Logger.e("CommandHandler", "exception in handlemsg : " + e.toString());
				}
			}
			break;
		// Merges freshly fetched detail into the cached cell with the same key when one exists, so
		// listeners receive the instance AppData already holds.
		case REFRESH_GROUP:
			Article item = null;
			if (msg.obj instanceof Article) {
				item = (Article) msg.obj;
			}
			if (item != null && item.groupId > 0) {
				String itemKey = item.buildKey();
				AppData ref = AppData.getInstance();
				Article curr = ref.getCellRefByKey(itemKey);
				if (curr != null) {
					curr.copyFrom(item);
					item = curr;
				}

				for (CommandListener l : listeners) {
					if (l != null) {
						l.onItemRemoved(item);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each entry of "is" must be a two-element pair [id, odid]. An odid of 0 or less loads every
	 * stored article of that group from the database; otherwise an Article built from both ids is
	 * used. Keying odIds by buildKey collapses duplicates.
	 */
	private void handleGroupTimes(long serverTime, JSONObject obj, boolean publicTime) {
		Map<String, Long> tMap = publicTime ? groupTimestamps : userGroupTimestamps;
		long stime = serverTime < 0 ? 0 : serverTime;
		if (obj == null) {
			return;
		}
		Set<Long> groupIds = new HashSet<Long>();
		Map<String, Article> odIds = new HashMap<String, Article>();
		JSONArray list = obj.optJSONArray("is");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				JSONArray item = list.optJSONArray(i);
				if (item != null && item.length() == 2) {
					long id = item.optLong(0);
					if (id > 0) {
						long odid = item.optLong(1);
						if (odid <= 0) {
							groupIds.add(id);
						} else {
							Article group = new Article(id, odid, 0);
							odIds.put(group.buildKey(), group);
						}
					}
				}
			}
		}
		ArticleDbHelper dbh = ArticleDbHelper.getInstance(context);
		for (Long groupId : groupIds) {
			if (groupId > 0) {
				List<Article> items = dbh.getArticles(groupId.longValue());
				if (items != null) {
					for (Article item : items) {
						if (item != null) {
							odIds.put(item.buildKey(), item);
						}
					}
				}
			}
		}
		for (Article group : odIds.values()) {
			if (group != null && group.groupId > 0) {
				boolean found = false;
				// Negative server times were clamped to 0 and a missing entry reads as -1, so the
				// first sighting of a key always posts. Example: time 100 for key K records 100
				// and posts; a repeat at 100 is skipped; 120 records and posts again.
				synchronized (tMap) {
					Long st = tMap.get(group.buildKey());
					if (stime == (st != null ? st.longValue() : -1)) {
						found = true;
					} else {
						tMap.put(group.buildKey(), stime);
						found = false;
					}
				}
				if (!found) {
					postItemUpdate(group, publicTime);
				}
			}
		}
	}

	/**
	 * Expects "as" as a comma-separated list of group ids, filtered by the same time comparison as
	 * handleGroupTimes. Long.valueOf throws on any non-numeric entry, including the empty string
	 * org.json returns for a missing key, and onCommand's catch then drops the remaining ids.
	 */
	private void handleItemTimes(long serverTime, JSONObject obj) {
		Map<Long, Long> tMap = itemTimestamps;
		long stime = serverTime < 0 ? 0 : serverTime;
		String itemStr = obj.optString("as");
		if (itemStr != null) {
			String[] items = itemStr.split(",");
			for (int i = 0; i < items.length; i++) {
				long groupId = Long.valueOf(items[i]);
				if (groupId > 0) {
					boolean found = false;
					synchronized (tMap) {
						Long st = tMap.get(groupId);
						if (stime == (st != null ? st.longValue() : -1)) {
							found = true;
						} else {
							tMap.put(groupId, stime);
							found = false;
						}
					}
					if (!found) {
						postDeleteMessage(groupId);
					}
				}
			}
		}
	}

	/**
	 * Ids of 0 or less are dropped; otherwise handleMsg later calls notifyDeleted on the main
	 * thread.
	 */
	protected void postDeleteMessage(long groupId) {
		if (groupId > 0) {
			Message msg = handler.obtainMessage(DELETE_GROUP);
			msg.obj = groupId;
			handler.sendMessage(msg);
		}
	}

	/**
	 * A public update deletes the article from the database at once and posts with arg1 0. A user
	 * update posts with arg1 1 and arg2 telling whether the database still holds the article,
	 * which handleGroupRefresh uses to decide on a refetch.
	 */
	protected void postItemUpdate(FeedItem cr, boolean publicLog) {
		if (cr != null) {
			ArticleDbHelper dbh = ArticleDbHelper.getInstance(context);
			if (publicLog) {
				if (dbh != null) {
					dbh.deleteArticle(cr);
				}
				Message msg = handler.obtainMessage(UPDATE_GROUP);
				msg.obj = cr;
				handler.sendMessage(msg);
			} else {
				boolean mayBeRead = false;
				FeedItem realCr = null;
				if (dbh != null) {
					realCr = dbh.getArticle(cr);
					mayBeRead = (realCr != null);
				}
				Message msg = handler.obtainMessage(UPDATE_GROUP);
				msg.obj = cr;
				msg.arg1 = 1;
				msg.arg2 = mayBeRead ? 1 : 0;
				handler.sendMessage(msg);
			}
		}
	}

	private void notifyDeleted(long groupId) {
		for (CommandListener l : listeners) {
			if (l != null) {
				l.onGroupDeleted(groupId);
			}
		}
	}

	/**
	 * Fetches a group's article detail at low request priority, saves it and posts it back as
	 * REFRESH_GROUP; nothing is posted when the helper is null or the fetch yields no model.
	 */
	static class RefreshGroupThread extends DetailEventUtils {
		final Context context;
		final Handler handler;
		final Article group;

		public RefreshGroupThread(Context context, Handler handler, Article group) {
			super("RefreshGroupThread", IRequest.Priority.LOW);
			this.context = context;
			this.handler = handler;
			this.group = group;
		}

		@Override
		public void run() {
			if (Logger.debug()) {
				Logger.d("CommandHandler", "RefreshGroupThread : start");
			}
			ArticleDbHelper dbh = ArticleDbHelper.getInstance(this.context);
			if (dbh != null) {
				Article realItem = fetchGroup(this.group);
				if (realItem != null) {
					dbh.saveArticle(realItem);

					Message msg_refresh = handler.obtainMessage(CommandHandler.REFRESH_GROUP, realItem);
					handler.sendMessage(msg_refresh);
				}
				if (Logger.debug()) {
					Logger.d("CommandHandler", "RefreshGroupThread : stop");
				}
			}
		}

		Article fetchGroup(Article group) {
			ArticleDetailExtra detailExtra = null;
			try {
				detailExtra = com.ss.android.article.base.feature.feed.presenter.ArticleQueryTask
						.fetchArticleDetail(group, true, "");
			} catch (Throwable t) {
				Logger.e("CommandHandler", "exception in AppData : " + t.toString());
				detailExtra = null;
			}
			if (detailExtra != null) {
				return detailExtra.extraModel;
			}
			return null;
		}
	}

	/**
	 * Public updates make UpdateItemMgr and the AppData cache drop the group, then pass it to each
	 * listener's onItemAdded. User updates refetch only if the article was in the database or is
	 * still cached in AppData; a failure to start the thread is ignored.
	 */
	private void handleGroupRefresh(Article group, boolean publicLog, boolean mayBeRead) {
		if (group != null) {
			AppData ref = AppData.getInstance();
			if (publicLog) {
				UpdateItemMgr.getInstance(context).notifyDeleted(group.groupId);
				ref.removeCellRefByKey(group.buildKey());
				for (CommandHandler.CommandListener l : listeners) {
					if (l != null) {
						l.onItemAdded(group);
					}
				}
			} else {
				mayBeRead = mayBeRead ? true : (ref.getCellRefByKey(group.buildKey()) != null);
				if (mayBeRead) {
					try {
						RefreshGroupThread refreshThread = new RefreshGroupThread(context, handler, group);
						refreshThread.start();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	public interface CommandListener {
		public void onItemAdded(FeedItem cr);

		public void onGroupDeleted(long groupId);

		public void onItemRemoved(FeedItem cr);
	}

}
