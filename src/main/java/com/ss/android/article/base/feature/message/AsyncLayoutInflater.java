/*
 * Inflates layout resources away from the calling thread. inflate() fills a pooled request and
 * puts it on a queue that holds at most 10 requests and is shared by every instance. One static
 * worker takes each request and inflates it with the owning instance's PreloadLayoutInflater,
 * without attaching it to the parent. It then calls the listener with the view, or with null on
 * failure. The worker then clears the request and returns it to the pool for reuse. cancel() drops
 * only this instance's requests that are still waiting; a request the worker has already taken
 * still runs.
 */
package com.ss.android.article.base.feature.message;

import android.content.Context;
import android.support.v4.util.Pools;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.json.JsonUtils;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Inflates layouts on a shared background thread and passes each result
 * to its callback on that same thread.
 */
public class AsyncLayoutInflater {

	/**
	 * Built from the constructor's context; the worker reaches it through
	 * request.inflater.inflater, so each request inflates in its own instance's context.
	 */
	private LayoutInflater inflater;

	private InflateThread inflateThread;

	public AsyncLayoutInflater(Context context) {
		inflater = new PreloadLayoutInflater(context);

		// All instances share this one worker and its queue.
		inflateThread = InflateThread.getInstance();
	}

	public void inflate(int resid, ViewGroup parent, OnInflateFinishedListener callback) {
		// The worker calls the callback without a null check, so a null callback would throw on
		// the worker thread rather than here at the caller.
		if (callback == null) {
			throw new NullPointerException("callback argument may not be null!");
		}

		InflateRequest request = inflateThread.obtainRequest();
		request.inflater = this;
		request.resid = resid;
		request.parent = parent;
		request.callback = callback;
		// put() blocks the calling thread while 10 requests are already waiting.
		inflateThread.enqueue(request);
	}

	public void cancel() {
		// Iterators of ArrayBlockingQueue are weakly consistent, so removing during this loop does
		// not throw ConcurrentModificationException.
		for (InflateRequest request : inflateThread.requestQueue) {
			if (request.inflater == this) {
				inflateThread.requestQueue.remove(request);
			}
		}
	}

	private static class InflateThread extends Thread {
		private static final InflateThread instance;
		static {
			// Runs once, when InflateThread is first initialized by getInstance(); the loop in
			// run() never exits, so the thread lives for the rest of the process.
			instance = new InflateThread("XGAsyncLayoutInflater");
			instance.start();
		}

		/**
		 * Bounded at 10, which is why enqueue can block the caller.
		 */
		private ArrayBlockingQueue<InflateRequest> requestQueue = new ArrayBlockingQueue<InflateRequest>(10);
		/**
		 * Keeps up to 10 spare requests, so steady traffic reuses objects instead of allocating
		 * new ones.
		 */
		private Pools.SynchronizedPool<InflateRequest> requestPool = new Pools.SynchronizedPool<InflateRequest>(10);

		public InflateThread(String name) {
			super(name);
		}

		public static InflateThread getInstance() {
			return instance;
		}

		@Override
		public void run() {
			while (true) {
				InflateRequest request;
				try {
					// Blocks until a request arrives; an interrupt is only logged and the loop
					// waits again, so interrupting the worker does not stop it.
					request = requestQueue.take();
				} catch (InterruptedException ex) {
					Log.w("pre_load_view", ex);
					continue;
				}

				View v = null;
				try {
					// attachToRoot is false, so the parent only supplies layout params; the
					// callback decides whether to add the view.
					v = request.inflater.inflater.inflate(request.resid, request.parent, false);
				} catch (Throwable throwable) {
					Logger.throwException(throwable);
					AppLog.logEvent("pre_load_view", JsonUtils.newJsonObject("fail_reason", Log.getStackTraceString(throwable)));
				}
				request.callback.onInflateFinished(v, request.resid, request.parent);

				// References are cleared before release because obtainRequest may hand this object
				// out again, and a pooled request must not keep views or listeners reachable.
				request.callback = null;
				request.inflater = null;
				request.parent = null;
				request.resid = 0;
				requestPool.release(request);
			}
		}

		/**
		 * Reuses a released request when one is pooled, otherwise allocates a new one.
		 */
		public InflateRequest obtainRequest() {
			InflateRequest obj = requestPool.acquire();
			if (obj == null) {
				obj = new InflateRequest();
			}
			return obj;
		}

		public void enqueue(InflateRequest request) {
			try {
				requestQueue.put(request);
			} catch (InterruptedException e) {
				// An interrupt while waiting for queue space becomes an unchecked exception on the
				// caller's thread.
				throw new RuntimeException(
						"Failed to enqueue async inflate request", e);
			}
		}

		public void clearQueue() {
			requestQueue.clear();
		}
	}

	private static class InflateRequest {
		AsyncLayoutInflater inflater;
		ViewGroup parent;
		int resid;
		OnInflateFinishedListener callback;
	}

	private static class PreloadLayoutInflater extends LayoutInflater {
		/**
		 * Tried in order for tag names that have no package.
		 */
		private static final String[] prefixes = {
				"android.widget.",
				"android.webkit.",
				"android.app."
		};

		public PreloadLayoutInflater(Context context) {
			super(context);
		}

		@Override
		public LayoutInflater cloneInContext(Context newContext) {
			// Returns the same subclass, so inflaters cloned for other contexts keep the prefix
			// lookup.
			return new PreloadLayoutInflater(newContext);
		}

		@Override
		protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
			for (String prefix : prefixes) {
				try {
					View view = createView(name, prefix, attrs);
					if (view != null) {
						return view;
					}
				} catch (ClassNotFoundException e) {
					AppLog.logEvent("pre_load_view", JsonUtils.newJsonObject("fail_reason", Log.getStackTraceString(e)));
				}
			}
			return super.onCreateView(name, attrs);
		}
	}

	public interface OnInflateFinishedListener {
		/**
		 * @param view the inflated view, or null if inflation failed
		 */
		void onInflateFinished(View view, int resid, ViewGroup parent);
	}

}
