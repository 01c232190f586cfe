/*
 * Holds the app's server endpoint addresses as static strings. Each one is built once, when the
 * class initializes, by passing a path to a builder inherited from ServerUrlConfig: most use
 * getIbUrl, a few account and follow actions use getSecurityUrl, and video search uses getIsubUrl.
 * Because the fields are static final, each keeps whatever the builder returned when ArticleUrls
 * was first loaded. The class also carries a mutable default page size, four fixed int patterns,
 * and buildAlbumUrl, which turns a server-given album path into a full address through the same
 * main-host builder.
 */
package com.ss.android.article.base.feature.app.constants;

import com.ss.android.newmedia.ServerUrlConfig;

public class ArticleUrls extends ServerUrlConfig {
    /**
     * This field is not final, so other code may reassign it at run time and every reader sees the
     * current value. The URL fields below cannot change that way.
     */
    public static int DEFAULT_PAGE_SIZE = 15;
    
    public static final int[] SPAN_PATTERN_A = new int[] {17, 15, 20, 24};
    
    public static final int[] SPAN_PATTERN_B = new int[] {15, 13, 15, 16};
    
    public static final int[] SPAN_PATTERN_C = new int[] {16, 12, 20, 25};
    
    public static final int[] SPAN_PATTERN_D = new int[] {12, 10, 14, 17};
    
    /**
     * Each path below is passed to getIbUrl exactly as written, including any version segment such
     * as v1 or v37. Editing a path therefore changes which server endpoint is requested.
     */
    public static final String SUBSCRIBED_CATEGORY_LIST = getIbUrl("/article/category/get_subscribed/v1/");
    
    public static final String CATEGORY_LIST_V1 = getIbUrl("/video_api/get_category/v1/");
    
    public static final String CATEGORY_LIST_V2 = getIbUrl("/video_api/get_category/v2/");
    
    /**
     * The numeric segments in this path are part of the endpoint text. No code in this class ties
     * them to DEFAULT_PAGE_SIZE, so changing the page size does not change this address.
     */
    public static final String ARTICLE_FULL = getIbUrl("/video/app/article/full/15/1/");
    
    public static final String VIDEO_STREAM = getIbUrl("/video/app/stream/v43/");
    
    /**
     * The stream of the "subv_hashtag" category, asked with the tag's id and type.
     */
    public static final String HASHTAG_STREAM_URL = getIbUrl("/video/app/stream/hashtag/");
    
    /**
     * List type 9, paged by behot time, newest first.
     */
    public static final String LIST_URL_TYPE_9 = getIbUrl("/video/app/user/list/");
    
    /**
     * List type 5, paged by offset.
     */
    public static final String OFFSET_LIST_URL = getIbUrl("/video/app/offset_list/");
    
    public static final String TAG_LIST = getIbUrl("/video/app/tag/list/");
    
    public static final String REFRESH_TIP = getIbUrl("/2/article/v37/refresh_tip/");
    
    public static final String ARTICLE_INFORMATION = getIbUrl("/video/app/article/information/v17/");
    
    public static final String ARTICLE_RELATED = getIbUrl("/video/app/article/related/v2/");
    
    public static final String SUBSCRIPTION_LIST = getIbUrl("/entry/subscription_list/v1/");
    
    public static final String PROFILE = getIbUrl("/entry/profile/v1/");
    
    public static final String ENTITY_LIKE = getIbUrl("/api/2/wap/entity_like/");
    
    public static final String MOVIE_VIDEO = getIbUrl("/vertical/movie/1/video/get_mov_video");
    
    public static final String ARTICLE_SEARCH = getIbUrl("/2/article/v37/search/");
    
    public static final String HOT_WORDS = getIbUrl("/2/article/hot_words/");
    
    public static final String ITEM_ACTION = getIbUrl("/2/article/item_action/");
    
    /**
     * Favorites, auth redirect and follow/unfollow go through getSecurityUrl, unlike the
     * neighbouring getIbUrl endpoints.
     */
    public static final String FAVORITES = getSecurityUrl("/2/data/v37/favorites/");
    
    public static final String SEARCH_SUGGEST = getIbUrl("/2/article/search_sug/");
    
    /**
     * Holds positional String.format placeholders: %1$s fills the from parameter and %2$s fills
     * keyword. Callers must format it with both arguments, in that order, before sending the
     * request.
     */
    public static final String VIDEO_SEARCH = getIsubUrl("/video/app/search/search/?from=%1$s&keyword=%2$s");
    
    public static final String SEARCH_SUGGEST_INITIAL_PAGE = getIbUrl("/search/suggest/wap/initial_page/");
    
    public static final String AUTH_REDIRECT = getSecurityUrl("/2/auth/redirect/");
    
    /**
     * Follow and unfollow are built with getSecurityUrl as a pair, while the follow, follower and
     * following lists further down are read through getIbUrl.
     */
    public static final String FOLLOW_USER = getSecurityUrl("/video/app/user/follow/");
    
