/*
 * Sends one comment action, such as a digg or bury, and reports back through a Handler. The
 * constructor captures the comment id and a weak reference to the comment in a CommentActionState.
 * run posts the action and fills that same state object from the response. On success it sends the
 * state as message 1011, followed by message 1012 carrying resultCode.
 */
package com.ss.android.action.comment2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.action.comment.model.CommentModel;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.http.legacy.NameValuePair;
import com.ss.android.model.ItemId;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * send digg/bury
 */
public class CommentActionThread extends DetailEventUtils {

    private final Context context;
    private final Handler handler;
    private final CommentActionState actionState;
    private final ItemId item;

    public CommentActionThread(Context context, Handler handler, String action, CommentModel comment, ItemId item) {
        super("CommentActionThread");
        this.context = context.getApplicationContext();
        this.handler = handler;
        // The comment is read right away for its id, so it must be non-null. Only a weak reference
        // is kept, so a pending action does not keep the model alive.
        WeakReference<CommentModel> itemRef = new WeakReference<CommentModel>(comment);
        actionState = new CommentActionState(action, comment.id, itemRef);
        this.item = item;
    }

    public void run() {
        int error = 18;
        try {
            // With an empty action no request is made, and only message 1012 is sent, with
            // resultCode 18.
            if (!StringUtils.isEmpty(actionState.action)) {
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new NameValuePair("comment_id", String.valueOf(actionState.commentId)));
                param.add(new NameValuePair("action", actionState.action));
                // Group id, item id and aggr_type are sent only when an item with a positive group
                // id is given.
                if (item != null && item.groupId > 0) {
                    param.add(new NameValuePair("group_id", String.valueOf(item.groupId)));
                    param.add(new NameValuePair("item_id", String.valueOf(item.itemId)));
                    param.add(new NameValuePair("aggr_type", String.valueOf(item.subType)));
                }
                String text = NetworkUtils2.executePost(8192, AccountManager.COMMENT_ACTION_URL, param);
                if (text != null && text.length() != 0) {
                    JSONObject object = new JSONObject(text);
                    actionState.ok = isApiSuccess(object);
                    if (!actionState.ok) {
                        Logger.d("snssdk", "comment_action error: " + text);
                    } else {
                        // A non-empty action_exist turns ok to false, yet message 1011 is still
                        // sent with the counts below. Each count stays -1 when it is absent from
                        // the response.
                        actionState.actionExist = object.optString("action_exist");
                        if (!StringUtils.isEmpty(actionState.actionExist)) {
                            actionState.ok = false;
                        }

                        actionState.diggCount = object.optInt("digg_count", -1);
                        actionState.buryCount = object.optInt("bury_count", -1);
                        actionState.userDigg = object.optInt("user_digg", -1);
                        actionState.userBury = object.optInt("user_bury", -1);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(1011, actionState);
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            error = TtUtils.getApiErrorCode(context, e);
        }
        // the result code message is always sent, also after a successful action
        if (handler != null) {
            // resultCode stays 18 unless an exception occurred, so a 1012 message holding 18 can
            // follow a successful action; the ok flag tells the outcomes apart.
            actionState.resultCode = error;
            Message msg = handler.obtainMessage(1012, actionState);
            handler.sendMessage(msg);
        }
    }

}
