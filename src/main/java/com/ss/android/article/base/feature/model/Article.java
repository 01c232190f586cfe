/*
 * Holds one feed article or video item and moves it between server JSON, a compact "extra data"
 * string and a flat persistence JSON object. parseFromJson reads a server object in one of two
 * modes chosen by AppData: the manual branch reads every field by hand, while handleSpecialField
 * handles only the keys that need custom parsing and returns false for the rest. Each parse also
 * rebuilds the AdInfo holder, the video detail, hot comments, play info and verify status in both
 * modes. appendExtraData and parseExtraData pack and restore a subset of fields, and toJsonObject
 * and fromJson write and read the full flat form. copyFrom merges a newer instance into this one,
 * and the flag and type methods derive display decisions from groupFlags and articleType.
 */
package com.ss.android.article.base.feature.model;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.JsonUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.user.FollowAction;
import com.ss.android.ad.model.AdModel;
import com.ss.android.action.comment.model.CommentModel;
import com.ss.android.article.base.feature.feed.model.FeedComment;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.util.json.JsonCallback;
import com.ss.android.common.util.json.JsonField;
import com.ss.android.common.util.json.JsonFilter;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.model.FeedItem;
import com.ss.android.model.ItemType;
import com.ss.android.upload.model.ExtraStats;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements JsonCallback through handleSpecialField and extends FeedItem, whose fields (groupId,
 * itemId, playCount, banComment and others) this class reads and writes directly.
 */
public class Article extends FeedItem implements JsonCallback, JsonFilter {

    @JsonField(key = "display_url")
    public String displayUrl;
    /**
     * Raw JSON text of the entity_mark array, kept beside the parsed entityMark so that
     * appendExtraData and toJsonObject can store it and parseExtraData can parse it again.
     */
    private String entityMarkJson;
    /**
     * Raw JSON of the single comment; parsing sets it only when parseComment returns a model,
     * otherwise it is reset to "".
     */
    public String commentJson = "";
    /**
     * Raw text of the image_list array; set only when parseImageList finds at least one image.
     */
    public String imageListJson = "";
    /**
     * Raw text of the whole large_image_list array, although largeImage holds only its first
     * entry.
     */
    public String largeImageJson = "";
    /**
     * Raw JSON of middle_image, kept only when ImageInfo.fromJson returned an image.
     */
    public String middleImageJson = "";
    /**
     * Raw user_info JSON; it is written only when PgcUser.extractFromMediaInfoJson produced a
     * user, so a failed extract leaves the earlier text in place.
     */
    public String userInfoJson;
    /**
     * Serialized JSON produced by appendExtraData and read back by parseExtraData; it is replaced
     * only when the whole appendExtraData build succeeds.
     */
    public String extraData;

    public boolean read = false;
    public boolean hidden = false;
    /** Set once the item was deleted (its own video removed, say); lists and the player skip it. */
    public boolean deleted = false;
    public boolean detailLoaded = false;
    public boolean contentLoaded = false;
    /**
     * copyFrom only ever raises this value, so it keeps the largest duration seen across merges.
     */
    public long maxDuration = 0L;
    /** When the transcoded page was last loaded (the web_tc_loadtime column). */
    public long cacheTime = 0L;
    public long readTimestamp = 0L;
    public long lastShowTime = 0L;

    /**
     * Read from video_detail_info's direct_play key in parseVideoDetail; absent means false.
     */
    public boolean directPlay;
    /**
     * The video page plays the item as it binds its info, or else lets its player go: the page's
     * own item, and one that the page switches to (previous, next, auto-play, a related video).
     */
    public boolean autoPlay;
    /**
     * This field and the next three are filled only by parseVideoDetail, from video_detail_info.
     */
    public int videoWatchCount;
    public boolean showPgcSubscribe;
    public long videoSubjectId;
    public int videoType;

    /**
     * The manual parse branch never reads log_pb; only the annotated key maps it, and copyFrom
     * does not copy it.
     */
    @JsonField(key = "log_pb")
    public JSONObject logPb;

    /**
     * Not parsed here; copyFrom shares the other article's reference.
     */
    public AdModel adModel;

    @JsonField(key = "tags")
    public List<String> tags;

    /**
     * Ad fields that parseFromJson rebuilds as a new instance on every call, whichever parse mode
     * is active.
     */
    public static class AdInfo {

        public long adId;
        public String trackUrl;
        public List<String> trackUrls;
        public String adLabel;
        public String clickTrackUrl;
        public List<String> clickTrackUrls;
        public long goDetailCount;
        /**
         * Flattened begin/end pairs produced by parseEntityMarks from highlight.title; null when
         * that array is absent or invalid.
         */
        public int[] titleHighlight;
        public int[] abstractHighlight;
        public String label;
        /**
         * Read as an int, 0 when label_style is absent.
         */
        public int labelStyle;
        public int tip;
    }

    @JsonField(key = "is_original")
    public boolean original;
    @JsonField(key = "reason")
    public String reason;
    @JsonField(key = "media_name")
    public String mediaName;
    @JsonField(key = "ad_video_click_track_urls")
    public List<String> adVideoClickTrackUrls;
    @JsonField(key = "video_duration")
    public int videoDuration;
    @JsonField(key = "outer_schema")
    public String outerSchema;
    @JsonField(key = "open_page_url")
    public String openPageUrl;

    @JsonField(key = "comments")
    public List<CommentModel> comments;
    @JsonField(key = "comment")
    public CommentModel comment;
    @JsonField(key = "user_info")
    public PgcUser userInfo;
    @JsonField(key = "video_id")
    public String videoId;

    /**
     * Read as a long; 0 when absent.
     */
    @JsonField(key = "subject_group_id")
    public long subjectGroupId = 0;
    @JsonField(key = "display_title")
    public String displayTitle;
    @JsonField(key = "preload_web")
    public int preloadWeb = 0;

    /**
     * Bit set tested by several methods: bit 0x1 by hasVideoContent, 0x4 by hasHighlightFlag, 0x10
     * by hasTcHeadText, 0x20 by hasBanFlag, 0x80 by hasPinFlag, 0x1000 and 0x2000 by getCellType,
     * 0x7000 by isNatantLevel and 0x10000 by getSubType.
     */
    @JsonField(key = "group_flags")
    public int groupFlags = 0;

    public int getGroupFlags() {
        return groupFlags;
    }

    @JsonField(key = "tc_head_text")
    public String tcHeadText;
    @JsonField(key = "open_url")
    public String openUrl;

    /**
     * All four conditions must hold; detailVideoImage comes from parseVideoDetail, which falls
     * back to largeImage, so a zero width or height there also makes this false.
     */
    public boolean hasPlayableVideo() {
        return !StringUtils.isEmpty(videoId)
                && null != this.detailVideoImage
                && this.detailVideoImage.mWidth > 0
                && this.detailVideoImage.mHeight > 0;
    }