    public static final String UNFOLLOW_USER = getSecurityUrl("/video/app/user/unfollow/");
    
    public static final String APP_ACTIVITY = getIbUrl("/service/1/app_activity/");
    
    public static final String DONGTAI_LIST = getIbUrl("/dongtai/list/v8/");
    
    public static final String DONGTAI_UPDATE = getIbUrl("/dongtai/update/v2/");
    
    public static final String DONGTAI_DETAIL_LIST = getIbUrl("/dongtai/detail_list/v4/");
    
    public static final String DONGTAI_DETAIL = getIbUrl("/dongtai/detail/v7/");
    
    public static final String MSG_LIST = getIbUrl("/video/app/msg/list/v2/");
    
    public static final String MSG_COUNTS = getIbUrl("/video/app/msg/counts/v2/");
    
    public static final String DONGTAI_MSG_UPDATE = getIbUrl("/dongtai/msg/update/");
    
    public static final String MSG_NOTIFICATIONS = getIbUrl("/video/app/msg/notifications/v2/");
    
    public static final String DONGTAI_NOTIFICATION_COUNT = getIbUrl("/dongtai/notification/count/");
    
    public static final String DONGTAI_DIGG_LIST = getIbUrl("/dongtai/digg/list/");
    
    public static final String DONGTAI_DIGG_ACTION = getIbUrl("/dongtai/digg/action/");
    
    public static final String DONGTAI_COMMENT_ACTION = getIbUrl("/dongtai/comment/action/");
    
    public static final String DONGTAI_COMMENT_LIST = getIbUrl("/dongtai/comment/list/v3/");
    
    public static final String DONGTAI_COMMENT_DIGG = getIbUrl("/dongtai/comment/digg/");
    
    public static final String DONGTAI_PUBLISH = getIbUrl("/dongtai/publish/");
    
    public static final String DONGTAI_FORWARD = getIbUrl("/dongtai/forward/");
    
    public static final String DONGTAI_DELETE = getIbUrl("/dongtai/delete/");
    
    public static final String DONGTAI_COMMENT_DELETE = getIbUrl("/dongtai/comment/delete/");
    
    public static final String DONGTAI_GROUP_COMMENT_DELETE = getIbUrl("/dongtai/group_comment/delete/");
    
    public static final String HINT_OPEN_PUSH_SETTINGS = getIbUrl("/hint_info/open_push_settings/v1/");
    
    public static final String FEEDBACK_LIST = getIbUrl("/feedback/wap_list_feedback/");
    
    public static final String CONCERN_FOLLOW_LIST = getIbUrl("/concern/v2/follow/list/");
    
    public static final String WATCH_HISTORY = getIbUrl("/video/app/user/watch_history/");
    
    public static final String DEL_WATCH_HISTORY = getIbUrl("/video/app/user/del_watch_history/");
    
    public static final String ADD_HISTORY = getIbUrl("/vapp/action/addhistory/v1/");
    
    public static final String LIKE_LIST = getIbUrl("/video/app/user/like_list/");
    
    public static final String USER_HOME = getIbUrl("/video/app/user/home/v3/");
    
    public static final String USER_VIDEO_LIST = getIbUrl("/video/app/user/videolist/v2/");
    
    public static final String APP_SETTINGS = getIbUrl("/vapp/settings/v1/");
    
    public static final String FOLLOW_LIST = getIbUrl("/video/app/user/followlist/v2/");
    
    public static final String FOLLOW_RECOMMEND = getIbUrl("/video/app/user/followrecommend/v2/");
    
    public static final String FOLLOWERS = getIbUrl("/video/app/user/followers/");
    
    public static final String FOLLOWING = getIbUrl("/video/app/user/following/");
    
    public static final String DISCOVERY_HOT_WORDS = getIbUrl("/video/app/discovery/hot_words/");
    
    public static final String DISCOVERY_LIVE_LIST = getIbUrl("/video/app/discovery/live_list/");
    
    public static final String VIDEO_URLS = getIbUrl("/video/urls/");
    
    public static final String VIDEO_PLAY = getIbUrl("/video/play/");
    
    public static final String LOCAL_PUSH = getIbUrl("/video/app/push/local/");
    
    public static final String DANMAKU_LIST = getIbUrl("/vapp/danmaku/list/v1/");
    
    public static final String DANMAKU_SEND = getIbUrl("/vapp/danmaku/send/v1/");
    
    public static final String DANMAKU_ACTION = getIbUrl("/vapp/danmaku/action/v1/");
    
    /**
     * Ends with an open target= query parameter, so the caller appends the address to be shortened
     * directly after this string.
     */
    public static final String SHORTEN_URL = getIbUrl("/shorten/?target=");

    /**
     * An album's list as the server names it: a full URL is kept, a path goes to the main host.
     */
    public static String buildAlbumUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // A leading slash is added if it is missing before the path goes to getIbUrl, so "album/7"
        // and "/album/7" both become getIbUrl("/album/7").
        return getIbUrl(url.startsWith("/") ? url : "/" + url);
    }
}
