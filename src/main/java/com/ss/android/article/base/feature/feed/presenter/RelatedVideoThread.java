/*
 * Loads the related-articles list for one feed cell on a background thread and hands the parsed
 * cells to a Handler. run calls requestVideos, which builds the request from the cell's article
 * ids and category and fetches it. On API success it replaces cells with the result of parseCells.
 * The message code is 1057 on success, 1059 on success in full mode and 1058 otherwise. A message
 * is sent only when the cell list is non-empty.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.common.DetailEventUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedVideoThread extends DetailEventUtils {

    private Handler handler;

    /**
     * Starts as an empty list and is replaced only after a successful request.
     */
    private List<CellRef> cells;

    private String categoryName; // 所在的分类名称

    private CellRef cell; // 针对的CELL

    private boolean full; // 请求时是否带上 full 参数

    private boolean fullMode = false; // 成功时是否用 1059 代替 1057 通知

    public RelatedVideoThread(CellRef cell, Handler handler,
                              String categoryName, boolean full) {
        this(cell, handler, categoryName, full, false);
    }

    public RelatedVideoThread(CellRef cell, Handler handler,
                              String categoryName, boolean full, boolean bFullMode) {
        super("feed_related_video_thread");
        this.handler = handler;
        this.cells = new ArrayList<CellRef>();
        this.categoryName = categoryName;
        this.cell = cell;
        this.full = full;
        this.fullMode = bFullMode;
    }

    @Override
    public void run() {
        boolean done = requestVideos();
        int errorCode;
        if (done) {
            errorCode = fullMode ? 1059 : 1057;
        } else {
            errorCode = 1058;
        }
        if (handler != null && cells != null && cells.size() != 0) {
            Message msg = handler.obtainMessage(errorCode, cells);
            msg.sendToTarget();
        }
    }

    private boolean requestVideos() {
        if (cell == null || cell.article == null) {
            return false;
        }

        boolean succ = false;

        // At most two attempts are made. An empty response, or any request that completes, ends
        // the loop whether or not the API succeeded. Only a thrown exception from the network,
        // JSON parsing or parseCells leads to the second attempt.
        for (int i = 0; i < 2; i++) {
            try {
                UrlBuilder urlBuilder = new UrlBuilder();

                urlBuilder.addParam("group_id", cell.article.groupId);
                urlBuilder.addParam("item_id", cell.article.itemId);
                urlBuilder.addParam("aggr_type", cell.article.subType);
                urlBuilder.addParam("context", 1);
                if (full)
                    urlBuilder.addParam("full", 1);
                if (cell.article.videoSubjectId > 0) { // 如果文章附属了视频分集信息，则带上分集ID
                    urlBuilder.addParam("video_subject_id", cell.article.videoSubjectId);
                }

                if (!StringUtils.isEmpty(categoryName)) {
                    // A local subcategory such as news_local_x is sent as news_local. The field
                    // itself is overwritten, so the second attempt and parseCells see the
                    // shortened name.
                    if (categoryName.startsWith("news_local_"))
                        categoryName = "news_local";
                    urlBuilder.addParam("from_category", categoryName);
                }
                urlBuilder.setUrl(ArticleUrls.ARTICLE_RELATED);

                String response = NetworkUtils2.fetchUrl(102400, urlBuilder.build());

                if (response == null || response.length() == 0)
                    break;

                JSONObject json = new JSONObject(response);
                if (isApiSuccess(json)) {
                    this.cells = parseCells(json, categoryName);
                    succ = true;
                }

                break;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return succ;
    }

    /**
     * Throws JSONException when data is missing or an element is not an object. A non-empty
     * category_name in the response replaces the given category for every cell.
     */
    public static List<CellRef> parseCells(JSONObject json, String category)
            throws JSONException {
        List<CellRef> cells = new ArrayList<CellRef>();
        JSONArray array = json.getJSONArray("data");
        int nLength = array.length();
        if (!StringUtils.isEmpty(json.optString("category_name")))
            category = json.optString("category_name");

        for (int i = 0; i < nLength; i++) {
            JSONObject itemObject = array.getJSONObject(i);
            // A missing cell_type, read as -1, is treated as type 0.
            int cellType = itemObject.optInt("cell_type", -1);
            if (cellType == -1)
                cellType = 0;
            long behotTime = itemObject.optLong("behot_time");
            // Items without a positive behot_time, or whose article cannot be extracted, are
            // skipped. Each kept cell gets its item's cursor.
            if (behotTime > 0) {
                long cursor = itemObject.optLong("cursor");
                CellRef cell = new CellRef(cellType, category, behotTime);
                boolean succ = CellRef.extractArticle(cell, itemObject);
                if (succ) {
                    CellRef.extractCellData(cell, itemObject, true);
                    cell.cursor = cursor;
                    cells.add(cell);
                }
            }
        }

        return cells;
    }
}
