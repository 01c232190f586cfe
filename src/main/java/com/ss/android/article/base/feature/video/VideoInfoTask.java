package com.ss.android.article.base.feature.video;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.util.UrlBuilder;

import org.json.JSONObject;

/**
 * Fetches the information of the playing article and takes its danmaku count and switch from it.
 */
public class VideoInfoTask extends Thread {
    private final Article article;

    public VideoInfoTask(IVideoController controller) {
        super("VideoInfoTask");
        this.article = controller.getArticle();
    }

    public void startFetch() {
        if (this.article != null) {
            start();
        }
    }

    @Override
    public void run() {
        UrlBuilder builder = new UrlBuilder(ArticleUrls.ARTICLE_INFORMATION);
        builder.addParam("group_id", String.valueOf(this.article.groupId));
        builder.addParam("item_id", String.valueOf(this.article.itemId));
        builder.addParam("aggr_type", this.article.subType);
        String body = NetworkUtils2.executeGet(-1, builder.build());
        if (StringUtils.isEmpty(body)) {
            return;
        }
        try {
            JSONObject data = new JSONObject(body).optJSONObject("data");
            if (data != null) {
                this.article.danmakuCount = data.optInt("danmaku_count", this.article.danmakuCount);
                this.article.banDanmaku = data.optInt("ban_danmaku", this.article.banDanmaku);
            }
        } catch (Exception e) {
        }
    }
}