    @JsonField(key = "title")
    public String title;
    @JsonField(key = "source")
    public String source; //来源
    @JsonField(key = "abstract")
    public String abstractText; //摘要
    @JsonField(key = "url")
    public String url; //跳转的url
    @JsonField(key = "article_url")
    public String articleUrl;
    @JsonField(key = "article_alt_url")
    public String articleAltUrl;
    @JsonField(key = "city")
    public String city;
    @JsonField(key = "keywords")
    public String keywords;
    @JsonField(key = "publish_time")
    public long publishTime; // 发布时间:
    @JsonField(key = "hot")
    public int hot; // 热度
    @JsonField(key = "has_image")
    public boolean hasImage;
    @JsonField(key = "has_video")
    public boolean hasVideo;
    /**
     * Parsed list of images; it stays null when the array is absent or yields no image.
     */
    @JsonField(key = "image_list")
    public List<ImageInfo> imageList;
    @JsonField(key = "gallary_image_count")
    public int gallaryImageCount;
    @JsonField(key = "gallary_flag")
    public int gallaryFlag;
    /**
     * Compared with 2 in isNatantLevel; defaults to 0.
     */
    @JsonField(key = "natant_level")
    public int natantLevel = 0;
    @JsonField(key = "entity_style")
    public int entityStyle;
    @JsonField(key = "entity_followed")
    public int entityFollowed;
    @JsonField(key = "entity_id")
    public long entityId;
    @JsonField(key = "entity_word")
    public String entityWord;
    @JsonField(key = "entity_text")
    public String entityText;
    /**
     * Pairs flattened as begin0, end0, begin1, end1 and so on, with each end exclusive; null when
     * entity_mark is absent, empty, longer than ten marks or malformed.
     */
    @JsonField(key = "entity_mark")
    public int[] entityMark;
    @JsonField(key = "entity_scheme")
    public String entityScheme;
    /**
     * Only read and written through isVisibleFlag and setVisibleFlag; no parse path here sets it.
     */
    private boolean visibleFlag;

    //large_image_list字段只存大图
    @JsonField(key = "large_image_list")
    public ImageInfo largeImage;

    //middle_image只存单图,只存middle_image字段的图片数据
    @JsonField(key = "middle_image")
    public ImageInfo middleImage;

    /**
     * Only groupType 1 makes isItemUpdated compare item versions.
     */
    @JsonField(key = "group_type")
    public int groupType = 0;
    @JsonField(key = "subject_label")
    public String subjectLabel;
    /**
     * Compared against a stored version in isItemUpdated.
     */
    @JsonField(key = "item_version")
    public long itemVersion = 0;

    @JsonField(key = "wap_headers")
    public JSONObject wapHeaders;
    /**
     * Defaults to true; every stored form writes it as 1 or 0.
     */
    @JsonField(key = "ignore_web_transform")
    public boolean ignoreWebTransform = true;
    @JsonField(key = "video_proportion_article")
    public double videoProportionArticle;
    @JsonField(key = "video_proportion")
    public double videoProportion;
    @JsonField(key = "show_portrait_article")
    public boolean showPortraitArticle;
    /** The detail page opens at the comments. */
    @JsonField(key = "jump_comment")
    public boolean jumpComment;
    @JsonField(key = "hashtag")
    public Hashtag hashtag;
    @JsonField(key = "danmaku_count")
    public int danmakuCount;
    @JsonField(key = "ban_danmaku")
    public int banDanmaku;

    /**
     * The articleType value that isNormalArticle and isSpecialArticle test for.
     */
    public static final int ARTICLE_TYPE_URL = 1;
    /**
     * The articleSubType value that isSpecialArticle requires together with an articleType of
     * ARTICLE_TYPE_URL.
     */
    public static final int ARTICLE_TYPE_SPECIAL = 1;

    @JsonField(key = "article_type")
    public int articleType;
    @JsonField(key = "article_sub_type")
    public int articleSubType;

    /**
     * Read from video_detail_info's video_preloading_flag; any positive value makes
     * isVideoPreloading true.
     */
    private int videoPreloadingFlag = 0;

    @Deprecated
    @JsonField(key = "reback_flag")
    public int rebackFlag;

    /**
     * Passes ItemType.ARTICLE together with the group id, item id and aggregation type to
     * FeedItem, which owns those fields.
     */
    public Article(final long groupIds, final long itemIds, final int aggrType) {
        super(ItemType.ARTICLE, groupIds, itemIds, aggrType);
    }

    /**
     * 是否可见状态
     */
    public boolean isVisibleFlag() {
        return visibleFlag;
    }

