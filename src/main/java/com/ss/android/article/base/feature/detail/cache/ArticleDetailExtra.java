/*
 * Holds data attached to an article detail beyond the article itself, and parses the "h5_extra"
 * object from a detail JSON. parseH5Extra reads the original flag and the media id, name and
 * avatar URL. It keeps the raw h5_extra text, then calls buildExtraJson to wrap that text into
 * extraJson.
 */
package com.ss.android.article.base.feature.detail.cache;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.image.model.ImageInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailExtra {
    public boolean flag;
    //------------extra item------------------
    public List<ImageInfo> largeImageList;
    public Article extraModel;
    //------------HTML5 extra parsed------------
    public boolean original;
    public long mediaId;
    public String mediaName;
    public String mediaAvatarUrl;

    public long itemId;
    public long groupId;
    public int position;
    public long updateTime;
    public long createTime;
    public String content;
    public String sourceUrl;
    public List<ImageInfo> imageList;

    public String h5ExtraRaw;//raw HTML5 extra json
    public String extraJson;

    public void parseH5Extra(JSONObject parent) {
        JSONObject h5Extra = parent.optJSONObject("h5_extra");
        // Without "h5_extra" every field, including h5ExtraRaw from an earlier call, keeps its
        // value, yet extraJson is still rebuilt from it.
        if (h5Extra != null) {
            original = h5Extra.optBoolean("is_original");

            JSONObject mediaObj = h5Extra.optJSONObject("media");
            // A missing "media" object leaves the media fields as they were. A present object with
            // absent keys sets id to 0 and the strings to empty.
            if (mediaObj != null) {
                mediaId = mediaObj.optLong("id");
                mediaName = mediaObj.optString("name");
                mediaAvatarUrl = mediaObj.optString("avatar_url");
            }
            h5ExtraRaw = h5Extra.toString();
        }
        buildExtraJson();
    }

    private void buildExtraJson() {
        JSONObject extraObj = new JSONObject();
        try {
            // The h5 JSON is stored as a string value, so extraJson looks like
            // {"h5_extra":"{\"is_original\":true}"}. When no raw text exists, extraJson is "{}".
            if (!StringUtils.isEmpty(h5ExtraRaw))
                extraObj.put("h5_extra", h5ExtraRaw);
        } catch (JSONException e) {
            Logger.d("ArticleDetail", "exception in appendExtraData : " + e.toString());
        }
        extraJson = extraObj.toString();
    }
}
