package com.ss.android.article.base.feature.message;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.videp.R;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.ui.view.recyclerview.ExtendLinearLayoutManager;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.common.ui.view.recyclerview.ItemBinder;
import com.ss.android.common.ui.view.recyclerview.MultiTypeAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of message notices, newest first: the system notices here, the comment and praise
 * notices in {@link MessageFragment}. Pages are asked by the create time of the oldest notice
 * shown; the footer shows loading, the end of the list and errors, and retries from there.
 */
public class CommentMessageFragment extends BaseFragment implements WeakHandler.IHandler {

    private static final int MSG_PAGE_LOADED = 1;
    private static final int MSG_PAGE_FAILED = 2;
    private static final int PAGE_SIZE = 20;

    ExtendRecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private final List<MessageItem> items = new ArrayList<>();
    private CachedCommentViewPool viewPool;
    private MessageRefreshCallback footer;
    private final WeakHandler handler = new WeakHandler(this);
    /** Flags handed to the comment binder; 1 makes it the praise-only list. */
    int messageTypeFlags;
    private boolean loading;
    private boolean hasMore = true;
    private long cursor;
    /** Identifies the newest request; answers of older ones are dropped. */
    private int requestId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPool = new CachedCommentViewPool(getContext(), 6);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new ExtendRecyclerView(getContext());
        recyclerView.setLayoutManager(new ExtendLinearLayoutManager(getContext()));
        View footerView = inflater.inflate(R.layout.ss_new_comment_footer, recyclerView, false);
        recyclerView.addFooterView(footerView);
        footer = new MessageRefreshCallback(this, footerView);
        footer.hide();

        CommentItemBinder commentBinder = new CommentItemBinder(viewPool);
        commentBinder.addFlags(messageTypeFlags);
        List<ItemBinder<?, RecyclerView.ViewHolder>> binders = new ArrayList<>();
        binders.add((ItemBinder) commentBinder);
        binders.add((ItemBinder) new SystemMessageAdapter());
        adapter = new MultiTypeAdapter(binders, items);
        // A tap on a message goes to its binder (CommentItemBinder opens the message's target).
        adapter.setClickEnabled(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new MessageScrollListener(this));
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewPool != null) {
            viewPool.clear();
        }
    }

    /**
     * The list this fragment pages through.
     */
    protected String getListUrl() {
        return ArticleUrls.MSG_NOTIFICATIONS;
    }

    /**
     * Loads the first page again; what it brings replaces the list.
     */
    void startLoading() {
        loading = false;
        hasMore = true;
        cursor = 0;
        request(true);
    }

    void loadNextPage() {
        request(false);
    }

    boolean canLoadMore() {
        return !loading && hasMore && !items.isEmpty();
    }

    /**
     * Asks for the next page once the last two notices come into view.
     */
    void checkLoadMore() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            if (last >= recyclerView.getHeaderViewsCount() + items.size() - 2) {
                loadNextPage();
            }
        }
    }

    private void request(final boolean refresh) {
        if (loading) {
            return;
        }
        if (!NetworkUtils2.isNetworkAvailable()) {
            footer.showNoConnection();
            return;
        }
        loading = true;
        footer.showLoading();
        UrlBuilder urlBuilder = new UrlBuilder(getListUrl());
        urlBuilder.addParam("cursor", refresh ? 0 : cursor);
        urlBuilder.addParam("count", PAGE_SIZE);
        if (messageTypeFlags != 0) {
            urlBuilder.addParam("flag", messageTypeFlags);
        }
        new PageThread(handler, urlBuilder.build(), ++requestId, refresh).start();
    }

    @Override
    public void handleMsg(Message msg) {
        if (!isViewValid() || !(msg.obj instanceof Page) || ((Page) msg.obj).requestId != requestId) {
            return;
        }
        loading = false;
        Page page = (Page) msg.obj;
        if (msg.what == MSG_PAGE_FAILED) {
            footer.showNetworkError();
            return;
        }
        if (page.refresh) {
            items.clear();
        }
        items.addAll(page.items);
        hasMore = page.hasMore && !page.items.isEmpty();
        cursor = page.cursor;
        adapter.safeNotifyDataSetChanged();
        if (hasMore) {
            footer.hide();
        } else {
            footer.showMessage(R.string.no_more_content);
        }
    }

    /**
     * One page of notices and where the next one starts.
     */
    static class Page {
        final int requestId;
        final boolean refresh;
        final List<MessageItem> items = new ArrayList<>();
        boolean hasMore;
        long cursor;

        Page(int requestId, boolean refresh) {
            this.requestId = requestId;
            this.refresh = refresh;
        }
    }

    /**
     * Fetches one page and hands it to the fragment's handler.
     */
    static class PageThread extends DetailEventUtils {
        private final WeakHandler handler;
        private final String url;
        private final Page page;

        PageThread(WeakHandler handler, String url, int requestId, boolean refresh) {
            this.handler = handler;
            this.url = url;
            this.page = new Page(requestId, refresh);
        }

        @Override
        public void run() {
            int what = MSG_PAGE_FAILED;
            try {
                String response = NetworkUtils2.executeGet(-1, url);
                JSONObject json = response != null ? new JSONObject(response) : null;
                if (json != null && isApiSuccess(json)) {
                    JSONObject data = json.optJSONObject("data");
                    JSONArray list = data != null ? data.optJSONArray("msg_list") : null;
                    if (list != null) {
                        for (int i = 0; i < list.length(); i++) {
                            MessageItem item = MessageItem.fromJson(list.optJSONObject(i));
                            if (item != null) {
                                page.items.add(item);
                            }
                        }
                    }
                    page.hasMore = data != null && data.optBoolean("has_more");
                    page.cursor = data != null ? data.optLong("cursor") : 0;
                    what = MSG_PAGE_LOADED;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.obtainMessage(what, page).sendToTarget();
        }
    }
}
