/*
 * Downloads one page of comments for an article and turns the JSON reply into a CommentListState
 * stored on the CommentRequest it was given. run() calls fetchComments and posts the request to
 * the handler as message 1003 on success or 1004 on failure, so the receiver reads every result,
 * including errorCode, from the request object. fetchComments builds the query from the request's
 * fields and parses the reply. On success it writes commentList, commentsCount and, when valid,
 * tabs into the request; on failure it writes errorCode and returns false.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.article.base.feature.detail.cache.CommentCell;
import com.ss.android.common.DetailEventUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFetchTask extends DetailEventUtils {

    private Context appContext;
    private Handler handler;
    
    private CommentRequest request;
    
    public CommentFetchTask(Context context, Handler handler, CommentRequest request) {
        // Keeps the application context, so the task does not hold the caller's activity while it
        // runs.
        this.appContext = context.getApplicationContext();
        this.handler = handler;
        this.request = request;
    }
    
    @Override
    public void run() {
        boolean result = fetchComments(appContext, request);
        // The request itself travels as the message's obj, and the handler gets the parsed list
        // and the error code from it.
        Message msg = result ? handler.obtainMessage(1003, request)
                : handler.obtainMessage(1004, request);
        handler.sendMessage(msg);
    }
    
    public static boolean fetchComments(Context context, CommentRequest request) {
        // 18 stays when the reply is empty or its message is not "success". 12 replaces it when
        // the network check reports no network. Any thrown error replaces it with the code TtUtils
        // derives.
        int errorCode = 18;
        try {
            boolean networkAvailable = true;
            try {
                networkAvailable = NetworkUtils2.isNetworkAvailable();
            } catch (Exception e) {
                // a failed check does not stop the request
            }
            if (!networkAvailable) {
                errorCode = 12;
            }else{
                // Example: groupId 123, an article with itemId 456 and subType 2, count 20, offset
                // 0, tabIndex 1 and topCommentId 0 give COMMENT_LIST_URL +
                // "?group_id=123&item_id=456&aggr_type=2&count=20&offset=0&tab_index=1".
                // top_comment_id is added only when it is positive.
                StringBuilder builder = new StringBuilder(AccountManager.COMMENT_LIST_URL);
                builder.append("?group_id=").append(request.groupId);
                if(request.article != null) {
                    builder.append("&item_id=").append(request.article.itemId).append("&aggr_type=").append(request.article.subType);
                }
                builder.append("&count=").append(request.count)
                       .append("&offset=").append(request.offset)
                       .append("&tab_index=").append(request.tabIndex);
                if(request.topCommentId > 0)
                    builder.append("&top_comment_id=").append(request.topCommentId);

                String url = builder.toString();
                String responseString = NetworkUtils2.executeGet(200 * 1024, url);
                if (!StringUtils.isEmpty(responseString)) {
                    final JSONObject json = new JSONObject(responseString);
                    // getString throws when "message" is missing. That exception lands in the
                    // outer catch, and TtUtils supplies the error code.
                    String message = json.getString("message");
                    if("success".equals(message)) {
                        CommentListState listState = new CommentListState();
                        // The list is attached before parsing. If parsing fails part-way, a partly
                        // filled list stays on the request while the method returns false.
                        request.commentList = listState;
                        JSONArray data = json.optJSONArray("data");
                        if(data != null) {
                            // Counts the raw entries in "data", including any that
                            // CommentCell.parseCell rejects, so it can exceed the number of cells
                            // added to the list.
                            request.commentsCount = data.length();
                        }
                        else {
                            request.commentsCount = 0;
                        }
                        parseComments(data, listState.comments, request.groupId);
                        listState.enabled = getEnabled(json, false);
                        listState.goTopicDetail = DetailEventUtils.optBoolean(json, "go_topic_detail", false);
                        // totalNumber stays -1 when the server omits it, which matches
                        // CommentListState's default.
                        listState.totalNumber = json.optInt("total_number", -1);
                        listState.hasMore = parseHasMore(json, false);
                        listState.banComment = getBanComment(json, false);
                        listState.detailNoComment = optBoolean(json, "detail_no_comment", false);
                        listState.showAddForum = json.optInt("show_add_forum");
                        listState.foldComments = optBoolean(json, "fold_comment", false);
                        listState.foldInfo = json.optString("fold_info", null);
                        JSONObject tabInfo = json.optJSONObject("tab_info");
                        if(tabInfo != null){
                            JSONArray tabs = tabInfo.optJSONArray("tabs");
                            //need 2 tabs.
                            if(tabs != null && tabs.length() >= 2){
                                ArrayList<String> tabList = new ArrayList<String>();
                                String tab;
                                // Only the first two entries are read. request.tabs is set only
                                // when both are non-empty, so ["hot", ""] leaves it as it was.
                                for(int i=0; i<2; i++){
                                    tab = tabs.getString(i);
                                    if(!StringUtils.isEmpty(tab)) tabList.add(tab);
                                }
                                if(tabList.size() == 2){
                                    request.tabs = new String[2];
                                    request.tabs[0] = tabList.get(0);
                                    request.tabs[1] = tabList.get(1);
                                }
                            }
                        }
                        return true;
                    }
                    else {
                        Logger.w("snssdk", "get_comments status: " + message);
                    }
                }
            }
        }catch(Throwable t) {
            // Any Throwable ends here, including JSON errors and failures from executeGet. The
            // code then records the error code and returns false.
            errorCode = TtUtils.getApiErrorCode(context, t);
        }
        request.errorCode = errorCode;
        return false;
    }

    /**
     * Reads the "enabled" key through the inherited optBoolean and falls back to defaultValue when
     * the key is absent.
     */
    static boolean getEnabled(JSONObject json, boolean defaultValue) {
        return optBoolean(json, "enabled", defaultValue);
    }

    static boolean getBanComment(JSONObject json, boolean defaultValue) {
        return optBoolean(json, "ban_comment", defaultValue);
    }
    
    /**
     * Appends each cell that CommentCell.parseCell accepts, in server order; null data adds
     * nothing. A comment whose groupId is zero or negative takes the request's groupId instead.
     */
    private static void parseComments(JSONArray data, List<CommentCell> outComments, long groupId) throws JSONException {
        if(data != null) {
            int size = data.length();
            CommentCell cell;
            for(int i=0; i<size; i++){
                cell = CommentCell.parseCell(data.getJSONObject(i));
                if(cell != null){
                    outComments.add(cell);
                    if(cell.comment != null && cell.comment.groupId <= 0){
                        cell.comment.groupId = groupId;
                    }
                }
            }
        }
    }
}
