package com.ss.android.newmedia.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvabex.storage.database.DatabaseManager;
import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.ss.android.article.videp.R;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.util.UrlHelper;
import com.ss.android.newmedia.ServerUrlConfig;
import com.ss.android.newmedia.activity.TitleBarActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback screen: two pages, the user's own feedback with its replies (kept in the
 * "feedback" table and brought up to date from the server) and the common questions (a web page).
 * The title bar's right button opens SubmitFeedbackActivity; a sent feedback refreshes the list.
 */
public class FeedbackActivity extends TitleBarActivity implements CallbackHandler.Callback {
    static final String FEEDBACK_LIST_URL = UrlHelper.getIbUrl("/feedback/2/list/");
    static final int REQUEST_SUBMIT = 1001;

    String appKey;
    boolean useAnim;
    private final CallbackHandler handler = new CallbackHandler(Looper.getMainLooper(), this);
    private ViewPager viewPager;
    private TextView mineTab;
    private TextView faqTab;
    ArrayAdapter<String> adapter;

    /**
     * Brings the stored feedback up to date, starting after the newest item kept; a new reply is
     * told to handler as an alert of type 1 (message 10).
     */
    public static void launch(Context context, String appKey, CallbackHandler handler) {
        Context c = context.getApplicationContext();
        DatabaseManager.getInstance().queryAsync(c, new FeedbackItem.Table(),
                new FeedbackItemCallback(c, appKey, handler));
    }

    static void updateItem(final Context context, final String appKey, final CallbackHandler handler,
                           final long maxId) {
        new DetailEventUtils("FeedbackUpdate") {
            @Override
            public void run() {
                List<FeedbackItem> items = fetchItems(appKey, maxId);
                if (items == null) {
                    return;
                }
                AlertResponse rsp = new AlertResponse();
                if (!items.isEmpty()) {
                    DatabaseManager.getInstance().insertAll(context, new FeedbackItem.Table(), items);
                    for (FeedbackItem item : items) {
                        if (item.type == 1) {
                            AlertInfo info = new AlertInfo();
                            info.id = item.item_id;
                            info.type = AlertInfo.TYPE_FEEDBACK;
                            info.text = item.content;
                            rsp.items.add(info);
                        }
                    }
                }
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(MarketPromptTask.MSG_ALERT_RESPONSE, rsp));
                }
                FeedbackSettings.getInstance().setLastGetAllFeedbackTime(System.currentTimeMillis(), context);
            }
        }.start();
    }

    /**
     * The items after maxId, oldest first; null when the server can't be reached or refuses.
     */
    static List<FeedbackItem> fetchItems(String appKey, long maxId) {
        try {
            String url = FEEDBACK_LIST_URL + "?app_key=" + (appKey != null ? appKey : "") + "&min_id=" + maxId;
            String answer = NetworkUtils2.executeGet(204800, url);
            if (StringUtils.isEmpty(answer)) {
                return null;
            }
            JSONObject json = new JSONObject(answer);
            if (!DetailEventUtils.isApiSuccess(json)) {
                return null;
            }
            List<FeedbackItem> items = new ArrayList<FeedbackItem>();
            JSONArray data = json.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null && item.optLong("id") > maxId) {
                    items.add(FeedbackItem.fromJson(item));
                }
            }
            return items;
        } catch (Exception e) {
            Logger.d("Feedback", "feedback list error: " + e);
            return null;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent = getIntent();
        appKey = intent.getStringExtra("key_appkey");
        useAnim = intent.getBooleanExtra("use_anim", false);
        setTitle(getString(R.string.feedback_title));
        if (backButton != null) {
            backButton.setOnClickListener(new FeedbackBackClickListener(this));
        }
        if (rightTextView != null) {
            rightTextView.setText(R.string.feedback_write);
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setOnClickListener(new OpenSubmitClickListener(this));
        }

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(this);
        mineTab = newTab(tabs, R.string.feedback_mine, 0);
        faqTab = newTab(tabs, R.string.feedback_faq, 1);
        content.addView(tabs);

        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        WebView faqView = new WebView(this);
        faqView.loadUrl(ServerUrlConfig.faqPath);
        final View[] pages = {listView, faqView};
        viewPager = new ViewPager(this);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new FeedbackPageChangeListener(this));
        content.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        ((ViewGroup) findViewById(R.id.fragment_container)).addView(content);
        setFirstTabActive(true);

        showStoredItems();
        DatabaseManager.getInstance().queryAsync(this, new FeedbackItem.Table(),
                new FeedbackItemCallback(this, appKey, handler));
    }

    private TextView newTab(LinearLayout tabs, int text, final int page) {
        TextView tab = new TextView(this);
        tab.setText(text);
        tab.setPadding(24, 24, 24, 24);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(page);
            }
        });
        tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    void setFirstTabActive(boolean active) {
        mineTab.setSelected(active);
        faqTab.setSelected(!active);
        mineTab.setAlpha(active ? 1f : 0.5f);
        faqTab.setAlpha(active ? 0.5f : 1f);
    }

    /**
     * Shows the stored conversation, oldest first.
     */
    private void showStoredItems() {
        List<FeedbackItem> items = DatabaseManager.getInstance().queryAll(this, new FeedbackItem.Table());
        adapter.clear();
        if (items != null) {
            for (int i = items.size() - 1; i >= 0; i--) {
                FeedbackItem item = items.get(i);
                adapter.add(item.content);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MarketPromptTask.MSG_ALERT_RESPONSE && !isFinishing()) {
            showStoredItems();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SUBMIT && resultCode == Activity.RESULT_OK) {
            // the sent feedback and any reply come from the server
            DatabaseManager.getInstance().queryAsync(this, new FeedbackItem.Table(),
                    new FeedbackItemCallback(this, appKey, handler));
        }
    }
}
