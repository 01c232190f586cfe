/*
 * Fetches the remote content of a feed panel cell on a background thread and records it in the
 * cell's extra data and the article database. When fetchHtmlFirst is set, run fetches the panel's
 * HTML template first and fetches its JSON data only if that succeeds. It then posts the cell to
 * resultHandler with what 10 on success or 11 on failure. Both fetch methods are static and change
 * the cell's FeedPanel in place, so they also work outside this thread.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.cache.ArticleDbHelper;
import com.ss.android.article.base.feature.feed.model.FeedPanel;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.common.DetailEventUtils;

import org.json.JSONObject;

public class PanelFetchThread extends DetailEventUtils { // 抓取面板数据

    /**
     * Taken from getApplicationContext so that the thread does not keep the caller's context
     * alive.
     */
    private Context appContext;

    private Handler resultHandler;

    private CellRef cell; // 抓面板数据的cell

    private boolean fetchHtmlFirst; // 是不是先抓面板html

    public PanelFetchThread(Context context, CellRef cell,
            Handler resultHandler, boolean fetchHtmlFirst) {
        this.appContext = context.getApplicationContext();
        this.resultHandler = resultHandler;
        this.cell = cell;
        this.fetchHtmlFirst = fetchHtmlFirst;
    }

    @Override
    public void run() {
        ArticleDbHelper helper = ArticleDbHelper.getInstance(appContext);
        boolean done;
        if (fetchHtmlFirst) { // 首先获取网页html，成功后再获取数据
            done = fetchPanelHtml(helper, cell);

            if (done) {
                done = fetchPanelData(helper, cell);
            }
        } else { // 直接获取网页数据
            done = fetchPanelData(helper, cell);
        }
        int Error_Code = done ? 10 : 11;
        if (resultHandler != null) {
            // The cell travels as msg.obj, so the handler can tell which panel finished.
            Message msg = resultHandler.obtainMessage(Error_Code, cell);
            resultHandler.sendMessage(msg);

        }
    }

    /**
     * Downloads panel.dataUrl and, when the API reports success, stores the response in
     * panel.data, tagged with the panel id and the cell's category. Returns true only in that
     * case. It returns false for non-panel cells, invalid panels, empty responses, API errors and
     * exceptions.
     */
    public static boolean fetchPanelData(ArticleDbHelper helper, CellRef cell) {
        if (Logger.debug())
            Logger.d("PanelThread", "fetch panel data");
        if (cell == null || !cell.isPanel()) // 防止误传进cell panel为空的情况
            return false;
        boolean result = false;
        FeedPanel panel = cell.panel;
        if (panel != null && panel.isValid()) {
            String url = panel.dataUrl;
            try {
                String response = NetworkUtils2.fetchUrl(-1, url);
                if (!StringUtils.isEmpty(response)) {
                    JSONObject json = new JSONObject(response);
                    if (!isApiSuccess(json)) {
                        Logger.d("PanelThread", "get panel data error: " + json);
                    } else {
                        json.put("id", panel.id);
                        json.put("category", cell.category);
                        panel.data = json;
                        result = true;
                    }

                }
            } catch (Exception e) {
                Logger.e("PanelThread", "exception when get panel data : "
                        + e.toString());
            }
            // 写本地数据库
            if (helper != null) {
                // This block runs even when the fetch failed. dataFlag records the outcome and
                // last_timestamp is refreshed. data keeps whatever panel.data held before, or the
                // empty string if it held nothing. Failures while queuing the update are ignored.
                try {
                    panel.dataFlag = result;
                    panel.lastRefreshTime = System.currentTimeMillis();
                    CellRef.appendExtraData(cell, "last_timestamp",
                            String.valueOf(panel.lastRefreshTime));
                    CellRef.appendExtraData(cell, "data_flag", String
                            .valueOf(panel.dataFlag));
                    CellRef.appendExtraData(cell, "data",
                            panel.data != null ? panel.data.toString() : "");
                    // 写入数据库
                    helper.queueCellUpdate(cell);
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    /**
     * Downloads panel.templateUrl and reads template_html, template_md5 and base_url from the
     * response's data object. It succeeds only when the API reports success and template_html is
     * non-empty. A missing data object throws, and the result ends as false.
     */
    public static boolean fetchPanelHtml(ArticleDbHelper helper, CellRef cell) {
        if (Logger.debug())
            Logger.d("PanelThread", "fetch panel html");
        if (cell == null || !cell.isPanel()) // 防止误传进空cell
            return false;
        boolean result = false;
        FeedPanel panel = cell.panel;
        if (panel != null && panel.isValid()) {
            String url = panel.templateUrl;
            try {
                String response = NetworkUtils2.fetchUrl(-1, url);
                // Returning here skips the database write below.
                if (StringUtils.isEmpty(response)) {
                    return false;
                } else {
                    JSONObject json = new JSONObject(response);
                    result = isApiSuccess(json);
                    if (!result) {
                        Logger.d("PanelThread", "get panel template html error: "
                                + json);
                        return false;
                    } else {
                        json = json.getJSONObject("data");
                        if (json == null)
                            return false;
                        panel.templateHtml = json.optString("template_html");
                        panel.templateMd5 = json.optString("template_md5");
                        panel.baseUrl = json.optString("base_url");
                        result = !StringUtils.isEmpty(panel.templateHtml);
                    }
                }
            } catch (Exception e) {
                Logger.e("PanelThread", "exception when get panel template html : "
                        + e.toString());
                result = false;
            }
            // if result is true and helper not null, write html to db
            if (result && helper != null) {
                // A new template makes previously fetched data obsolete. The panel's data is
                // cleared, preload and visible are reset, and the stored data and data_flag are
                // blanked. run refills them by calling fetchPanelData next when fetchHtmlFirst is
                // set.
                panel.data = null;
                panel.preload = false; // 面板重新抓网页后，之前抓的数据就不需要了
                panel.visible = false;
                CellRef.appendExtraData(cell, "template_html",
                        panel.templateHtml);
                CellRef.appendExtraData(cell, "base_url",
                        panel.baseUrl);
                CellRef.appendExtraData(cell, "cell_height",
                        panel.cellHeight);
                CellRef.appendExtraData(cell, "data", ""); // 重置数据
                CellRef.appendExtraData(cell, "data_flag", "false");
                // 数据库中原来的旧数据要完全清掉
                helper.queueCellUpdate(cell);
            }
        }
        return result;
    }
}
