/*
 * Records an item action locally and, when the network is available, hands it to an
 * ActionSendThread. The thread reports back through the handler with code 1005 or 1006 and the
 * action as the message object. handleMessage turns that reply into dispatchResult, which stores
 * the action as confirmed only on success.
 */
package com.ss.android.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.model.FeedItem;
import com.ss.android.model.ItemAction;

public class ActionDispatcher implements WeakHandler.IHandler
{

	protected final Context context;
	protected final Handler handler = new WeakHandler(this);

	public ActionDispatcher(Context context)
	{
		// The application context is kept because this object and the sending thread it creates
		// can outlive the caller's screen.
		this.context = context.getApplicationContext();
	}

	@Override
	public void handleMessage(Message m)
	{
		boolean success = false;
		switch (m.what)
		{
		// 1005 and 1006 are the codes ActionSendThread posts after its request; any other code is
		// ignored before the message object is read.
		case 1005:
			success = true;
			break;
		case 1006:
			success = false;
			break;
		default:
			return;
		}

		ItemAction action = m.obj instanceof ItemAction ? (ItemAction) m.obj : null;
		if (action != null && action.isValid())
		{
			dispatchResult(success, action);
		}
	}

	/**
	 * Records the action locally and, when the network is available, sends it
	 * to the server in a background thread.
	 */
	public void onAction(ItemAction action, FeedItem item)
	{
		if (action == null || !action.isValid())
		{
			return;
		}
		ActionManager.getInstance().notifyActionWithItem(action, item);
		if (context != null && NetworkUtils2.isNetworkAvailable())
		{
			new ActionSendThread(context, handler, action).start();
		}

	}

	/**
	 * Only a success with a still-valid action is stored as confirmed; a failure leaves the
	 * locally recorded action as it is.
	 */
	private void dispatchResult(boolean success, ItemAction action)
	{
		if (success && action != null && action.isValid())
		{
			ActionManager.getInstance().notifyActionUpdate(action);
		}
	}
}
