/*
 * Turns one article-detail JSON response into public fields: counters, share and display strings,
 * links, the author, related videos, related news, labels, rewards and ads. parseJson stamps the
 * load time, walks ordered_info through parseOrderedInfo, builds relatedVideos as CellWrapper
 * cells, and then reads the remaining keys. parseOrderedInfo records each known section in
 * sections, in input order. parseAdInfo serves both the ordered_info ad section and the top-level
 * ad object; each call replaces ad, while the typed ad fields change only when a parsed ad passes
 * isValid. relatedVideos and filterWords are appended to and never cleared, so a second parseJson
 * on one instance repeats their entries.
 */
package com.ss.android.article.base.feature.detail.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.ad.model.AdModel;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.feature.feed.model.StringFlagPair;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.ArticleSummary;
import com.ss.android.article.base.feature.model.CellWrapper;
import com.ss.android.article.base.feature.model.FeedDownloadAd;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.model.VideoAppAd;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailInfo {
    public final long primaryId;
    public final long secondaryId;
    /**
     * Related-video cells in input order, filled by parseJson. The CellWrapper type is 0 for video
     * cards, 1 for video_subject or album cards, 3 for text-link ads and 2 for anything else.
     */
    public final List<CellWrapper> relatedVideos = new ArrayList<>();
    public int relatedVideoSection = 0;
    /**
     * A value of -1 after parsing means the key was absent or not a number, since parseJson reads
     * it with a -1 fallback. The same holds for buryCount, videoLikeCount, commentCount and
     * likeCount.
     */
    public int diggCount = -1;
    public int buryCount = -1;
    public boolean userDigg;
    public boolean userBury;
    public int videoLikeCount = -1;
    public int commentCount = -1;
    public boolean userLike = false;
    public int likeCount = -1;
    public String likeDesc = null;
    /**
     * Read from the same video_like_count key as videoLikeCount but with a fallback of 0, so a
     * missing key gives 0 here and -1 there.
     */
    public int videoLikeTotal = -1;
    public boolean videoUserLike = false;
    public String shareUrl = null;
    public String actionDesc = null;
    public String displayUrl = null;
    public String displayTitle = null;
    public boolean isActivity = false;
    /**
     * These ad fields, down to appAd, hold only ads that passed isValid in parseAdInfo, and
     * nothing in this class sets them back to null.
     */
    public TextLinkAd textLinkAd = null;
    public BannerAd bannerAd = null;
    public MixedAd mixedAd = null;
    public ImageAd imageAd = null;
    public TaobaoAd taobaoAd = null;
    public VideoAppAd appAd = null;
    /**
     * Stays empty unless the response has a link object.
     */
    public String linkUrl = "";
    public String linkText = "";
    public boolean hasForumLink = false;
    public String forumLinkUrl;
    public String forumLinkText;
    public PgcUser pgcUser;
    public String videoLabelHtml;
    public int videoWatchCount;
    public String logPb;
    public String source;
    public String playCountText;
    public boolean showFollow;
    public FeedDownloadAd adButton;
    public com.ss.android.article.base.feature.detail2.pgc.PgcCardInfo videoAlbum;

    public int flags;

    public String webviewTrackKey = null;

    /**
     * Wall-clock milliseconds when parseJson last began.
     */
    public long loadTime;

    public String context;
    public String script;
    public String content;

    public String landingPageUrl;

    public boolean isOriginal;
    /**
     * Parsed ordered_info sections keyed by name, in the order first seen. The values are an
     * AdContainer under ad, a LikeRewards under like_and_rewards, a List of LabelWord under labels
     * and a List of RelatedNewsItem under related_news. A repeated name replaces the value but
     * keeps its first position.
     */
    public LinkedHashMap<String, Object> sections = new LinkedHashMap<>();

    /**
     * Every ad object found in one ad block, whether or not it passed isValid.
     */
    public static class AdContainer {
        public TextLinkAd textLinkAd;
        public BannerAd bannerAd;
        public MixedAd mixedAd;
        public ImageAd imageAd;
        public TaobaoAd taobaoAd;
        public VideoAppAd appAd;
    }

    public static class LabelWord {
        public String word;
        public String link;
    }

    public static class RelatedNewsItem {
        public String title;
        public String openPageUrl;
        public String typeName;
        public String typeColor;
        public String typeColorNight;
        public long groupId;
        public long itemId;
        public int aggrType;
        public String imprId;
    }

    public static class LikeRewards {
        public int likeNum;
        public boolean userLike;
        public int rewardsNum;
        public String rewardsOpenUrl;
        public String rewardsListUrl;
        public List<Uri> rewardAvatars;
    }

    /**
     * title down to largeImage are read from the single related_video object, not from the
     * article's own keys.
     */
    public String title;

    public boolean showVideoIcon;

    public long groupId;
    public long itemId;
    public int aggrType;
    public String openPageUrl;
    public String outerSchema;
    public String sectionTitle;
    public ImageInfo largeImage;

    /**
     * Replaced by each parseAdInfo call, so it holds the latest ad block parsed.
     */
    public AdContainer ad;
    /**
     * Replaced, not appended to, each time a related_news section is parsed.
     */
    public List<RelatedNewsItem> relatedNews;
    private LikeRewards likeRewards;

    public boolean banComment = false;
    public boolean delete = false;

    /**
     * Article-level filter words, appended by parseJson; each related card's own filter words go
     * to that cell's attachments instead.
     */
    public List<StringFlagPair> filterWords = new ArrayList<>();

    public ArticleDetailInfo(long primaryId, long secondaryId) {
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
    }

    /**
     * json must be non-null: the first optString on it would throw NullPointerException, which the
     * catch does not handle. Only JSONException is caught. getJSONObject in the related-video loop
     * is one call that can throw it; when that happens parsing stops there, and every field read
     * later keeps its earlier value.
     */
    public void parseJson(JSONObject json, boolean skipAd) {
        try {
            loadTime = System.currentTimeMillis();
            webviewTrackKey = json.optString("webview_track_key");
            context = json.optString("context");
            landingPageUrl = json.optString("landing_page_url");
            script = json.optString("script");

            // Any value above 0 sets the flag, so 1 or 2 gives true, while 0, a negative value or
            // a missing key gives false. delete follows the same rule.
            banComment = json.optInt("ban_comment") > 0;

            delete = json.optInt("delete") > 0;
            isActivity = DetailEventUtils.optBoolean(json, "is_activity", false);
            flags = json.optInt("flags");

            // ordered_info is read before the top-level ad, so when both carry ads the top-level
            // one sets ad last. The ordered_info ad is parsed even when skipAd is true.
            parseOrderedInfo(json.optJSONArray("ordered_info"));

            JSONArray relatedVideoArray = json.optJSONArray("related_video_toutiao");
            if (relatedVideoArray != null) {
                int length = relatedVideoArray.length();
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws JSONException for an entry that is not an object. The
                    // outer catch then ends parseJson, so the fields read after this loop keep
                    // their previous values.
                    JSONObject obj = relatedVideoArray.getJSONObject(i);
                    // log_extra becomes the cell's category, and is empty when missing.
                    String category = obj.optString("log_extra", "");
                    String cardType = obj.optString("card_type");
                    if (StringUtils.equal(cardType, "video_subject")
                            || StringUtils.equal(cardType, "album")) {
                        CellWrapper cell = new CellWrapper(1);
                        cell.info = new ArticleSummary();
                        cell.info.fromJson(obj);
                        cell.category = category;
                        relatedVideos.add(cell);
                        continue;
                    } else if (StringUtils.equal(cardType, "ad_textlink")) {
                        // A text-link ad cell is built inside its own try, so a failing fill or
                        // bind leaves a partial cell for the check below instead of ending the
                        // whole parse.
                        CellWrapper cell = new CellWrapper(3);
                        cell.title = obj.optString("show_tag");
                        cell.category = category;
                        try {
                            cell.cellRef = new Article(0, 0, 0);
                            // Fill object's fields from a JSONObject
                            JsonUtils.fillObject(obj, cell.cellRef);
                            cell.ad = new AdModel();
                            cell.ad.bindFromJson(obj);
                        } catch (Exception exception) {
                        }
                        // skip the ad entry unless all of its display fields are present
                        if (cell.cellRef == null || cell.cellRef.middleImage == null
                                || TextUtils.isEmpty(cell.cellRef.source) || TextUtils
                                .isEmpty(cell.cellRef.title) || cell.ad == null
                                || cell.ad.adId <= 0 || TextUtils.isEmpty(cell.ad.webUrl)) {
                            continue;
                        }
                        relatedVideos.add(cell);
                        continue;
                    }
                    // Cards that are not subjects, albums or text-link ads need a positive
                    // group_id; for example, group_id 0 or a missing key skips the card.
                    long groupId = obj.optLong("group_id");
                    if (groupId <= 0) {
                        continue;
                    }
                    long itemId = obj.optLong("item_id");
                    int aggrType = obj.optInt("aggr_type");
                    CellWrapper cell;
                    // Example: card_type video gives CellWrapper(0); article, an empty string or
                    // any other value gives CellWrapper(2).
                    if (StringUtils.equal(cardType, "video")) {
                        cell = new CellWrapper(0);
                    } else {
                        cell = new CellWrapper(2);
                    }
                    if (cell == null) {
                        return;
                    }
                    cell.cellRef = new Article(groupId, itemId, aggrType);
                    // Filter words for this card go into the cell's attachments, each flag
                    // starting false.
                    JSONArray filterWordsArray = obj.optJSONArray("filter_words");
                    if (filterWordsArray != null && filterWordsArray.length() > 0) {
                        for (int n = 0; n < filterWordsArray.length(); n++) {
                            JSONObject tmp = filterWordsArray.optJSONObject(n);
                            if (tmp != null) {
                                String id = tmp.optString("id");
                                String name = tmp.optString("name");
                                cell.attachments.add(new StringFlagPair(id, name, false));
                            }
                        }
                    }
                    // Fill object's fields from a JSONObject
                    JsonUtils.fillObject(obj, cell.cellRef);
                    cell.title = obj.optString("show_tag");
                    cell.category = category;
                    relatedVideos.add(cell);
                }
            }
            // Defaults to 0 when missing.
            relatedVideoSection = json.optInt("related_video_section", 0);

            // Without a related_video object, title through largeImage keep their previous values.
            JSONObject rvjson = json.optJSONObject("related_video");
            if (rvjson != null) {
                openPageUrl = rvjson.optString("open_page_url");
                title = rvjson.optString("title");
                showVideoIcon = rvjson.optBoolean("show_video_icon");
                outerSchema = rvjson.optString("outer_schema");
                groupId = rvjson.optLong("group_id");
                itemId = rvjson.optLong("item_id");
                aggrType = rvjson.optInt("aggr_type");
                sectionTitle = rvjson.optString("section_title");

                JSONObject largeImageJson = rvjson.optJSONObject("large_image");
                if (largeImageJson != null) {
                    largeImage = ImageInfo.fromJson(largeImageJson, true);
                }
            }

            userDigg = DetailEventUtils.optBoolean(json, "user_digg", false);
            userBury = DetailEventUtils.optBoolean(json, "user_bury", false);
            // Digg wins over bury: if the response marks both, only userDigg stays true.
            if (userDigg) {
                userBury = false;
            }

            diggCount = json.optInt("digg_count", -1);
            buryCount = json.optInt("bury_count", -1);
            videoLikeCount = json.optInt("video_like_count", -1);
            commentCount = json.optInt("comment_count", -1);
            userLike = DetailEventUtils.optBoolean(json, "user_like", false);
            likeCount = json.optInt("like_count", -1);
            // These string fields fall back to null, not an empty string, when the key is missing.
            likeDesc = json.optString("like_desc", null);
            shareUrl = json.optString("share_url", null);

            displayUrl = json.optString("display_url", null);
            displayTitle = json.optString("display_title", null);
            actionDesc = json.optString("action_desc", null);

            JSONObject linkObj = json.optJSONObject("link");
            if (linkObj != null) {
                linkText = linkObj.optString("text");
                linkUrl = linkObj.optString("url");
            }

            JSONObject adJson = json.optJSONObject("ad");
            // skipAd suppresses only this top-level block; ad sections inside ordered_info were
            // already parsed above.
            if (!skipAd && adJson != null) {
                parseAdInfo(adJson);
            }

            JSONObject forumLinkObj = json.optJSONObject("forum_link");
            // A forum link needs both url and text non-empty. Otherwise hasForumLink is false, and
            // forumLinkText and forumLinkUrl keep whatever they held before.
            if (forumLinkObj == null) {
                hasForumLink = false;
            } else {
                String url = forumLinkObj.optString("url");
                String text = forumLinkObj.optString("text");
                if (StringUtils.isEmpty(url) || StringUtils.isEmpty(text)) {
                    hasForumLink = false;
                } else {
                    hasForumLink = true;
                    forumLinkText = text;
                    forumLinkUrl = url;
                }
            }

            // The object returned for media_info is handed to the user_info step, so both blocks
            // feed the same pgcUser.
            pgcUser = PgcUser.extractFromMediaInfoJson(json.optJSONObject("media_info"));
            PgcUser.extractFromUserInfoJson(json.optJSONObject("user_info"), pgcUser);

            videoLabelHtml = json.optString("video_label_html");
            videoWatchCount = json.optInt("video_watch_count");
            logPb = json.optString("log_pb", null);
            source = json.optString("source");
            playCountText = json.optString("play_count_text");
            showFollow = DetailEventUtils.optBoolean(json, "show_follow", false);

            // Example: video_user_like 1 gives true; 0, a negative value or a missing key
            // (fallback -1) gives false.
            videoUserLike = json.optInt("video_user_like", -1) > 0;
            videoLikeTotal = json.optInt("video_like_count", 0);

            JSONObject adButtonObj = json.optJSONObject("ad_button");
            // Reset to null when ad_button is absent, so a button from an earlier parse does not
            // survive.
            if (adButtonObj != null) {
                adButton = new FeedDownloadAd(1);
                adButton.parseJson(adButtonObj);
            } else {
                adButton = null;
            }

            videoAlbum = com.ss.android.article.base.feature.detail2.pgc.PgcCardInfo.parse(json.optJSONObject("video_album_profile"));

            // Entries that are not objects are skipped; a missing id or name becomes an empty
            // string.
            JSONArray filterWordsArray = json.optJSONArray("filter_words");
            if (filterWordsArray != null && filterWordsArray.length() > 0) {
                for (int n = 0; n < filterWordsArray.length(); n++) {
                    JSONObject tmp = filterWordsArray.optJSONObject(n);
                    if (tmp != null) {
                        String id = tmp.optString("id");
                        String name = tmp.optString("name");
                        filterWords.add(new StringFlagPair(id, name, false));
                    }
                }
            }

            isOriginal = DetailEventUtils.optBoolean(json, "is_original", false);
            content = json.optString("content");

        } catch (JSONException e) {
        }
    }

    /**
     * Handles four section names: ad, like_and_rewards, labels and related_news, each storing its
     * parsed value in sections. Other names, and entries whose data is missing or of the wrong
     * JSON type, add nothing.
     */
    private void parseOrderedInfo(JSONArray array) {
        if (array == null) {
            return;
        }
        int length = array.length();
        for (int i = 0; i < length; i++) {
            // A non-object entry gives null here and is skipped.
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // optString gives an empty string for a missing name, so the switch never sees null
            // and such entries match no case.
            String section = item.optString("name");
            switch (section) {
                case "ad":
                    JSONObject adObj = item.optJSONObject("data");
                    if (adObj != null) {
                        parseAdInfo(adObj);
                        // ad is the AdContainer that parseAdInfo has just built.
                        sections.put(section, ad);
                    }
                    break;

                case "like_and_rewards":
                    JSONObject rewardsObj = item.optJSONObject("data");
                    if (rewardsObj != null) {
                        LikeRewards like = new LikeRewards();
                        like.likeNum = rewardsObj.optInt("like_num");
                        // Any non-zero user_like counts as liked.
                        like.userLike = rewardsObj.optInt("user_like") != 0;
                        like.rewardsNum = rewardsObj.optInt("rewards_num");
                        like.rewardsOpenUrl = AdsAppBaseActivity.replaceLocalScheme(rewardsObj
                                .optString("rewards_open_url"));
                        like.rewardsListUrl = AdsAppBaseActivity.replaceLocalScheme(rewardsObj
                                .optString("rewards_list_url"));

                        // rewardAvatars is always a list, empty when rewards_list is missing.
                        like.rewardAvatars = new ArrayList<>();
                        JSONArray rewardsListArray = rewardsObj.optJSONArray("rewards_list");
                        if (rewardsListArray != null) {
                            int rewardsListLength = rewardsListArray.length();
                            for (int n = 0; n < rewardsListLength; n++) {
                                JSONObject avatarObj = rewardsListArray.optJSONObject(n);
                                if (avatarObj != null) {
                                    // A missing avatar_url gives a Uri of an empty string rather
                                    // than being skipped.
                                    like.rewardAvatars.add(Uri.parse(avatarObj.optString("avatar_url")));
                                }
                            }
                        }

                        sections.put(section, like);
                        // The same object is also kept in the private likeRewards field.
                        likeRewards = like;
                    }
                    break;

                case "labels":
                    JSONArray wordsArray = item.optJSONArray("data");
                    if (wordsArray != null) {
                        List<LabelWord> wordList = new ArrayList<>();
                        int wordsArrayLength = wordsArray.length();
                        for (int n = 0; n < wordsArrayLength; n++) {
                            JSONObject labelObj = wordsArray.optJSONObject(n);
                            // As above, a null label entry is skipped.
                            if (labelObj == null) {
                                continue;
                            }
                            LabelWord word = new LabelWord();
                            word.word = labelObj.optString("word");
                            word.link = AdsAppBaseActivity.replaceLocalScheme(labelObj.optString("link"));
                            wordList.add(word);
                        }
                        // Stored even when every label entry was skipped, giving an empty list.
                        sections.put(section, wordList);
                    }
                    break;

                case "related_news":
                    JSONArray newsItemArray = item.optJSONArray("data");
                    if (newsItemArray != null) {
                        // A later related_news section replaces both this list and its entry in
                        // sections.
                        relatedNews  = new ArrayList<>();
                        int itemLength = newsItemArray.length();
                        for (int k = 0; k < itemLength; k++) {
                            JSONObject obj = newsItemArray.optJSONObject(k);
                            if (obj != null) {
                                RelatedNewsItem tmp = new RelatedNewsItem();
                                tmp.title = obj.optString("title");
                                tmp.openPageUrl = AdsAppBaseActivity.replaceLocalScheme(obj.optString("open_page_url"));
                                tmp.typeName = obj.optString("type_name");
                                tmp.typeColor = obj.optString("type_color");
                                tmp.typeColorNight = obj.optString("type_color_night");
                                tmp.groupId = obj.optLong("group_id");
                                tmp.itemId = obj.optLong("item_id");
                                tmp.aggrType = obj.optInt("aggr_type");
                                tmp.imprId = obj.optString("impr_id");
                                relatedNews.add(tmp);
                            }
                        }
                        sections.put(section, relatedNews);
                    }
                    break;
            }
        }
    }

    /**
     * Builds a new AdContainer from the textlink, banner, image, taobaosdk, app and mixed objects.
     * Each object present is parsed into the container. Only those passing isValid are also copied
     * to the matching top-level field; a failing or absent one leaves that field as it was.
     */
    private void parseAdInfo(JSONObject adJson) {
        if (adJson == null) {
            return;
        }
        ad = new AdContainer();

        JSONObject textLinkJson = adJson.optJSONObject("textlink");
        if (textLinkJson != null) {
            ad.textLinkAd = new TextLinkAd();
            ad.textLinkAd.parseJson(textLinkJson);
            if (ad.textLinkAd.isValid()) {
                textLinkAd = ad.textLinkAd;
            }
        }
        JSONObject bannerJson = adJson.optJSONObject("banner");
        if (bannerJson != null) {
            ad.bannerAd = new BannerAd();
            ad.bannerAd.parseJson(bannerJson);
            if (ad.bannerAd.isValid()) {
                bannerAd = ad.bannerAd;
            }
        }
        JSONObject mediaJson = adJson.optJSONObject("image");
        if (mediaJson != null) {
            ad.imageAd = new ImageAd();
            ad.imageAd.parseJson(mediaJson);
            if (ad.imageAd.isValid()) {
                imageAd = ad.imageAd;
            }
        }
        JSONObject taobaoJson = adJson.optJSONObject("taobaosdk");
        // A taobaosdk ad is parsed only when AppData reports the Taobao SDK enabled; otherwise
        // ad.taobaoAd stays null.
        if (taobaoJson != null && AppData.getInstance().isTaobaoSdkEnabled()) {
            ad.taobaoAd = new TaobaoAd();
            ad.taobaoAd.parseJson(taobaoJson);
            if (ad.taobaoAd.isValid()) {
                taobaoAd = ad.taobaoAd;
            }
        }
        JSONObject appJson = adJson.optJSONObject("app");
        if (appJson != null) {
            ad.appAd = new VideoAppAd(1);
            ad.appAd.parseJson(appJson);
            if (ad.appAd.isValid()) {
                appAd = ad.appAd;
            }
        }
        JSONObject mixedJson = adJson.optJSONObject("mixed");
        if (mixedJson != null) {
            ad.mixedAd = new MixedAd();
            ad.mixedAd.parseJson(mixedJson);
            if (ad.mixedAd.isValid()) {
                mixedAd = ad.mixedAd;
            }
        }
    }


}