    /**
     * 设置是否可见状态
     */
    public void setVisibleFlag(boolean visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    public boolean isShowPortraitArticle() {
        return showPortraitArticle;
    }

    public boolean shouldJumpComment() {
        return jumpComment;
    }

    /**
     * Prefers the item id whenever it is positive: gid 100 with iid 0 gives "g_100", and gid 100
     * with iid 5 gives "i_5".
     */
    public static String buildKey(long gid, long iid) {
        return iid > 0 ? "i_" + String.valueOf(iid) : "g_" + String.valueOf(gid);
    }


    @Override
    public String buildKey() {
        // Same rule as the static overload, applied to this instance's own ids; toJsonObject
        // stores the result under "key".
        return itemId > 0 ? "i_" + itemId : "g_" + groupId;
    }

    @Override
    public void parseFromJson(JSONObject json) {
        int i;
        super.parseFromJson(json);
        // When the old style is off, none of the fields in this block are touched here, so they
        // keep whatever values they had before this call.
        if (AppData.getInstance().isUseOldParseJsonStyle()) {
            // org.json's optString returns "" for a missing key, so absent text fields become ""
            // rather than null in this branch.
            source = json.optString("source");
            title = json.optString("title");
            url = json.optString("url");

            displayUrl = json.optString("display_url");
            displayTitle = json.optString("display_title");

            city = json.optString("city");
            keywords = json.optString("keywords");
            publishTime = json.optLong("publish_time");
            hot = json.optInt("hot");
            hasImage = json.optBoolean("has_image");
            hasVideo = json.optBoolean("has_video");
            abstractText = json.optString("abstract");

            gallaryImageCount = json.optInt("gallary_image_count");
            gallaryFlag = json.optInt("gallary_flag");

            JSONObject userInfoObj = json.optJSONObject("user_info");
            // userInfoObj is null when user_info is absent or is not an object.
            userInfo = PgcUser.extractFromMediaInfoJson(userInfoObj);
            if (userInfo != null) {
                userInfoJson = userInfoObj.toString();
            }

            // Clearing first means a response whose image_list is missing or has no usable image
            // leaves both the list and its raw text empty, not stale.
            imageListJson = "";
            imageList = null;
            if (json.has("image_list")) {
                try {
                    JSONArray array = json.optJSONArray("image_list");
                    parseImageList(array);
                } catch (Exception e) {
                    Logger.v("Article", "parse image_list exception: " + e);
                }
            }

            // Cleared first so a missing or id-less comment leaves comment null and commentJson
            // "".
            commentJson = "";
            comment = null;
            if (json.has("comment")) {
                try {
                    JSONObject obj = json.getJSONObject("comment");
                    setComment(obj);
                    if (comment != null) {
                        commentJson = obj.toString();
                    }
                } catch (Exception e) {
                    //ignore
                }
            }

            // comments is not cleared first: an absent key, or an array with no valid comment,
            // keeps the previous list.
            if (json.has("comments")) {
                try {
                    setComments(json.getJSONArray("comments"));
                } catch (JSONException e) {
                    Logger.throwException(e);
                }
            }

            // Only the first array entry is parsed; an empty array leaves largeImage null and
            // largeImageJson "".
            largeImageJson = "";
            largeImage = null;
            if (json.has("large_image_list")) {
                try {
                    JSONArray array = json.getJSONArray("large_image_list");
                    if (array.length() > 0) {
                        largeImage = ImageInfo.fromJson(array.getJSONObject(0), true);
                        if (largeImage != null) {
                            largeImageJson = array.toString();
                        }
                    }
                } catch (Exception e) {
                    //ignore
                }
            }

            middleImageJson = "";
            middleImage = null;
            if (json.has("middle_image")) {
                try {
                    JSONObject obj = json.getJSONObject("middle_image");
                    middleImage = ImageInfo.fromJson(obj, false);
                    if (middleImage != null) {
                        middleImageJson = obj.toString();
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
            groupType = json.optInt("group_type");
            subjectLabel = json.optString("subject_label");
            itemVersion = json.optLong("item_version");
            subjectGroupId = json.optLong("subject_group_id");//专题
            articleType = json.optInt("article_type");
            articleSubType = json.optInt("article_sub_type");
            articleUrl = json.optString("article_url");
            articleAltUrl = json.optString("article_alt_url");
            preloadWeb = json.optInt("preload_web");
            // Any positive ban_comment turns comments off; 0 or an absent key turns them on.
            banComment = json.optInt("ban_comment") > 0 ? true : false;
            natantLevel = json.optInt("natant_level");
            entityStyle = json.optInt("entity_style");
            entityId = json.optLong("entity_id");
            entityWord = json.optString("entity_word");
            entityText = json.optString("entity_text");
            // optJSONArray returns null for a missing or non-array value, which clears
            // entityMarkJson and makes parseEntityMarks return null.
            JSONArray mark = json.optJSONArray("entity_mark");
            if (mark != null) {
                entityMarkJson = mark.toString();
            } else {
                entityMarkJson = null;
            }
            try {
                entityMark = parseEntityMarks(mark);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            entityFollowed = json.optInt("entity_followed");
            entityScheme = json.optString("entity_scheme");
            groupFlags = json.optInt("group_flags");
            tcHeadText = json.optString("tc_head_text");
            openUrl = json.optString("open_url");
            outerSchema = json.optString("outer_schema");
            openPageUrl = json.optString("open_page_url");
            videoId = json.optString("video_id");
            videoDuration = json.optInt("video_duration");
            // Checked with has() so that a response without user_like or like_count keeps the
            // values already held.
            if (json.has("user_like")) {
                userLike = json.optBoolean("user_like");
            }
            if (json.has("like_count")) {
                likeCount = json.optInt("like_count");
            }
            try {
                // getJSONArray throws when the key is absent or not an array, and the catch leaves
                // the previous track URLs as they were. The urls holder receives a single URL,
                // which parseUrlListValue reports back through urls[0].
                JSONArray urlArray = json.getJSONArray("ad_video_click_track_urls");
                // urls is a one-slot output parameter; adClickTrackUrl receives whatever
                // AdModel.parseUrlListValue writes into it.
                if (urlArray != null) {
                    String[] urls = new String[1];
                    adVideoClickTrackUrls = AdModel.parseUrlListValue(urlArray, urls);
                    adClickTrackUrl = urls[0];
                }
            } catch (JSONException e) {
                //ignore
            }
            mediaName = json.optString("media_name");
            original = json.optBoolean("is_original");
            reason = json.optString("reason");

            // Defaults of 0 and false apply when the keys are absent, matching the conditional
            // writes in appendExtraData and toJsonObject.
            videoProportionArticle = json.optDouble("video_proportion_article", 0.0);
            videoProportion = json.optDouble("video_proportion", 0.0);
            showPortraitArticle = json.optBoolean("show_portrait_article", false);
            // optString yields "" when hashtag is absent; that string is what
            // Hashtag.fromJsonString receives.
            String hashtagJsonString = json.optString("hashtag");
            hashtag = Hashtag.fromJsonString(hashtagJsonString);
            danmakuCount = json.optInt("danmaku_count", 0);
            banDanmaku = json.optInt("ban_danmaku", 0);
        }
        // A fresh AdInfo on every call discards the previous highlights and track URLs even when
        // the new response lacks them.
        adInfo = new AdInfo();
        try {
            JSONObject highlight = json.optJSONObject("highlight");
            if (highlight != null) {
                // Highlights use the same begin/length pair format and the same validation as
                // entity_mark.
                adInfo.titleHighlight = parseEntityMarks(highlight.optJSONArray("title"));
                adInfo.abstractHighlight = parseEntityMarks(highlight.optJSONArray("abstract"));
            }
        } catch (Exception e) {
            //ignore
        }
        adInfo.tip = json.optInt("tip");
        adInfo.adId = json.optLong("ad_id");
        adInfo.adLabel = json.optString("ad_label");
        // One-slot output holder reused for both URL lists; trackUrl is copied out before the
        // second call overwrites slot 0.
        String[] trackUrlArray = new String[1];
        // opt returns null for a missing key, so the first present key of ad_track_url_list,
        // ad_track_url and ad_track supplies the value.
        Object arrayURLs = json.opt("ad_track_url_list");
        if (arrayURLs == null) {
            arrayURLs = json.opt("ad_track_url");
        }
        if (arrayURLs == null) {
            arrayURLs = json.opt("ad_track");
        }
        adInfo.trackUrls = AdModel.parseUrlListValue(arrayURLs, trackUrlArray);
        adInfo.trackUrl = trackUrlArray[0];
        // The click-track value falls back from ad_click_track_url_list to ad_click_track_url in
        // the same way.
        arrayURLs = json.opt("ad_click_track_url_list");
        if (arrayURLs == null) {
            arrayURLs = json.opt("ad_click_track_url");
        }
        adInfo.clickTrackUrls = AdModel.parseUrlListValue(arrayURLs, trackUrlArray);
        adInfo.clickTrackUrl = trackUrlArray[0];
        adInfo.goDetailCount = json.optLong("go_detail_count", 0);
        adInfo.label = json.optString("label");
        adInfo.labelStyle = json.optInt("label_style");

        // A second old-style block, after the ad fields, for keys that the annotated path maps
        // directly.
        if (AppData.getInstance().isUseOldParseJsonStyle()) {
            if (json.has("reback_flag")) {
                rebackFlag = json.optInt("reback_flag");
            }

            if (json.has("tags")) {
                try {
                    JSONArray array = json.optJSONArray("tags");
                    // The list is created before the size call, so a tags value that is not an
                    // array throws on array.length(), and the catch leaves tags as an empty list.
                    tags = new ArrayList<>();
                    int size = array.length();
                    for (i = 0; i < size; i++) {
                        String tag = array.optString(i);
                        if (null != tag) {
                            tags.add(tag);
                        }
                    }
                } catch (Exception e) {
                    //ignore
                }
            }

            if (json.has("wap_headers")) {
                try {
                    JSONObject obj = json.optJSONObject("wap_headers");
                    wapHeaders = obj;
                } catch (Exception e) {
                    //ignore
                }
            }
        }

        // Parsed in both modes; the raw text is kept so that appendExtraData and toJsonObject can
        // store it.
        JSONObject videoDetailInfoJson = json.optJSONObject("video_detail_info");
        if (null != videoDetailInfoJson) {
            parseVideoDetail(videoDetailInfoJson);
            videoDetailInfo = videoDetailInfoJson.toString();
        }

        // hotComments is replaced only when hot_comments is an array; otherwise the previous list
        // and text remain.
        JSONArray hotCommentArrayJson = json.optJSONArray("hot_comments");
        if (null != hotCommentArrayJson) {
            parseHotComments(hotCommentArrayJson);
            hotCommentsJson = hotCommentArrayJson.toString();
        }

        // The play info is paired with SystemClock.elapsedRealtime() at parse time, a clock that
        // counts from boot and is not changed by wall-clock edits; an empty value keeps the
        // previous pair.
        String videoPlayInfoJson = json.optString("video_play_info");
        if (!TextUtils.isEmpty(videoPlayInfoJson)) {
            videoPlayInfo = Pair.create(videoPlayInfoJson, SystemClock.elapsedRealtime());
        }

        // Runs on every parse, so a response without verify_status resets it to -1 and
        // verify_reason to "".
        parseVerifyStatus(json);
    }

    /**
     * Raw video_play_info text with the elapsed-realtime time it was received; copyFrom shares the
     * pair.
     */
    private Pair<String, Long> videoPlayInfo;

    public Pair<String, Long> getVideoPlayInfo() {
        return videoPlayInfo;
    }

    @Override
    public boolean handleSpecialField(String key, Field f, JSONObject json) {
        if ("user_info".equals(key)) {
            JSONObject userInfoObj = json.optJSONObject("user_info");
            userInfo = PgcUser.extractFromMediaInfoJson(userInfoObj);
            if (userInfo != null) {
                userInfoJson = userInfoObj.toString();
            }
        } else if ("image_list".equals(key)) {
            // Only the parsed list is cleared; imageListJson keeps its old text unless
            // parseImageList finds images.
            imageList = null;
            try {
                JSONArray array = json.optJSONArray("image_list");
                parseImageList(array);
            } catch (Exception e) {
                Logger.v("Article", "parse image_list exception: " + e);
            }
        } else if ("comment".equals(key)) {
            commentJson = "";
            comment = null;
            try {
                // optJSONObject gives null for a non-object value; parseComment then throws on it,
                // and the catch leaves comment null and commentJson "".
                JSONObject obj = json.optJSONObject("comment");
                setComment(obj);
                if (comment != null) {
                    commentJson = obj.toString();
                }
            } catch (Exception e) {
                //ignore
            }
        } else if ("comments".equals(key)) {
            try {
                // A null array from optJSONArray makes setComments do nothing, keeping the
                // previous comments.
                setComments(json.optJSONArray("comments"));
            } catch (Exception e2) {
                Logger.throwException(e2);
            }
        } else if ("large_image_list".equals(key)) {
            largeImage = null;
            try {
                JSONArray array = json.optJSONArray("large_image_list");
                // When the value is not an array, array is null and length() throws; the catch
                // leaves largeImage null.
                if (array.length() > 0) {
                    largeImage = ImageInfo.fromJson(array.getJSONObject(0), true);
                    if (largeImage != null) {
                        largeImageJson = array.toString();
                    }
                }
            } catch (Exception e3) {
                //ignore
            }
        } else if ("middle_image".equals(key)) {
            middleImageJson = "";
            middleImage = null;
            try {
                JSONObject obj = json.optJSONObject("middle_image");
                middleImage = ImageInfo.fromJson(obj, false);
                if (middleImage != null) {
                    middleImageJson = obj.toString();
                }
            } catch (Exception e4) {
                //ignore
            }
        } else if ("entity_mark".equals(key)) {
            // Same handling as the old-style branch: null raw text and null marks for a missing or
            // non-array value.
            JSONArray mark = json.optJSONArray("entity_mark");
            if (mark != null) {
                entityMarkJson = mark.toString();
            } else {
                entityMarkJson = null;
            }
            try {
                entityMark = parseEntityMarks(mark);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("ad_video_click_track_urls".equals(key)) {
            try {
                // getJSONArray throws on a missing or non-array value, which leaves the earlier
                // track URLs unchanged.
                JSONArray urlArray = json.getJSONArray("ad_video_click_track_urls");
                if (urlArray != null) {
                    String[] urls = new String[1];
                    adVideoClickTrackUrls = AdModel.parseUrlListValue(urlArray, urls);
                    adClickTrackUrl = urls[0];
                }
            } catch (JSONException e2) {
                //ignore
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Fills the video-related fields from the video_detail_info object; called from parseFromJson
     * and, with text stored earlier, from parseExtraData.
     */
    private void parseVideoDetail(JSONObject videoDetailInfoJson) {
        if (null != videoDetailInfoJson) {
            // Passing the current videoId as the default keeps it when video_detail_info has no
            // video_id.
            videoId = videoDetailInfoJson.optString("video_id", videoId);
            //视频直接播放
            this.directPlay = DetailEventUtils.optBoolean(videoDetailInfoJson, "direct_play", false);
            this.showPgcSubscribe = DetailEventUtils.optBoolean(videoDetailInfoJson, "show_pgc_subscribe", false);
            this.videoWatchCount = videoDetailInfoJson.optInt("video_watch_count");
            this.videoSubjectId = videoDetailInfoJson.optLong("video_subject_id");
            this.videoType = videoDetailInfoJson.optInt("video_type");
            this.videoPreloadingFlag = videoDetailInfoJson.optInt("video_preloading_flag");
            try {
                // Exceptions from ImageInfo.fromJson are swallowed, so a bad or missing image
                // leads to the largeImage fallback below.
                detailVideoImage = ImageInfo.fromJson(videoDetailInfoJson.optJSONObject("detail_video_large_image"), true);
            } catch (Exception e) {
                //ignore
            }
            // With no detail image, the first large image stands in, and hasPlayableVideo then
            // depends on that image's size.
            if (null == detailVideoImage && null != largeImage) {
                detailVideoImage = largeImage;
            }
        }
    }

    /**
     * Raw video_detail_info text, stored by appendExtraData and toJsonObject only when non-empty.
     */
    public String videoDetailInfo;

    /**
     * 热门评论
     */
    public List<FeedComment> hotComments;
    /**
     * Raw hot_comments text; written to stored forms only when non-empty.
     */
    private String hotCommentsJson;


    /**
     * Always starts a new list, so earlier hot comments are dropped; entries whose
     * FeedComment.parseFromJson returns false are skipped.
     */
    private void parseHotComments(final JSONArray hotCommentArrayJson) {
        hotComments = new ArrayList<>();
        FeedComment comment = null;
        int count = 0;
        while (null != hotCommentArrayJson && count < hotCommentArrayJson.length()) {
            JSONObject commentJson = hotCommentArrayJson.optJSONObject(count);
            comment = new FeedComment();
            if (comment.parseFromJson(commentJson)) {
                hotComments.add(comment);
            }
            count++;
        }
    }

    /**
     * -1 stands for "not given" and is what parseVerifyStatus sets when verify_status is absent.
     */
    public int verifyStatus = -1;
    /**
     * 原因
     */
    public String verifyReason = "";

    private void parseVerifyStatus(JSONObject json) {
        this.verifyStatus = json.optInt("verify_status", -1);
        this.verifyReason = json.optString("verify_reason", "");
    }

    /**
     * Turns [begin, length] pairs into a flat array of begin and exclusive end. For example
     * [[0,2],[5,3]] gives {0,2,5,8}, while [[0,4],[3,2]] gives null because 3 is less than the
     * previous end 4. Null input, an empty array, more than ten marks, a pair without exactly two
     * numbers, or a non-positive length all give null. A non-array element or non-numeric value
     * throws JSONException to the caller.
     */
    private static int[] parseEntityMarks(JSONArray mark) throws JSONException {
        int[] result = null;
        if (mark != null && mark.length() > 0) {
            int markCount = mark.length();
            // More than ten marks yields null without reading any of them.
            if (markCount <= 10) {
                int lastEnd = 0;
                boolean valid = true;
                result = new int[markCount * 2];
                for (int i = 0; i < markCount; i++) {
                    JSONArray markPoint = mark.getJSONArray(i);
                    if (markPoint.length() != 2) {
                        valid = false;
                        break;
                    }
                    int begin = markPoint.getInt(0);
                    // The second number is a length, so end = begin + length; [5,3] gives end 8.
                    int end = markPoint.getInt(1) + begin;
                    // begin equal to the previous end is allowed, so marks may touch but not
                    // overlap; a length of 0 or less is rejected.
                    if (begin < lastEnd || end <= begin) {
                        valid = false;
                        break;
                    }
                    result[i * 2] = begin;
                    result[i * 2 + 1] = end;
                    lastEnd = end;
                }
                if (!valid) {
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Returns null when comment_id is missing or not positive; a null json throws
     * NullPointerException, which each caller here catches.
     */
    public static CommentModel parseComment(JSONObject json) {
        CommentModel comment = new CommentModel();
        comment.id = json.optLong("comment_id", 0);

        if (comment.id <= 0) {
            comment = null;
        } else {
            // isVerified is taken from from_friend, while userVerified below comes from
            // user_verified.
            comment.isVerified = json.optInt("from_friend", 0) > 0;
            comment.createTime = json.optLong("create_time");
            comment.userId = json.optLong("user_id");
            comment.userName = json.optString("screen_name");
            comment.userProfileImageUrl = json.optString("avatar_url");

            comment.text = json.optString("text");
            comment.diggCount = json.optInt("digg_count");
            comment.buryCount = json.optInt("bury_count");
            comment.userDigg = json.optInt("user_digg") > 0;
            comment.userBury = json.optInt("user_bury") > 0;

            comment.id = json.optLong("comment_id");
            comment.replyCount = json.optInt("reply_count");
            comment.userId = json.optLong("user_id");
            comment.userProfileImageUrl = json.optString("avatar_url");
            comment.userName = json.optString("user_name");
            comment.userVerified = json.optBoolean("user_verified");
            // The follow relation is keyed by the comment author's id; blocked and blocking are
            // set only when their keys are present.
            comment.userRelation = new FollowAction(comment.userId);
            if (json.has("is_blocked")) {
                comment.userRelation.setBlocked(DetailEventUtils.optBoolean(json, "is_blocked", false));
            }
            if (json.has("is_blocking")) {
                comment.userRelation.setBlocking(DetailEventUtils.optBoolean(json, "is_blocking", false));
            }

            JSONObject mediaInfo = json.optJSONObject("media_info");
            if (mediaInfo != null) {
                comment.mediaInfoJson = mediaInfo.toString();
                comment.mediaName = mediaInfo.optString("name");
                comment.mediaId = mediaInfo.optString("media_id");
                // The media URL is built from mediaId only when mediaId is non-empty; otherwise
                // mediaUrl keeps its default.
                if (!StringUtils.isEmpty(comment.mediaId)) {
                    comment.mediaUrl = "http://www.news-portal.example/m" + comment.mediaId + "/";
                }
            }
        }
        return comment;
    }

    /**
     * Replaces comment even when parseComment returns null.
     */
    public void setComment(JSONObject obj) {
        comment = parseComment(obj);
    }

    /**
     * Raw text of the comments array; set only when at least one comment parses.
     */
    public String commentsJson;

    /**
     * The list is assigned only after the whole loop succeeds and holds at least one comment. A
     * non-object element throws, is logged through Logger.throwException, and leaves the previous
     * comments and commentsJson untouched.
     */
    public void setComments(JSONArray array) {
        try {
            if (array != null && array.length() > 0) {
                ArrayList<CommentModel> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    CommentModel model = parseComment(obj);
                    if (model != null) {
                        list.add(model);
                    }
                }

                if (list.size() > 0) {
                    comments = list;
                    commentsJson = array.toString();
                }
            }
        } catch (Exception e) {
            Logger.throwException(e);
        }
    }

    /**
     * Stores both the parsed list and the raw text only when ImageInfo.optImageList returns a
     * non-empty list; otherwise both keep their current values.
     */
    public void parseImageList(JSONArray array) {
        List<ImageInfo> list = ImageInfo.optImageList(array, false);
        if (list != null && !list.isEmpty()) {
            imageListJson = array.toString();
            imageList = list;
        }
    }

    /**
     * True only for articleType 1 with a non-empty articleUrl; the pin, highlight and tc-head
     * checks all require it.
     */
    public boolean isNormalArticle() {
        return articleType == ARTICLE_TYPE_URL && !StringUtils.isEmpty(articleUrl);
    }

    public boolean hasTcHeadText() {
        // For example, with articleType 1, a non-empty articleUrl and tcHeadText, and groupFlags
        // 0x14, both this method and hasHighlightFlag return true.
        return isNormalArticle() && (groupFlags & 0x10) > 0 && !StringUtils.isEmpty(tcHeadText);
    }

    public boolean hasHighlightFlag() {
        return isNormalArticle() && (groupFlags & 4) > 0;
    }

    public boolean isSpecialArticle() {
        return articleType == ARTICLE_TYPE_URL && articleSubType == ARTICLE_TYPE_SPECIAL;
    }

    public boolean isItemUpdated(long oldItemVersion) {
        // A version change matters only for groupType 1; any other group type always reports
        // false.
        if (groupType == 1 && oldItemVersion != itemVersion) {
            return true;
        }
        return false;
    }

    public boolean hasPinFlag() {
        return isNormalArticle() && (groupFlags & 0x080) > 0;
    }

    public boolean isNatantLevel() {
        // Any of bits 0x1000, 0x2000 or 0x4000 gives true, and so does natantLevel 2 alone.
        return (groupFlags & 0x7000) != 0 || natantLevel == 2;
    }

    public boolean hasVideoContent() {
        // True when has_video is set or bit 0x1 of groupFlags is set.
        return hasVideo || (groupFlags & 0x1) > 0;
    }

    public boolean hasBanFlag() {
        return (groupFlags & 0x20) > 0;
    }

    public int getCellType() {
        // Bit 0x1000 wins over 0x2000: flags 0x3000 give 1, 0x2000 gives 2, and neither bit gives
        // 0.
        return (groupFlags & 0x1000) > 0 ? 1 : (groupFlags & 0x2000) > 0 ? 2 : 0;
    }

    public int getSubType() {
        // 1 when bit 0x10000 is set, otherwise 0.
        return ((groupFlags & 0x00010000) > 0) ? 1 : 0;
    }

    /**
     * Runs FeedItem.mergeFrom first, then overwrites most fields with the other article's values;
     * lists, images and JSON objects are shared by reference. A few rules are one-way:
     * abstractText changes only to a non-empty value, banComment only turns on, and maxDuration
     * only grows. imageListJson, commentJson, largeImageJson, middleImageJson, tags, hotComments,
     * city, keywords, videoType and videoPreloadingFlag are not copied, so they keep this
     * article's values.
     */
    public void copyFrom(Article other) {
        // Copying from itself or from null is a no-op.
        if (other == null || other == this) {
            return;
        }

        mergeFrom(other);
        source = other.source;
        title = other.title;
        url = other.url;
        publishTime = other.publishTime;
        if (!StringUtils.isEmpty(other.abstractText)) {
            abstractText = other.abstractText;
        }
        imageList = other.imageList;

        largeImage = other.largeImage;
        middleImage = other.middleImage;

        comment = other.comment;
        if (other.banComment) {
            banComment = other.banComment;
        }
        comments = other.comments;

        articleType = other.articleType;
        articleSubType = other.articleSubType;
        articleUrl = other.articleUrl;
        articleAltUrl = other.articleAltUrl;
        preloadWeb = other.preloadWeb;
        displayUrl = other.displayUrl;
        displayTitle = other.displayTitle;
        groupType = other.groupType;
        itemVersion = other.itemVersion;
        subjectGroupId = other.subjectGroupId;

        natantLevel = other.natantLevel;
        groupFlags = other.groupFlags;
        tcHeadText = other.tcHeadText;
        openUrl = other.openUrl;

        openPageUrl = other.openPageUrl;
        outerSchema = other.outerSchema;

        videoId = other.videoId;
        videoDuration = other.videoDuration;
        reason = other.reason;
        mediaName = other.mediaName;
        userInfo = other.userInfo;
        userInfoJson = other.userInfoJson;
        commentsJson = other.commentsJson;
        userLike = other.userLike;
        likeCount = other.likeCount;
        if (other.maxDuration > maxDuration) {
            maxDuration = other.maxDuration;
        }
        directPlay = other.directPlay;
        videoWatchCount = other.videoWatchCount;
        this.showPgcSubscribe = other.showPgcSubscribe;
        videoSubjectId = other.videoSubjectId;
        detailVideoImage = other.detailVideoImage;

        gallaryFlag = other.gallaryFlag;
        gallaryImageCount = other.gallaryImageCount;
        entityStyle = other.entityStyle;
        entityFollowed = other.entityFollowed;
        entityId = other.entityId;
        entityWord = other.entityWord;
        entityText = other.entityText;
        entityMark = other.entityMark;
        entityMarkJson = other.entityMarkJson;
        entityScheme = other.entityScheme;
        wapHeaders = other.wapHeaders;
        ignoreWebTransform = other.ignoreWebTransform;

        adModel = other.adModel;
        videoPlayInfo = other.videoPlayInfo;

        videoProportionArticle = other.videoProportionArticle;
        videoProportion = other.videoProportion;
        showPortraitArticle = other.showPortraitArticle;
        hashtag = other.hashtag;

        danmakuCount = other.danmakuCount;
        banDanmaku = other.banDanmaku;
    }

    /**
     * Reverses appendExtraData. Everything sits in one try, so a JSONException from the user_info
     * text or the hot_comments text stops all later fields. The entity_mark, comments and
     * video-detail parses have their own catches and do not stop the rest. Nothing happens when
     * extraData is null or empty.
     */
    public void parseExtraData() {
        if (!StringUtils.isEmpty(extraData)) {
            try {
                JSONObject ext = new JSONObject(extraData);
                videoId = ext.optString("video_id");
                videoDuration = ext.optInt("video_duration");
                // The click-track URLs are stored as one string and expanded again into a list by
                // AdModel.parseUrlList.
                adClickTrackUrl = ext.optString("ad_video_click_track_urls");
                adVideoClickTrackUrls = AdModel.parseUrlList(adClickTrackUrl);
                // impression_timestamp maps back to playCount, the field that setImpressionTime
                // sets.
                playCount = ext.optLong("impression_timestamp");
                mediaName = ext.optString("media_name");
                original = ext.optBoolean("is_original");
                reason = ext.optString("reason");
                userLike = ext.optBoolean("user_like");
                likeCount = ext.optInt("like_count");
                userInfoJson = ext.optString("user_info");
                gallaryImageCount = ext.optInt("gallary_image_count");
                gallaryFlag = ext.optInt("gallary_flag");
                if (!StringUtils.isEmpty(userInfoJson)) {
                    userInfo = PgcUser.extractFromMediaInfoJson(new JSONObject(userInfoJson));
                }
                this.entityStyle = ext.optInt("entity_style");
                this.entityId = ext.optLong("entity_id");
                this.entityWord = ext.optString("entity_word");
                this.entityText = ext.optString("entity_text");
                // optString gives "" for a missing key, so the length check skips the parse and
                // entityMark keeps its current value.
                this.entityMarkJson = ext.optString("entity_mark");
                if (entityMarkJson != null && entityMarkJson.length() > 0) {
                    try {
                        entityMark = parseEntityMarks(new JSONArray(entityMarkJson));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                this.entityFollowed = ext.optInt("entity_followed");
                this.entityScheme = ext.optString("entity_scheme");
                commentsJson = ext.optString("comments");
                if (!StringUtils.isEmpty(commentsJson)) {
                    try {
                        setComments(new JSONArray(commentsJson));
                    } catch (JSONException e) {
                        Logger.throwException(e);
                    }
                }
                videoDetailInfo = ext.optString("video_detail_info");
                if (!StringUtils.isEmpty(videoDetailInfo)) {
                    try {
                        parseVideoDetail(new JSONObject(videoDetailInfo));
                    } catch (JSONException e) {
                        Logger.throwException(e);
                    }
                }
                hotCommentsJson = ext.optString("hot_comments");
                if (!StringUtils.isEmpty(hotCommentsJson)) {
                    parseHotComments(new JSONArray(hotCommentsJson));
                }
                wapHeaders = ext.optJSONObject("wap_headers");
                // A missing value defaults to 1, so ignoreWebTransform stays true unless 0 or less
                // was stored.
                ignoreWebTransform = ext.optInt("ignore_web_transform", 1) > 0;

                videoProportionArticle = ext.optDouble("video_proportion_article", 0.0);
                videoProportion = ext.optDouble("video_proportion", 0.0);
                showPortraitArticle = ext.optBoolean("show_portrait_article", false);
                hashtag = Hashtag.fromJsonString(ext.optString("hashtag"));
                danmakuCount = ext.optInt("danmaku_count");
                banDanmaku = ext.optInt("ban_danmaku");
            } catch (JSONException e) {
                Logger.d("Article", "exception in parseExtraData : " + e.toString());
            }
        }
    }

    /**
     * Packs the fields that parseExtraData restores into extraData. org.json drops a key when it
     * is put with a null value, so null strings are simply left out. video_detail_info, the two
     * proportions, danmaku_count, hashtag and hot_comments are written only when non-empty or
     * positive, and their readers default to 0 or empty.
     */
    public void appendExtraData() {
        JSONObject ext = new JSONObject();
        try {
            ext.put("video_id", videoId);
            ext.put("video_duration", videoDuration);
            // Stores the single adClickTrackUrl string, not the list.
            ext.put("ad_video_click_track_urls", adClickTrackUrl);
            ext.put("impression_timestamp", playCount);
            ext.put("media_name", mediaName);
            ext.put("reason", reason);
            ext.put("user_like", userLike);
            ext.put("like_count", likeCount);
            ext.put("comments", commentsJson);
            ext.put("user_info", userInfoJson);
            ext.put("gallary_image_count", gallaryImageCount);
            ext.put("gallary_flag", gallaryFlag);
            if (!StringUtils.isEmpty(videoDetailInfo)) {
                ext.put("video_detail_info", videoDetailInfo);
            }
            ext.put("entity_style", this.entityStyle);
            ext.put("entity_id", this.entityId);
            ext.put("entity_word", this.entityWord);
            ext.put("entity_text", this.entityText);
            ext.put("entity_mark", this.entityMarkJson);
            ext.put("entity_followed", this.entityFollowed);
            ext.put("entity_scheme", this.entityScheme);
            ext.put("is_original", original);
            ext.put("wap_headers", wapHeaders);
            ext.put("ignore_web_transform", ignoreWebTransform ? 1 : 0);

            // Zero or negative proportions are omitted; parseExtraData restores 0.0 for them.
            if (videoProportionArticle > 0) {
                ext.put("video_proportion_article", videoProportionArticle);
            }
            if (danmakuCount > 0) {
                ext.put("danmaku_count", danmakuCount);
            }
            ext.put("ban_danmaku", banDanmaku);

            if (videoProportion > 0) {
                ext.put("video_proportion", videoProportion);
            }
            ext.put("show_portrait_article", showPortraitArticle);
            if (hashtag != null) {
                ext.put("hashtag", hashtag.toJson());
            }
            if (!StringUtils.isEmpty(hotCommentsJson)) {
                ext.put("hot_comments", hotCommentsJson);
            }
            // Assigned only after every put succeeds; on a JSONException the previous extraData is
            // kept.
            extraData = ext.toString();
        } catch (JSONException e) {
            Logger.d("Article", "exception in appendExtraData : " + e.toString());
        }
    }

    /**
     * Picks the first usable URL in order: middleImage, then the first image in imageList with a
     * non-empty URL, then largeImage. It can still return an empty value when none of them has a
     * URL.
     */
    public String getBestImageUrl() {
        String result = ImageInfo.getUrlFromImageInfo(middleImage, false); // 优先返回单图
        if (StringUtils.isEmpty(result) && imageList != null && imageList.size() > 0) { // 单图不能用再返回组图
            for (ImageInfo image : imageList) {
                result = ImageInfo.getUrlFromImageInfo(image, false);
                if (!StringUtils.isEmpty(result)) {
                    break;
                }
            }
        }
        if (StringUtils.isEmpty(result)) {  // 走到这步说明以上图片都不能用
            result = ImageInfo.getUrlFromImageInfo(largeImage, false);
        }
        return result;
    }

    /**
     * Zero or negative times are ignored, so an impression time once set is never cleared through
     * this method.
     */
    public void setImpressionTime(long playCount) {
        if (playCount > 0) {
            if (Logger.debug()) {
                Logger.d("Article",
                        "set impression : gid = " + groupId + ", iid = " + itemId + ", aggr_type = " + subType + ", title = " + title +
                                ", ts = " +
                                playCount);
            }
            this.playCount = playCount;
        }
    }

    @Deprecated
    public AdInfo adInfo;
    /**
     * Set by parseVideoDetail, with largeImage as the fallback, and shared by copyFrom.
     */
    public ImageInfo detailVideoImage;

    /**
     * True once either the show count or the impression time (playCount) is positive.
     */
    public boolean hasImpressionTime() {
        return showCount > 0 || playCount > 0;
    }

    public boolean hasRebackFlag() {
        return rebackFlag > 0;
    }

    public boolean isPlayableVideo() {
        // Only videoType 1, read from video_detail_info, counts as playable here; hasPlayableVideo
        // uses a different test.
        return this.videoType == 1;
    }

    public boolean isVideoPreloading() {
        return videoPreloadingFlag > 0;
    }

    /**
     * 当文章内容有更新的情况下，调用此方法更新
     *
     * @param json 文章json
     */
    @Override
    public void updateFromJson(final JSONObject json) {
        parseFromJson(json);
    }

    /**
     * Writes the flat form that fromJson reads back, with mapped key names: "item_id" holds
     * groupId and "group_item_id" holds itemId, and repin keys hold the video-like fields. Images
     * and comments are stored as raw JSON text. Returns null if any put throws.
     */
    public JSONObject toJsonObject() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            // The swap is matched in fromJson, which reads item_id as the group id, so a round
            // trip keeps the ids in place.
            obj.put("item_id", groupId);
            obj.put("key", buildKey());
            obj.put("group_item_id", itemId);
            obj.put("behot_time", behotTime);
            obj.put("aggr_type", subType);
            // behotTime is written twice, as behot_time and max_behot_time; fromJson reads only
            // behot_time.
            obj.put("max_behot_time", behotTime);
            obj.put("tag", tag);
            obj.put("level", position);
            obj.put("share_url", shareUrl);
            obj.put("digg_count", diggCount);
            obj.put("bury_count", buryCount);
            obj.put("repin_count", videoLikeCount);
            obj.put("comment_count", commentCount);
            obj.put("user_digg", userDigg);
            obj.put("user_bury", userBury);
            obj.put("user_repin", videoUserLike);
            obj.put("user_repin_time", videoUserLikeTime);
            obj.put("source", source);
            obj.put("title", title);
            obj.put("url", url);
            obj.put("city", city);
            obj.put("keywords", keywords);
            obj.put("publish_time", publishTime);
            obj.put("hot", hot);
            obj.put("has_image", hasImage);
            obj.put("has_video", hasVideo);
            obj.put("abstract", abstractText);
            // The raw image_list text is stored as a string value, not as a nested array.
            obj.put("image_list", imageListJson);
            obj.put("comment_json", commentJson);
            obj.put("large_image_json", largeImageJson);
            obj.put("middle_image_json", middleImageJson);
            obj.put("group_type", groupType);
            obj.put("subject_label", subjectLabel);
            obj.put("item_version", itemVersion);
            obj.put("subject_group_id", subjectGroupId);
            obj.put("article_type", articleType);
            obj.put("article_sub_type", articleSubType);
            obj.put("article_url", articleUrl);
            obj.put("article_alt_url", articleAltUrl);
            obj.put("display_url", displayUrl);
            obj.put("display_title", displayTitle);
            obj.put("preload_web", preloadWeb);
            obj.put("ban_comment", banComment);
            obj.put("natant_level", natantLevel);
            obj.put("group_flags", groupFlags);
            obj.put("tc_head_text", tcHeadText);
            obj.put("open_url", openUrl);
            // updateTime is stored as stats_timestamp and restored from it in fromJson.
            obj.put("stats_timestamp", updateTime);
            obj.put("video_id", videoId);
            obj.put("video_duration", videoDuration);
            obj.put("ad_video_click_track_urls", adClickTrackUrl);
            obj.put("impression_timestamp", playCount);
            obj.put("media_name", mediaName);
            obj.put("reason", reason);
            obj.put("user_like", userLike);
            obj.put("like_count", likeCount);
            obj.put("comments", commentsJson);
            obj.put("user_info", userInfoJson);
            obj.put("gallary_image_count", gallaryImageCount);
            obj.put("gallary_flag", gallaryFlag);
            if (!StringUtils.isEmpty(videoDetailInfo)) {
                obj.put("video_detail_info", videoDetailInfo);
            }
            obj.put("entity_style", this.entityStyle);
            obj.put("entity_id", this.entityId);
            obj.put("entity_word", this.entityWord);
            obj.put("entity_text", this.entityText);
            obj.put("entity_mark", this.entityMarkJson);
            obj.put("entity_followed", this.entityFollowed);
            obj.put("entity_scheme", this.entityScheme);
            obj.put("is_original", original);
            obj.put("wap_headers", wapHeaders);
            obj.put("ignore_web_transform", ignoreWebTransform ? 1 : 0);
            if (videoProportionArticle > 0) {
                obj.put("video_proportion_article", videoProportionArticle);
            }
            if (danmakuCount > 0) {
                obj.put("danmaku_count", danmakuCount);
            }
            obj.put("ban_danmaku", banDanmaku);

            if (videoProportion > 0) {
                obj.put("video_proportion", videoProportion);
            }
            obj.put("show_portrait_article", showPortraitArticle);
            if (hashtag != null) {
                obj.put("hashtag", hashtag.toJson());
            }
            if (!StringUtils.isEmpty(hotCommentsJson)) {
                obj.put("hot_comments", hotCommentsJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return obj;
    }


    /**
     * Rebuilds an article from toJsonObject's output. Only the raw JSON strings are restored, so
     * imageList, largeImage, middleImage, comment, comments, userInfo, entityMark, hotComments and
     * the video detail fields stay unset after this call. Missing string keys become null here
     * rather than "".
     */
    public static Article fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        // The group id comes from item_id and the item id from group_item_id, matching how
        // toJsonObject wrote them.
        long gid = JsonUtils.optLong(obj, "item_id", 0L);
        long iid = JsonUtils.optLong(obj, "group_item_id", 0L);
        int type = JsonUtils.optInt(obj, "aggr_type", 0);

        Article article = new Article(gid, iid, type);
        article.behotTime = JsonUtils.optLong(obj, "behot_time", 0L);
        article.tag = JsonUtils.optString(obj, "tag", null);
        article.position = JsonUtils.optInt(obj, "level", 0);
        article.shareUrl = JsonUtils.optString(obj, "share_url", null);
        article.diggCount = JsonUtils.optInt(obj, "digg_count", 0);
        article.buryCount = JsonUtils.optInt(obj, "bury_count", 0);
        article.videoLikeCount = JsonUtils.optInt(obj, "repin_count", 0);
        article.commentCount = JsonUtils.optInt(obj, "comment_count", 0);
        article.userDigg = JsonUtils.optBoolean(obj, "user_digg", false);
        article.userBury = JsonUtils.optBoolean(obj, "user_bury", false);
        article.videoUserLike = JsonUtils.optBoolean(obj, "user_repin", false);
        article.videoUserLikeTime = JsonUtils.optLong(obj, "user_repin_time", 0L);
        article.source = JsonUtils.optString(obj, "source", null);
        article.title = JsonUtils.optString(obj, "title", null);
        article.url = JsonUtils.optString(obj, "url", null);
        article.city = JsonUtils.optString(obj, "city", null);
        article.keywords = JsonUtils.optString(obj, "keywords", null);
        article.publishTime = JsonUtils.optLong(obj, "publish_time", 0L);
        article.hot = JsonUtils.optInt(obj, "hot", 0);
        article.hasImage = JsonUtils.optBoolean(obj, "has_image", false);
        article.hasVideo = JsonUtils.optBoolean(obj, "has_video", false);
        article.abstractText = JsonUtils.optString(obj, "abstract", null);
        article.imageListJson = JsonUtils.optString(obj, "image_list", null);
        article.commentJson = JsonUtils.optString(obj, "comment_json", null);
        article.largeImageJson = JsonUtils.optString(obj, "large_image_json", null);
        article.middleImageJson = JsonUtils.optString(obj, "middle_image_json", null);
        article.groupType = JsonUtils.optInt(obj, "group_type", 0);
        article.subjectLabel = JsonUtils.optString(obj, "subject_label", null);
        article.itemVersion = JsonUtils.optLong(obj, "item_version", 0L);
        article.subjectGroupId = JsonUtils.optLong(obj, "subject_group_id", 0L);
        article.articleType = JsonUtils.optInt(obj, "article_type", 0);
        article.articleSubType = JsonUtils.optInt(obj, "article_sub_type", 0);
        article.articleUrl = JsonUtils.optString(obj, "article_url", null);
        article.articleAltUrl = JsonUtils.optString(obj, "article_alt_url", null);
        article.displayUrl = JsonUtils.optString(obj, "display_url", null);
        article.displayTitle = JsonUtils.optString(obj, "display_title", null);
        article.preloadWeb = JsonUtils.optInt(obj, "preload_web", 0);
        article.banComment = JsonUtils.optBoolean(obj, "ban_comment", false);
        article.natantLevel = JsonUtils.optInt(obj, "natant_level", 0);
        article.groupFlags = JsonUtils.optInt(obj, "group_flags", 0);
        article.tcHeadText = JsonUtils.optString(obj, "tc_head_text", null);
        article.openUrl = JsonUtils.optString(obj, "open_url", null);
        article.updateTime = JsonUtils.optLong(obj, "stats_timestamp", 0L);
        article.videoId = JsonUtils.optString(obj, "video_id", null);
        article.videoDuration = JsonUtils.optInt(obj, "video_duration", 0);
        article.adClickTrackUrl = JsonUtils.optString(obj, "ad_video_click_track_urls", null);
        article.playCount = JsonUtils.optLong(obj, "impression_timestamp", 0L);
        article.mediaName = JsonUtils.optString(obj, "media_name", null);
        article.reason = JsonUtils.optString(obj, "reason", null);
        article.userLike = JsonUtils.optBoolean(obj, "user_like", false);
        article.likeCount = JsonUtils.optInt(obj, "like_count", 0);
        article.commentsJson = JsonUtils.optString(obj, "comments", null);
        article.userInfoJson = JsonUtils.optString(obj, "user_info", null);
        article.gallaryImageCount = JsonUtils.optInt(obj, "gallary_image_count", 0);
        article.gallaryFlag = JsonUtils.optInt(obj, "gallary_flag", 0);
        article.videoDetailInfo = JsonUtils.optString(obj, "video_detail_info", null);
        article.entityStyle = JsonUtils.optInt(obj, "entity_style", 0);
        article.entityId = JsonUtils.optLong(obj, "entity_id", 0L);
        article.entityWord = JsonUtils.optString(obj, "entity_word", null);
        article.entityText = JsonUtils.optString(obj, "entity_text", null);
        article.entityMarkJson = JsonUtils.optString(obj, "entity_mark", null);
        article.entityFollowed = JsonUtils.optInt(obj, "entity_followed", 0);
        article.entityScheme = JsonUtils.optString(obj, "entity_scheme", null);
        article.original = JsonUtils.optBoolean(obj, "is_original", false);
        if (obj.has("wap_headers")) {
            // The cast assumes an object value; any other type stored under wap_headers throws
            // ClassCastException.
            article.wapHeaders = (JSONObject) obj.opt("wap_headers");
        }
        // Only exactly 1, or a missing key, gives true here; parseExtraData treats any positive
        // value as true.
        article.ignoreWebTransform = JsonUtils.optInt(obj, "ignore_web_transform", 1) == 1;
        // The defaults of 0 restore the proportions that toJsonObject omits when they are not
        // positive.
        article.videoProportionArticle = obj.optDouble("video_proportion_article", 0.0);
        article.videoProportion = obj.optDouble("video_proportion", 0.0);
        article.showPortraitArticle = JsonUtils.optBoolean(obj, "show_portrait_article", false);
        if (obj.has("hashtag")) {
            // Read as a nested object through Hashtag.fromJson, whereas parseFromJson and
            // parseExtraData pass a string to Hashtag.fromJsonString.
            article.hashtag = Hashtag.fromJson((JSONObject) obj.opt("hashtag"));
        }
        // optInt defaults to 0 for a missing key, which matches the omission of danmaku_count when
        // it is not positive.
        article.danmakuCount = obj.optInt("danmaku_count");
        article.banDanmaku = obj.optInt("ban_danmaku");
        article.hotCommentsJson = JsonUtils.optString(obj, "hot_comments", null);
        return article;
    }

    /**
     * Not parsed or copied here.
     */
    public ExtraStats statsInfo;
    /** A local video (an upload in progress) shown as a cell before the server knows it. */
    public boolean isLocal;
    /** Set on an article rebuilt from a downloaded (offline) video record and played from its file. */
    public boolean offline;

    /**
     * Returns the offline flag as set by whoever rebuilt the article.
     */
    public boolean isOffline() {
        return offline;
    }

    /** No transcoded content is fetched for an article whose detail is turned off. */
    public boolean detailDisabled;
    /** On a pending upload's placeholder cell: the cell shows nothing. */
    public boolean verifyFlag;

    /** The download button ad that comes with the cell ("ad_button"). */
    public ButtonAd buttonAd;
    /**
     * Single click-track URL paired with adVideoClickTrackUrls; it is filled through
     * parseUrlListValue's output slot and stored in the extra-data and flat JSON forms.
     */
    public String adClickTrackUrl;
}
