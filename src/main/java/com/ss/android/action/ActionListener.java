/*
 * Sends user actions on feed items and applies the server's answer. Each send first records the
 * action locally with the current time, then starts ItemActionThread or ItemActionThreadV2 when
 * the network is available. Results come back on the handler either as 1005/1006 with one
 * ActionParams, or as 1033 with an ActionHolder batch. handleSendResult builds the share toast,
 * reacts to expired platform bindings and login tips, then merges server counts into the FeedItem
 * and saves it through ActionManager.notifyActionWithFlag.
 */
package com.ss.android.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountManager;
import com.ss.android.account.listener.ActionHolder;
import com.ss.android.account.listener.ItemActionThread;
import com.ss.android.account.listener.ItemActionThreadV2;
import com.ss.android.account.model.ActionParams;
import com.ss.android.account.user.PlatformAccount;
import com.ss.android.common.app.ResumableActivity;
import com.ss.android.model.FeedItem;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ActionListener implements WeakHandler.IHandler
{
  protected final Context context;
  protected final Handler handler = new WeakHandler(this);
  protected final AccountManager accountManager;
  
  /**
   * A weak reference to the caller's context, used only to check that it is an active
   * ResumableActivity before expired-platform handling is shown in it.
   */
  private WeakReference<Context> contextRef;
  /**
   * These are the platforms an action may be shared to; the send methods remove every other
   * account from the caller's list in place.
   */
  private HashSet<String> allowedPlatforms;
  protected FeedItem currentItem = null;

  public ActionListener(Context context)
  {
    this.context = context.getApplicationContext();
    this.contextRef = new WeakReference<Context>(context);
    this.accountManager = AccountManager.getInstance();
	this.allowedPlatforms = new HashSet<String>();  
	this.allowedPlatforms.add("sina_weibo");
  }

  @Override
  public void handleMessage(Message m)
  {
    boolean success = false;
    switch (m.what)
    {
    case 1005:
      success = true;
      break;
    case 1006:
      success = false;
      break;
    // A batch result is judged entry by entry from each entry's own status, with 1005 meaning
    // success; it returns so the single-result path below does not run.
    case 1033:
      if ((m.obj instanceof ActionHolder))
      {
        ActionHolder holder = (ActionHolder)m.obj;
        int size = holder.actions.size();
        for (int i = 0; i < size; i++)
          handleSendResult(holder.actions.get(i).status == 1005, holder.actions.get(i));
      }
      return;
    default:
      return;
    }
    // For 1005/1006 the object must be an ActionParams, otherwise the message is dropped.
    if ((m.obj instanceof ActionParams))
      handleSendResult(success, (ActionParams)m.obj);
  }

  /**
   * Failed results, records without an item and action names that map to a type of zero or less
   * are dropped without touching the item.
   */
  private void handleSendResult(boolean success, ActionParams userRecord)
  {
    if ((userRecord == null) || (userRecord.item == null) || (!success))
    {
      return;
    }
    int type = AccountManager.getActionType(userRecord.action);
    if (type <= 0)
    {
      return;
    }
    FeedItem feed = userRecord.item;
    boolean requestLogin = false;
    if ((userRecord.platforms != null) && (!userRecord.platforms.isEmpty()))
    {
      // A parsed result lists the shared platforms in a toast, leaving out those named in
      // expiredPlatform. For example, with platforms weibo and qq and expiredPlatform "qq", only
      // weibo's title is shown, and expired handling plus a user-info refresh follow.
      if (userRecord.parsed)
      {
        HashSet<String> ignore = new HashSet<String>();
        if (!StringUtils.isEmpty(userRecord.expiredPlatform))
        {
          try
          {
            // The limit -1 keeps empty pieces, so "a,,b" gives a, "" and b; an empty piece simply
            // matches no account name.
            ignore.addAll(Arrays.asList(userRecord.expiredPlatform.split(",", -1)));
          }
          catch (Exception ignored)
          {
          }
          if (this.accountManager != null && this.contextRef != null && this.contextRef.get() != null) {
            Context context = this.contextRef.get();
            if ((context instanceof ResumableActivity) && ((ResumableActivity)context).isActive())
              this.accountManager.handlePlatformExpired(userRecord.expiredPlatform, context);
          }
          requestLogin = true;
        }
        StringBuffer sb = new StringBuffer();
        Iterator<PlatformAccount> iter = userRecord.platforms.iterator();
        // A delimiter goes before every title except the first, giving "title1 delimiter title2";
        // the joined text may be empty when every platform was left out.
        boolean isStartPos = true;
        while (iter.hasNext())
        {
          PlatformAccount account = iter.next();
          if (ignore.contains(account.name))
            continue;
          if (!isStartPos)
          {
            sb.append(this.context.getString(com.ss.android.article.videp.R.string.ss_send_success_delimiter));
          }
          else
          {
            isStartPos = false;
          }
          sb.append(this.context.getString(account.titleRes));
        }
        UIUtils.displayToast(this.context, 0, String.format(this.context.getString(com.ss.android.article.videp.R.string.ss_send_success_pattern), new Object[] { sb }));
      }
      else if (userRecord.tipCode == 105)
      {
        // Tip code 105 only asks for a user-info refresh; 108 also reports the expired platforms
        // when the activity is active.
        requestLogin = true;
      }
      else if (userRecord.tipCode == 108)
      {
        requestLogin = true;
        if ((this.accountManager != null) && (this.contextRef != null) && (this.contextRef.get() != null) && (!StringUtils.isEmpty(userRecord.expiredPlatform)))
        {
          Context context = this.contextRef.get();
          if ((context instanceof ResumableActivity) && ((ResumableActivity)context).isActive())
            this.accountManager.handlePlatformExpired(userRecord.expiredPlatform, context);
        }
      }
      if ((requestLogin) && (this.accountManager != null))
        this.accountManager.refreshUserInfo(this.context);
    }
    // An inactive record is saved without merging counts, with the update flag false.
    if (!userRecord.active)
    {
      ActionManager.getInstance().notifyActionWithFlag(type, userRecord.timestamp, feed, false);
      return;
    }
    boolean itemUpdated = false;
    // A negative count means the server sent none. Digg, bury and repin only raise the local
    // value: local 10 and server 8 keeps 10, yet itemUpdated is still set.
    if (userRecord.diggCount >= 0L)
    {
      if (feed.diggCount < userRecord.diggCount)
      {
        feed.diggCount = userRecord.diggCount;
      }
      itemUpdated = true;
    }
    if (userRecord.buryCount >= 0L)
    {
      if (feed.buryCount < userRecord.buryCount)
      {
        feed.buryCount = userRecord.buryCount;
      }
      itemUpdated = true;
    }
    if (userRecord.repinCount >= 0L)
    {
      // The server's repin count is stored as videoLikeCount.
      if (feed.videoLikeCount < userRecord.repinCount)
      {
        feed.videoLikeCount = userRecord.repinCount;
      }
      itemUpdated = true;
    }
    if (userRecord.likeCount >= 0L)
    {
      // The like count is taken as is, but if the user likes the item a count of zero or less
      // becomes 1, so server 0 with userLike gives 1.
      feed.likeCount = userRecord.likeCount;
      if ((feed.userLike) && (feed.likeCount <= 0L))
      {
        feed.likeCount = 1;
      }
      itemUpdated = true;
    }
    if (userRecord.commentCount >= 0)
    {
      // The comment count is overwritten and may go down.
      feed.commentCount = userRecord.commentCount;
      itemUpdated = true;
    }
    ActionManager.getInstance().notifyActionWithFlag(type, userRecord.timestamp, feed, itemUpdated);
  }

  /**
   * Sends with no platform accounts, so nothing is shared.
   */
  public void sendAction(int actionType, FeedItem feed, long timeStamp)
  {
    sendActionWithAccounts(actionType, feed, timeStamp, null);
  }

  /**
   * An unknown action type or a null feed sends and records nothing. Otherwise the action is
   * recorded locally before the network check, so it is kept even offline.
   */
  public void sendActionWithAccounts(int actionType, FeedItem feed, long timeStamp, List<PlatformAccount> accounts)
  {
    String actionName = AccountManager.getActionName(actionType);
    if (StringUtils.isEmpty(actionName))
    {
      return;
    }
    if (feed == null)
    {
      return;
    }
    // The same time is used for the local record and is passed to the thread alongside the
    // caller's timeStamp.
    long now = System.currentTimeMillis();
    ActionManager.getInstance().notifyActionWithTime(actionType, now, feed);
    if ((accounts != null) && (accounts.size() > 0) && (this.allowedPlatforms != null))
    {
      Iterator<PlatformAccount> it = accounts.iterator();
      while (it.hasNext())
      {
        PlatformAccount account = it.next();
        if (this.allowedPlatforms.contains(account.name))
          continue;
        it.remove();
      }
    }
    if (NetworkUtils2.isNetworkAvailable())
      new ItemActionThread(this.context, this.handler, actionName, now, feed, timeStamp, accounts, 1).start();
  }

  /**
   * This works like sendActionWithAccounts but starts ItemActionThreadV2; note that accounts and
   * timeStamp come in the opposite order.
   */
  public void sendActionWithAccountsAndTime(int actionType, FeedItem feed, List<PlatformAccount> accounts, long timeStamp)
  {
	String actionName = AccountManager.getActionName(actionType); 
    if (StringUtils.isEmpty(actionName))
    {
      return;
    }
    if (feed == null)
    {
      return;
    }
    
    long now = System.currentTimeMillis();
    ActionManager.getInstance().notifyActionWithTime(actionType, now, feed);
    
    if ((accounts != null) && (accounts.size() > 0) && (this.allowedPlatforms != null))
    {
      Iterator<PlatformAccount> it = accounts.iterator();
      while (it.hasNext())
      {
        PlatformAccount account = it.next();
        if (this.allowedPlatforms.contains(account.name))
          continue;
        it.remove();
      }
    }
    if (NetworkUtils2.isNetworkAvailable())
    {
    	new ItemActionThreadV2(this.context, this.handler, actionName, now, feed, timeStamp, accounts, 1).start();
    }
  }
}
