/*
 * Keeps a set of partner app services and periodically starts each one with an explicit intent
 * naming this app, and logs events when partners start this app. Construction loads the saved JSON
 * and last check time, then startCheckIfDue either posts message 3 at once or runs
 * CheckPartnersTask, whose fetchPartners posts 2 on a successful remote fetch and 3 otherwise.
 * Message 2 re-parses wakeUpPartners and saves; both 2 and 3 post message 1, which starts a
 * main-thread scheduler per partner. The partners map, wakeUpPartners text and lastCheckTime are
 * shared with SavePartnersTask, which rebuilds the text and writes both values to PushSettings.
 */
package com.ss.android.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.async.AsyncTaskRunner;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.ss.android.message.log.PushEventLogger;
import com.ss.android.pushmanager.PushSettings;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartnerWakeUpManager implements CallbackHandler.MessageListener {

	/**
	 * Single shared instance; written only inside the class lock in getInstance.
	 */
	private static volatile PartnerWakeUpManager instance = null;
	/**
	 * Held weakly. Most paths check get() for null and do nothing once the context is gone.
	 */
	private WeakReference<Context> contextRef = null;
	/**
	 * Each partner maps to itself, so a lookup with a freshly parsed equal partner returns the
	 * stored object and its lastWakeUpTime. Equality ignores interval, last wake time and
	 * scheduler.
	 */
	Map<WakeUpPartner, WakeUpPartner> partners = new HashMap();
	/**
	 * Routes messages 1, 2 and 3 to onMessage below.
	 */
	private Handler handler = new CallbackHandler(this);
	/**
	 * True while a CheckPartnersTask is pending. startCheckIfDue sets it and the task clears it
	 * when it finishes, so only one fetch runs at a time.
	 */
	volatile AtomicBoolean checking = new AtomicBoolean(false);
	/**
	 * Raw JSON text of the partner config, taken from settings, from the server, or rebuilt by
	 * SavePartnersTask.
	 */
	String wakeUpPartners = "";
	/**
	 * Time in ms of the last successful remote fetch. With -1, now minus this is always far above
	 * five minutes, so the first check fetches.
	 */
	long lastCheckTime = -1L;
	/**
	 * Last invocation time per source package, used to drop repeats that arrive within 10 seconds.
	 */
	private Map<String, Long> lastInvokeTimes = new HashMap();

	private PartnerWakeUpManager(Context context) {
		// Stores the application context rather than the caller's, so the manager is not tied to a
		// short-lived component.
		this.contextRef = new WeakReference(context.getApplicationContext());
		// Must run before startCheckIfDue so the five-minute test uses the saved lastCheckTime and
		// not -1.
		loadData();
		startCheckIfDue();
	}

	/**
	 * Double-checked creation. The field is volatile, so no thread sees a partly built instance
	 * through the unsynchronized first check.
	 */
	public static PartnerWakeUpManager getInstance(Context context) {
		if (instance == null) {
			synchronized (PartnerWakeUpManager.class) {
				if (instance == null) {
					instance = new PartnerWakeUpManager(context);
				}
			}
		}

		return instance;
	}

	/**
	 * Replaces the partner set with the valid entries of the config's partners array, carrying
	 * lastWakeUpTime over from any equal existing partner. A missing or empty array leaves the set
	 * unchanged. An exception during the loop also leaves it unchanged, because the swap only
	 * happens after every entry is parsed.
	 */
	public void updateConfig(JSONObject config) {
		if (config != null) {
			if (Logger.debug()) {
				Logger.d("PushLog", "get Config = " + config.toString());
			}

			try {
				JSONArray array = config.optJSONArray("partners");
				if (array != null && array.length() > 0) {
					int len = array.length();
					Map newPartners = new HashMap();

					for (int i = 0; i < len; ++i) {
						JSONObject el = array.optJSONObject(i);
						WakeUpPartner partner = new WakeUpPartner();
						// A non-object element gives null, fromJson then sets nothing, and isValid
						// rejects it because the action and interval stay empty.
						partner.fromJson(el);
						if (partner.isValid()) {
							if (this.partners != null && this.partners.containsKey(partner)) {
								partner.lastWakeUpTime = this.partners.get(partner).lastWakeUpTime;
							}

							newPartners.put(partner, partner);
						}
					}

					// Clears and refills the same map object instead of assigning a new one, so
					// the map SavePartnersTask iterates stays the one in use.
					this.partners.clear();
					this.partners.putAll(newPartners);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onMessage(Message msg) {
		try {
			if (Logger.debug()) {
				Logger.d("PushLog", "msg.what = " + msg.what);
			}

			// 1: schedule every partner, 2: remote config fetched, 3: keep the current config
			switch(msg.what) {
				case 1:
					if (this.partners != null && this.partners.size() > 0) {
						Iterator iterator = this.partners.entrySet().iterator();

						while(iterator.hasNext()) {
							Entry entry = (Entry)iterator.next();
							if (entry != null) {
								((WakeUpPartner)entry.getValue()).scheduleWakeUp();
							}
						}
					}
					break;
				case 2:
					if (!TextUtils.isEmpty(this.wakeUpPartners)) {
						this.updateConfig(new JSONObject(this.wakeUpPartners));
					}

					// Saves even when wakeUpPartners is empty, but saveData does nothing while no
					// partners exist.
					this.saveData();
					// Skips posting when a scheduling pass is already queued, so back-to-back
					// config messages cause only one pass.
					if (!this.handler.hasMessages(1)) {
						this.handler.sendEmptyMessage(1);
					}
					break;
				case 3:
					if (!this.handler.hasMessages(1)) {
						this.handler.sendEmptyMessage(1);
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Logs a push_wakeup event when a partner starts this app's push service. The intent must
	 * target this app's package, use the push-service action and carry a source extra; isFirst
	 * selects the _success key. The key uses the partner's name, or its package name, for each
	 * configured partner whose package matches the source, and falls back to the raw source when
	 * none matches.
	 */
	public void handleWakeUpIntent(Intent intent, boolean isFirst) {
		try {
			if (Logger.debug() && intent != null) {
				Logger.d("PushLog", "handleInvokeLog");
				Logger.d("PushLog", "get source = " + intent.getStringExtra("source"));
				Logger.d("PushLog", "get package = " + intent.getPackage());
				Logger.d("PushLog", "get action = " + intent.getAction());
			}

			if (this.contextRef != null && this.contextRef.get() != null && intent != null && intent.hasExtra("source") && this.contextRef.get().getPackageName().equals(intent.getPackage()) && "com.ss.android.message.action.PUSH_SERVICE".equals(intent.getAction())) {
				String source = intent.getStringExtra("source");
				if (Logger.debug()) {
					Logger.d("PushLog", "get source = " + source + " isFirst = " + isFirst);
				}

				if (!TextUtils.isEmpty(source)) {
					long now = System.currentTimeMillis();
					Long last = this.lastInvokeTimes.get(source);
					// Ignore repeated invocations from the same source within 10 seconds
					if (last != null && now - last < 10000L) {
						if (Logger.debug()) {
							Logger.d("PushLog", "invoke too fast skip record");
						}

						return;
					}

					// Stored before matching, so sources that match no partner are throttled too.
					this.lastInvokeTimes.put(source, now);
					boolean recorded = false;
					Iterator iterator;
					WakeUpPartner partner;
					if (this.partners != null && this.partners.size() > 0) {
						iterator = this.partners.values().iterator();

						while(iterator.hasNext()) {
							partner = (WakeUpPartner)iterator.next();
							if (source.equals(partner.packageName)) {
								String key;
								if (isFirst) {
									key = String.format("%s_wakeup_toutiao_count_success", TextUtils.isEmpty(partner.partnerName) ? partner.packageName : partner.partnerName);
									PushEventLogger.onEvent(this.contextRef.get(), "push_wakeup", key);
								} else {
									key = String.format("%s_wakeup_toutiao_count", TextUtils.isEmpty(partner.partnerName) ? partner.packageName : partner.partnerName);
									PushEventLogger.onEvent(this.contextRef.get(), "push_wakeup", key);
								}

								// Several partners can share one package while differing in other
								// fields, and each logs its own event here.
								recorded = true;
							}
						}
					}

					if (!recorded) {
						if (isFirst) {
							PushEventLogger.onEvent(this.contextRef.get(), "push_wakeup", String.format("%s_wakeup_toutiao_count_success", source));
						} else {
							PushEventLogger.onEvent(this.contextRef.get(), "push_wakeup", String.format("%s_wakeup_toutiao_count", source));
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Restores the config text and last check time from PushSettings, keeping the current values
	 * when the saved text is empty or unchanged, or the saved time is not positive, then parses
	 * the text into partners.
	 */
	private void loadData() {
		synchronized (this) {
			if (this.contextRef != null) {
				Context context = this.contextRef.get();
				if (context != null) {
					String partners = PushSettings.getInstance().getString(context.getApplicationContext(), "wake_up_partners", "");
					synchronized (this) {
						if (!TextUtils.isEmpty(partners) && !partners.equals(this.wakeUpPartners)) {
							this.wakeUpPartners = partners;
						}
					}

					long lastCheck = PushSettings.getInstance().getLong(context.getApplicationContext(), "last_check_partners_time", -1L);
					if (lastCheck > 0L && lastCheck != this.lastCheckTime) {
						this.lastCheckTime = lastCheck;
					}

					try {
						// With nothing saved, wakeUpPartners is empty text, the JSONObject
						// constructor throws, and partners stay empty until a fetch succeeds.
						this.updateConfig(new JSONObject(this.wakeUpPartners));
					} catch (Throwable e) {
						e.printStackTrace();
					}

					Logger.d("PushLog", "LoadData mWakeUpPartners = " + this.wakeUpPartners + " mLastCheckPartnersTime = " + this.lastCheckTime);
				}
			}

		}
	}

	/**
	 * Queues SavePartnersTask only while the context is alive and at least one partner exists, so
	 * an empty set never overwrites the saved config.
	 */
	private synchronized void saveData() {
		if (this.contextRef != null) {
			Context context = this.contextRef.get();
			if (context != null && this.partners != null && !this.partners.isEmpty()) {
				AsyncTaskRunner.execute(new SavePartnersTask(this, context));
			}
		}

	}

	/**
	 * Either reuses the current config or starts one remote fetch. Example: lastCheckTime
	 * 1,000,000 and now 1,200,000 give 200,000 < 300,000, so message 3 schedules the existing
	 * partners; at now 1,400,000 a CheckPartnersTask is started.
	 */
	private void startCheckIfDue() {
		synchronized (this) {
			// A fetch is already running, and its fetchPartners will post 2 or 3 itself.
			if (this.checking.get()) {
				return;
			}

			long now = System.currentTimeMillis();
			// The remote config is fetched at most once every 5 minutes
			if (now - this.lastCheckTime < 300000L) {
				Logger.d("PushLog", "now - mLastCheckPartnersTime = " + (now - this.lastCheckTime));
				this.checking.getAndSet(false);
				this.handler.sendEmptyMessage(3);
				return;
			}

			// The flag is set under the lock so a concurrent call returns early. The task is
			// started outside the lock.
			this.checking.getAndSet(true);
		}

		AsyncTaskRunner.execute(new CheckPartnersTask(this), new Void[0]);
	}

	/**
	 * Runs on the background task. lastCheckTime moves only on success, so a failed fetch is
	 * retried at the next check. The posted message moves the result back to the handler's thread.
	 */
	final void fetchPartners() {
		String execute;
		if (this.requestConfig()) {
			this.lastCheckTime = System.currentTimeMillis();
			execute = "true";
		} else {
			execute = "false";
		}

		if (!"true".equals(execute)) {
			this.handler.sendEmptyMessage(3);
		} else {
			this.handler.sendEmptyMessage(2);
		}

	}

	/**
	 * Returns true only when a non-empty response parses as JSON whose message field is "success".
	 * The data field is passed through StringUtils.decryptWithXor and stored in wakeUpPartners
	 * when the result is non-empty. Success with empty data still returns true, so message 2
	 * re-parses the previous text. A missing URL, a failed request or a parse error returns false.
	 */
	private boolean requestConfig() {
		boolean result = false;

		try {
			String url = PushSettings.getInstance().getPartnersConfigUrl();
			if (TextUtils.isEmpty(url)) {
				return false;
			}

			String httpResult = PushSettings.getInstance().httpGet(8192, url);
			if (!StringUtils.isEmpty(httpResult)) {
				JSONObject response = new JSONObject(httpResult);
				if ("success".equals(response.optString("message"))) {
					String data = response.optString("data");
					if (data != null) {
						String stringData = StringUtils.decryptWithXor(data, true);
						Logger.d("PushLog", "get response = " + stringData);
						if (!TextUtils.isEmpty(stringData)) {
							synchronized (this) {
								this.wakeUpPartners = stringData;
							}
						}
					}

					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Starts the partner's service unless its app is not installed or the named service is already
	 * running. The intent carries this app's package name under the partner's own sourceKey extra,
	 * and sets a class name only when a service name is configured. The second event is logged
	 * only when startService does not throw.
	 */
	private void wakeUp(WakeUpPartner partner) {
		try {
			if (partner != null && PushSettings.getInstance().isAppInstalled(this.contextRef.get(), partner.packageName)) {
				if (PushSettings.getInstance().isServiceRunning(this.contextRef.get(), partner.packageName, partner.serviceName)) {
					return;
				}

				Intent intent = new Intent();
				intent.setAction(partner.action);
				intent.setPackage(partner.packageName);
				if (!TextUtils.isEmpty(partner.serviceName)) {
					intent.setClassName(partner.packageName, partner.serviceName);
				}

				intent.putExtra(partner.sourceKey, this.contextRef.get().getPackageName());
				PushEventLogger.onEvent(this.contextRef.get(), "push_wakeup", String.format("toutiao_wakeup_%s_count", TextUtils.isEmpty(partner.partnerName) ? partner.packageName : partner.partnerName));
				if (Logger.debug()) {
					Logger.d("PushLog", "start action = " + partner.action + " pkg = " + partner.partnerName);
				}

				this.contextRef.get().startService(intent);
				PushEventLogger.onEvent(this.contextRef.get(), "push_wakeup", String.format("toutiao_wakeup_%s_count_success", TextUtils.isEmpty(partner.partnerName) ? partner.packageName : partner.partnerName));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Per-partner timer on the main looper, using message 0. Each firing wakes the partner, stamps
	 * lastWakeUpTime, queues the next firing one full interval later and saves.
	 */
	class PartnerWakeUpScheduler implements CallbackHandler.MessageListener {
		private WakeUpPartner partner;
		private CallbackHandler handler;

		public PartnerWakeUpScheduler(WakeUpPartner partner) {
			this.handler = new CallbackHandler(Looper.getMainLooper(), this);
			this.partner = partner;
		}

		/**
		 * Aims the next firing at lastWakeUpTime plus wakeUpInterval seconds, or fires now if that
		 * moment has passed. Example: interval 600, last wake at 1,000,000 ms and now 1,300,000
		 * give a due time of 1,600,000 and a delay of 300,000 ms; with now at 1,700,000 it fires
		 * at once.
		 */
		public void scheduleNext() {
			try {
				// Drops any pending firing so only one message 0 per scheduler is queued.
				this.handler.removeMessages(0);
				long now = System.currentTimeMillis();
				// A last wake time in the future, as after the clock moves back, is reset to one
				// interval ago and saved, which makes the partner due right away.
				if (this.partner.lastWakeUpTime > now) {
					this.partner.lastWakeUpTime = now - this.partner.wakeUpInterval * 1000L;
					PartnerWakeUpManager.this.saveData();
				}

				long findValue = this.partner.lastWakeUpTime + this.partner.wakeUpInterval * 1000L;
				if (now <= findValue) {
					long delta = findValue - now;
					if (Logger.debug()) {
						Logger.d("PushLog", this.partner.packageName + " next schedule time = " + java.text.DateFormat.getDateTimeInstance().format(new Date(now + delta)));
					}

					this.handler.sendEmptyMessageDelayed(0, delta);
				} else {
					this.handler.sendEmptyMessage(0);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}

		/**
		 * Always waits one full interval from now; used just after a wake-up. The future-time
		 * reset here is not saved by itself, because onMessage saves right after.
		 */
		public void scheduleDelayed() {
			try {
				this.handler.removeMessages(0);
				long now = System.currentTimeMillis();
				if (this.partner.lastWakeUpTime > now) {
					this.partner.lastWakeUpTime = now - this.partner.wakeUpInterval * 1000L;
				}

				long delta = this.partner.wakeUpInterval * 1000L;
				if (Logger.debug()) {
					Logger.d("PushLog", this.partner.packageName + " next schedule time = " + java.text.DateFormat.getDateTimeInstance().format(new Date(now + delta)));
				}

				this.handler.sendEmptyMessageDelayed(0, delta);
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onMessage(Message msg) {
			if (msg != null) {
				try {
					switch(msg.what) {
						case 0:
							PartnerWakeUpManager.this.wakeUp(this.partner);
							// Stamped even if wakeUp returned early or failed, so a missing or
							// already-running partner is still retried only one interval later.
							this.partner.lastWakeUpTime = System.currentTimeMillis();
							this.scheduleDelayed();
							PartnerWakeUpManager.this.saveData();
					}
				} catch (Throwable e) {
					// Any failure is swallowed, so later firings for this partner still come only
					// from later scheduling passes.
					;
				}
			}

		}
	}

	/**
	 * One partner entry as stored in the config JSON. wakeUpInterval is in seconds, since the
	 * schedulers multiply it by 1000, and lastWakeUpTime is in ms.
	 */
	class WakeUpPartner {
		String packageName;
		String sourceKey;
		String serviceName;
		long lastWakeUpTime = 0L;
		long wakeUpInterval;
		String action;
		String partnerName;
		/**
		 * Created on first scheduleWakeUp and kept for the life of this partner object.
		 */
		PartnerWakeUpScheduler scheduler;

		void scheduleWakeUp() {
			if (this.scheduler == null) {
				this.scheduler = new PartnerWakeUpScheduler(this);
			}

			this.scheduler.scheduleNext();
		}

		/**
		 * Fills the fields from one config entry. Missing strings become empty text through
		 * optString, which isValid rejects for action, package and source key.
		 */
		void fromJson(JSONObject config) {
			if (config != null) {
				try {
					this.action = config.optString("action");
					this.packageName = config.optString("package");
					this.sourceKey = config.optString("source_key");
					this.serviceName = config.optString("service");
					this.partnerName = config.optString("partner_name");
					this.wakeUpInterval = config.optLong("wakeup_interval");
					// Clamps short intervals: 60 becomes 600 seconds, so no partner is woken more
					// often than every ten minutes.
					if (this.wakeUpInterval < 600L) {
						this.wakeUpInterval = 600L;
					}

					this.lastWakeUpTime = config.optLong("last_wake_up_time");
					// A missing or non-positive stored time becomes now minus the interval value
					// in ms. With the 600 minimum the first due time is then about 599,400 ms
					// after loading, so roughly one interval passes before the first wake-up.
					if (this.lastWakeUpTime <= 0L) {
						this.lastWakeUpTime = System.currentTimeMillis() - this.wakeUpInterval;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		/**
		 * Uses the same keys fromJson reads, so a saved partner reloads with its interval and last
		 * wake time.
		 */
		JSONObject toJson() {
			JSONObject config = new JSONObject();

			try {
				config.put("action", this.action);
				config.put("package", this.packageName);
				config.put("source_key", this.sourceKey);
				config.put("service", this.serviceName);
				config.put("partner_name", this.partnerName);
				config.put("wakeup_interval", this.wakeUpInterval);
				config.put("last_wake_up_time", this.lastWakeUpTime);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			return config;
		}

		/**
		 * The interval check only fails for a partner fromJson never filled, because fromJson
		 * clamps every parsed interval to at least 600.
		 */
		boolean isValid() {
			return !TextUtils.isEmpty(this.action) && !TextUtils.isEmpty(this.packageName) && !TextUtils.isEmpty(this.sourceKey) && this.wakeUpInterval > 0L;
		}

		/**
		 * Null-safe comparison of action, package, source key, service and partner name only. A
		 * partner whose interval changes in a new config still matches and inherits
		 * lastWakeUpTime.
		 */
		@Override
        public boolean equals(Object o) {
			if (this == o) {
				return true;
			} else if (o != null && this.getClass() == o.getClass()) {
				WakeUpPartner that = (WakeUpPartner)o;
				if (this.action != null) {
					if (!this.action.equals(that.action)) {
						return false;
					}
				} else if (that.action != null) {
					return false;
				}

				if (this.packageName != null) {
					if (!this.packageName.equals(that.packageName)) {
						return false;
					}
				} else if (that.packageName != null) {
					return false;
				}

				if (this.sourceKey != null) {
					if (!this.sourceKey.equals(that.sourceKey)) {
						return false;
					}
				} else if (that.sourceKey != null) {
					return false;
				}

				if (this.serviceName != null) {
					if (!this.serviceName.equals(that.serviceName)) {
						return false;
					}
				} else if (that.serviceName != null) {
					return false;
				}

				return this.partnerName != null ? this.partnerName.equals(that.partnerName) : that.partnerName == null;
			} else {
				return false;
			}
		}

		@Override
        public int hashCode() {
			int result = this.action != null ? this.action.hashCode() : 0;
			result = 31 * result + (this.packageName != null ? this.packageName.hashCode() : 0);
			result = 31 * result + (this.sourceKey != null ? this.sourceKey.hashCode() : 0);
			result = 31 * result + (this.serviceName != null ? this.serviceName.hashCode() : 0);
			result = 31 * result + (this.partnerName != null ? this.partnerName.hashCode() : 0);
			return result;
		}
	}
}
