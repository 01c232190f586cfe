/*
 * Holds one entry of a feed list, which can be an article, an app ad, a panel or a local upload,
 * together with its display flags, ad tracking data and a JSON string, jsonData, that the extract
 * helpers keep growing through appendExtraData so the cell can be stored and later rebuilt.
 * Network parsing goes through extractArticle or extractCellData with fromNet true, and stored
 * rows come back through extractCellData with fromNet false and through extractOtherFromDb for app
 * ads and panels. Each extract helper sets a field and writes the same value back into jsonData.
 * updateItemRefFields moves freshly parsed values into an existing instance, whose identity for
 * equals and hashCode comes from cellType and key. The show and style helpers read cellFlag bits
 * and videoStyle to decide what the view renders.
 */
package com.ss.android.article.base.feature.model;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.alvabex.storage.database.DBData;
import com.ss.android.ad.model.AdModel;
import com.ss.android.article.base.feature.feedlist.CellUtils;
import com.ss.android.article.base.feature.feed.model.FeedPanel;
import com.ss.android.article.base.feature.feed.model.StringFlagPair;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.upload.model.ExtraStats;
import com.ss.android.common.ui.view.recyclerview.MultiTypeAdapter;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.model.FeedItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DBData
public class CellRef implements MultiTypeAdapter.DataTyped
{
  /**
   * Values of videoStyle read from "video_style". When the key is absent, extractVideoStyle stores
   * -1, which matches none of these values, so isListPlayStyle and isNewVideoStyle both return
   * false.
   */
  @Deprecated
  public static final int VIDEO_STYLE_LIVE_LIST_FOLLOW = 11;
  public static final int VIDEO_STYLE_LARGE_IMAGE_LIST_FOLLOW = 10;
  public static final int VIDEO_STYLE_AUTHOR_WITHOUT_DIGG = 8;
  public static final int VIDEO_STYLE_SWITCH_INFOS = 9;
  public static final int VIDEO_STYLE_AUTHOR_WITH_DIGG = 7;
  public static final int VIDEO_STYLE_LARGE_IMAGE_LIST_PLAY_SIX = 6;
  public static final int VIDEO_STYLE_LARGE_IMAGE_LIST_PLAY_MORE_COMMENTS = 5;
  public static final int VIDEO_STYLE_LARGE_IMAGE_LIST_PLAY_TITLE_IN_NO_DIGG = 4;
  public static final int VIDEO_STYLE_LARGE_IMAGE_LIST_PLAY_TITLE_IN = 3;
  public static final int VIDEO_STYLE_LARGE_IMAGE_LIST_PLAY_TITLE_ABOVE = 2;
  public static final int VIDEO_STYLE_SMALL_IMAGE = 0;
  private static final String TAG = "CellRef";
  public static final String KEY_GALLARY_STYLE = "gallary_style";
  public static final String INFO_DESC = "info_desc";
  public static final String READ_TIME_STAMP = "read_time_stamp";
  public static final int GALLARY_STYLE_NORMAL = 0;
  public static final int GALLARY_STYLE_TITLE_TOP = 1;
  /**
   * Values of cellType. getId, getAdId, getCellIdInDb and getItemActionV3Type branch on the
   * non-negative ones. The negative ones mark cells built locally, such as the upload cell from
   * extractVideoUploadEvent.
   */
  public static final int TYPE_LOCAL_UGC = -3;
  public static final int TYPE_SECTION = -4;
  public static final int TYPE_APPAD = 10;
  public static final int TYPE_ARTICLE = 0;
  public static final int TYPE_PANEL = 25;
  /**
   * 267 is 256 + 8 + 2 + 1, so a default cell shows the digg count, source, time and comment
   * count. Bit 4 is not set, so showRecommendReason is false under the default flag.
   */
  public static final int DEFAULT_INFO_FLAG = 267;
  public static final String CELL_FALG = "cell_flag";
  public static final int TYPE_LAST_READ_NOTIFY_VIEW = -1;
  /**
   * Bits of cellFlag, each tested as (cellFlag & FLAG) > 0. Several show helpers also return false
   * whenever showRecommendReason is true.
   */
  public static final int FLAG_SHOW_INFO_MOREACTION = 8192;
  public static final int FLAG_SHOW_ABSTRACT = 1024;
  public static final int FLAG_VIDEO_AUTO_PLAY_IN_FEED = 512;
  public static final int FLAG_VIDEO_PLAY_IN_DETAIL = 64;
  public static final int FLAG_RIGHT_IN_CARD_VIDEO_STYLE = 16;
  public static final int FLAG_SHOW_SOURCE_PGC_HEAD = 32;
  public static final int FLAG_SHOW_SOURCE = 8;
  public static final int FLAG_SHOW_TIME = 2;
  public static final int FLAG_SHOW_COMMENT_COUNT = 1;
  public static final int FLAG_SHOW_RECOMMEND_REASON = 4;
  public static final int FLAG_SHOW_DIGG = 256;
  public static final int FLAG_SOURCE_UP = 128;
  /**
   * Scanned linearly by isSupportDislikeType, so the order of its entries does not matter.
   */
  public static int[] sDislikeTypeArray = { 0, 10, 25 };
  /**
   * Must stay sorted ascending because isOtherPersistentType searches it with Arrays.binarySearch.
   * An unsorted entry could be reported missing.
   */
  public static int[] sOtherPersistentTypeArray = { 10, 25 };
  /**
   * Evaluated once at class load, after the array above is set, giving "10,25". If this line were
   * moved above the array it would see null and yield "", and it does not change if the array is
   * edited later.
   */
  public static String sOtherPersistentTypeStr = getOtherPersistentTypeStr(CellRef.sOtherPersistentTypeArray);

  public ActionAd actionAd;
  public String actionExtra;
  /**
   * Set to 3 when an app ad or action ad is embedded in an article. showRecommendReason only
   * allows a reason on an ad cell while this is 0.
   */
  public int adType;
  public String adLabel;
  /**
   * Bit mask: isHot tests bit 1 and isRecommend tests bit 2, so tip 3 is both.
   */
  public int tip;
  public long adId;
  public int cellType;
  public String logExtra;
  public String adTrackUrlStr;
  public String adClickTrackUrlStr;
  public Article article;
  public int cellFlag;
  public String category;
  public String descInfo;
  public String sourceAvatar;
  public String sourceOpenUrl;
  public ImageInfo sourceIcon;
  public ImageInfo sourceIconNight;
  public boolean mIsPgcSubscribed;
  public int cardStyle;
  public VideoAppAd appAdv18;
  public long mediaId;
  /**
   * Ad expiry bookkeeping in seconds, filled by extractFilterWords and evaluated by ensureAdExpire
   * and disableAdExprie.
   */
  public long ad_expire_s = 0L;
  public long ad_fetch_time_s = 0L;
  public boolean ad_has_expire = false;
  public long id;
  public long detailCount;
  public long behotTime;
  public long repinTime;
  public boolean dislike = false;
  public boolean showMore = false;
  public String footerUrl = "";
  public String footerText = "";
  /**
   * Final, so extractFilterWords clears and refills this list in place rather than replacing it.
   */
  public final List<StringFlagPair> filterWords =  new ArrayList();
  public boolean mIsInsertedByPlay = false;
  public long cursor;
  public boolean clickable;
  public int mRealPosition;
  public boolean showDislike = false;                     //是否显示dislike
  /**
   * -1 means no video style was supplied. See extractVideoStyle.
   */
  public int videoStyle = -1;
  /**
   * Serialized JSON object that appendExtraData rewrites on every call. extractPanel and the
   * standalone app ad path replace it with the raw source JSON.
   */
  public String jsonData;
  public int[] titleMarks;
  public int[] abstractMarks;
  /**
   * Identity string for the cell. Articles use "groupId-category", so group 123 in "news" gives
   * "123-news". Panels use "id-category", standalone app ads use the ad id, and uploads use the
   * current milliseconds. It drives equals, hashCode and, for persistent non-article types,
   * getCellIdInDb.
   */
  public String key;
  public String title;
  public int stickStyle;
  public String stickLabel;
  public int gallaryStyle; //图文list 样式，描述图文list是显示大图还是标题显示在图片上
  public FeedPanel panel;
  /**
   * Remains -1 until extractAppAd accepts an ad and copies its display type here.
   */
  public int displayType = -1;
  public boolean is_stick;
  public long readTimeStamp; //开始阅读的时间戳
  public boolean isLastReadTooEarly;
  public long lastReadTime;
  public List<String> adTrackUrl;
  public List<String> adClickTrackUrl;
  public List<String> statUrlList;
  public String label;                    //是一个UI展示字
  public int labelStyle;

  public boolean hideBottomDivider;
  public boolean hideTopDivider;
  public int mSourceIconStyle;

  public boolean isReusedItemView = false;

  /**
   * Weak, transient links between a cell and a related cell. getRealDisplayRef follows
   * mRelatedRef, and clearRelated drops the links on both sides.
   */
  public transient WeakReference<CellRef> mRelatedRef;
  public transient WeakReference<CellRef> mRootRef;

  /**兄弟节点*/
  public CellRef mBrotherCellRef;

  public String mSource;
  public String mSourceDesc;
  public String mSourceDescOpenUrl;
  public String mRecommendReason;
  public String mRecommendUrl;

  /**
   * Article cells map to 3 when they carry a positive adId and to 1 otherwise. Panels map to 7 and
   * app ads to 3. Any other type, for example the upload type -3, keeps the initial 1.
   */
  public int getItemActionV3Type() {
    int type = 1;
    switch (this.cellType) {
      case TYPE_ARTICLE:
        type = adId > 0 ? 3 : 1;
        break;
      case TYPE_PANEL:
        type = 7;
        break;
      case TYPE_APPAD:
        type = 3;
        break;
    }
    return type;
  }

  /**
   * key and category start as "", not null, so two fresh cells of the same type compare equal
   * until a key is assigned. gallaryStyle and videoStyle start at their no-style values.
   */
  public CellRef(int type) {
    this.cellFlag = DEFAULT_INFO_FLAG;
    this.displayType = -1;

    this.ad_expire_s = 0L;
    this.ad_fetch_time_s = 0L;
    this.ad_has_expire = false;

    this.dislike = false;
    this.showMore = false;
    this.footerUrl = "";
    this.footerText = "";
    this.mIsInsertedByPlay = false;

    this.videoStyle = -1;
    this.gallaryStyle = 0;
    this.cellType = type;
    this.key = "";
    this.article = null;
    this.category = "";
  }

  public CellRef(int type, String category, long behotTime) {
    this(type);
    this.category = category;
    this.behotTime = behotTime;
  }

  /**
   * Repeats the defaults of the int constructor instead of delegating, because cellType is fixed
   * to TYPE_ARTICLE here. article must be non-null, since its fields are read directly.
   */
  public CellRef(String category, long behotTime, Article article)
  {

    this.cellType = TYPE_ARTICLE;

    this.cellFlag = DEFAULT_INFO_FLAG;
    this.displayType = -1;

    this.ad_expire_s = 0L;
    this.ad_fetch_time_s = 0L;
    this.ad_has_expire = false;

    this.dislike = false;
    this.showMore = false;
    this.footerUrl = "";
    this.footerText = "";
    this.mIsInsertedByPlay = false;

    this.videoStyle = -1;
    this.category = category;
    this.behotTime = behotTime;
    this.repinTime = article.videoUserLikeTime;
    this.key = (article.groupId + "-" + category);
    this.article = article;
    // Without adInfo the ad fields keep their defaults of 0 and null, so getAdId reports 0 and the
    // cell is treated as a plain article.
    Article.AdInfo adInfo = article.adInfo;
    if (adInfo != null) {
      this.tip = adInfo.tip;
      this.adId = adInfo.adId;
      this.adLabel = adInfo.adLabel;
      this.adTrackUrl = adInfo.trackUrls;
      this.adTrackUrlStr = adInfo.trackUrl;
      this.adClickTrackUrl = adInfo.clickTrackUrls;
      this.adClickTrackUrlStr = adInfo.clickTrackUrl;
      this.titleMarks = adInfo.titleHighlight;
      this.abstractMarks =adInfo.abstractHighlight;
      this.detailCount = adInfo.goDetailCount;
      this.label = adInfo.label;
      this.labelStyle = adInfo.labelStyle;
    }
  }

  // 将新的数据字段合并到老的cellRef中
  public static void updateItemRefFields(CellRef cellRef, CellRef newCellRef)
  {
    // A cell merged into itself, or a missing side, leaves everything unchanged.
    if ((cellRef == newCellRef) || (cellRef == null) || (newCellRef == null)) {
      return;
    }
    // Copies display and ad fields only. cellType, key, category, article, filterWords,
    // showDislike and the ad expiry fields stay as they were on the old cell, so its identity and
    // position in collections are kept. A newly added field must be copied here for a refresh to
    // reach it.
    cellRef.behotTime = newCellRef.behotTime;
    cellRef.tip=newCellRef.tip;
    cellRef.adId=newCellRef.adId;
    cellRef.adLabel=newCellRef.adLabel;
    cellRef.adTrackUrl=newCellRef.adTrackUrl;
    cellRef.adTrackUrlStr=newCellRef.adTrackUrlStr;
    cellRef.adClickTrackUrl=newCellRef.adClickTrackUrl;
    cellRef.adClickTrackUrlStr=newCellRef.adClickTrackUrlStr;
    cellRef.titleMarks=newCellRef.titleMarks;
    cellRef.abstractMarks=newCellRef.abstractMarks;
    cellRef.detailCount = newCellRef.detailCount;
    cellRef.label =  newCellRef.label;
    cellRef.labelStyle = newCellRef.labelStyle;
    cellRef.logExtra=newCellRef.logExtra;
    cellRef.actionExtra=newCellRef.actionExtra;
    cellRef.adType = newCellRef.adType;
    cellRef.actionAd = newCellRef.actionAd;
    cellRef.jsonData = newCellRef.jsonData;
    cellRef.panel = newCellRef.panel;
    cellRef.videoStyle = newCellRef.videoStyle;
    cellRef.cellFlag = newCellRef.cellFlag;
    /// -- 楼层推荐 start --///
    cellRef.sourceIcon = newCellRef.sourceIcon;;
    cellRef.sourceIconNight = newCellRef.sourceIconNight;
    /// <-- 楼层推荐 end -- ///
    cellRef.is_stick = newCellRef.is_stick;

    cellRef.cardStyle = newCellRef.cardStyle;
    cellRef.mediaId = newCellRef.mediaId;
    cellRef.stickLabel = newCellRef.stickLabel;
    cellRef.stickStyle = newCellRef.stickStyle;
    cellRef.gallaryStyle = newCellRef.gallaryStyle;
    cellRef.statUrlList = newCellRef.statUrlList;
    cellRef.sourceAvatar = newCellRef.sourceAvatar;
    cellRef.sourceOpenUrl = newCellRef.sourceOpenUrl;
    cellRef.mRecommendReason = newCellRef.mRecommendReason;
    cellRef.mRecommendUrl = newCellRef.mRecommendUrl;
    cellRef.mSource = newCellRef.mSource;
    cellRef.mSourceDesc = newCellRef.mSourceDesc;
    cellRef.mSourceDescOpenUrl = newCellRef.mSourceDescOpenUrl;
    cellRef.mSourceIconStyle = newCellRef.mSourceIconStyle;
  }

  /**
   * Returns null when there is no stats object or it has no data. Otherwise builds a local upload
   * cell around an article with ids -1.
   */
  public static CellRef extractVideoUploadEvent(ExtraStats extraStats) {
    CellRef ref = null;
    if ((extraStats != null) && (extraStats.data != null)) {
      ref = new CellRef(TYPE_LOCAL_UGC);
      ref.article = new Article(-1L, -1L, -1);
      ref.article.isLocal  = true;
      ref.article.statsInfo = extraStats;
      // The millisecond clock gives each upload cell its own key, so two calls in the same
      // millisecond would produce equal cells.
      ref.key = String.valueOf(System.currentTimeMillis());
    }

    return ref;
  }

  /**
   * Only article cells expose their article, which may still be null. Every other type returns
   * null.
   */
  public FeedItem getSpipeItem()
  {
    FeedItem item = null;
    switch (this.cellType) {
      case TYPE_ARTICLE:
        item = article;
        break;
      default:
        break;
    }
    return item;
  }

  /**
   * Accepts only article cells. The cell-level extractors run first and fill jsonData, then the
   * parsed article and its ad info are attached. An embedded ad, given as a JSON string under
   * "ad_data", is decoded last.
   */
  public static boolean extractArticle(CellRef cellRef, JSONObject jsonData)
  {
    boolean success = false;
    if ((cellRef != null) && (jsonData != null) && (cellRef.cellType == TYPE_ARTICLE))
    {
      try {
        // A null parse result returns false before any field of the cell has been touched.
        Article article = JsonUtils.parseObject(jsonData, Article.class);
        if (article == null) {
          return false;
        }

        extractSourceIcon(cellRef, jsonData, true);
        extractSourceOpenUrl(cellRef, jsonData);
        extractSourceAvatar(cellRef, jsonData);
        extractFilterWords(cellRef, jsonData, true);
        extractIsStick(cellRef, jsonData);
        extractVideoStyle(cellRef, jsonData);
        extractStickStyle(cellRef, jsonData);
        extractStickLabel(cellRef, jsonData);
        extractGallaryDisplayStyle(cellRef, jsonData);
        extractTip(cellRef, jsonData);
        extractCommonParams(cellRef, jsonData);

        cellRef.article = article;
        // Uses the category already on the cell, so the category must be set before this runs.
        cellRef.key = (article.groupId + "-" + cellRef.category);

        cellRef.repinTime = article.videoUserLikeTime;

        Article.AdInfo adInfo = article.adInfo;
        if (adInfo != null) {
          cellRef.tip = adInfo.tip;
          cellRef.adId = adInfo.adId;
          cellRef.adLabel = adInfo.adLabel;
          cellRef.adTrackUrl = adInfo.trackUrls;
          cellRef.adTrackUrlStr = adInfo.trackUrl;
          cellRef.adClickTrackUrl = adInfo.clickTrackUrls;
          cellRef.adClickTrackUrlStr = adInfo.clickTrackUrl;
          cellRef.titleMarks = adInfo.titleHighlight;
          cellRef.abstractMarks=adInfo.abstractHighlight;
          cellRef.detailCount = adInfo.goDetailCount;
          cellRef.label = adInfo.label;
          cellRef.labelStyle = adInfo.labelStyle;
        }

        // If "ad_data" is not valid JSON, the JSONException is caught below and false is returned,
        // while the fields set above remain on the cell.
        String adData = jsonData.optString("ad_data");
        if (!StringUtils.isEmpty(adData)) {
          extractAd(cellRef, new JSONObject(adData), true);
        }

        // Runs after the embedded ad, which may already have set cellFlag from the ad JSON. A
        // "cell_flag" in the cell JSON itself therefore overrides that value.
        extractInfoVisible(cellRef, jsonData, true);
        extractLogExtra(cellRef, jsonData);
        extractActionErtra(cellRef, jsonData);
        extractDescInfo(cellRef, jsonData);
        success = true;
      } catch (JSONException e) {
        Logger.e(TAG, "exception in extractArticle : " + e.toString());
      }
    }

    return success;
  }

  /**
   * Only panel cells are accepted. A missing or non-positive "id" (optLong returns 0) rejects the
   * panel after ref.id has already been overwritten.
   */
  public static boolean extractPanel(CellRef ref, JSONObject data) {
    if ((ref == null) || (data == null) || (!ref.isPanel())) {
      return false;
    }
    ref.id = (data.optLong("id"));
    if (ref.id <= 0L) {
      return false;
    }

    ref.key = (ref.id + "-" + ref.category);

    ref.behotTime = (data.optLong("behot_time"));

    FeedPanel panel;
    extractStickStyle(ref, data);
    extractStickLabel(ref, data);

    // Replaces jsonData with the raw panel JSON, dropping anything appended earlier, including by
    // the two stick calls. Those keys survive only because they come from this same object.
    ref.jsonData = data.toString();

    panel = new FeedPanel();
    panel.parseFields(data);
    // An invalid panel returns false, but id, key, behotTime and jsonData keep the new values set
    // above.
    if (!panel.isValid()) {
      return false;
    }

    ref.panel = panel;
    return true;
  }

  /**
   * Sets descInfo only for a non-empty "info_desc" and returns true for any non-null input. In
   * extractCellData, extractDescInfo runs later and can overwrite the value with an empty string.
   */
  private static boolean extractTopicInfo(CellRef cellRef, JSONObject jsonData) {
    boolean success = false;
    if ((cellRef != null) && (jsonData != null)) {
      if (jsonData.has("info_desc")) {
        String desc = jsonData.optString("info_desc");
        if (!StringUtils.isEmpty(desc)) {
          cellRef.descInfo = desc;
          appendExtraData(cellRef, "info_desc", desc);
        }
      }
      success = true;
    }
    return success;
  }

  /**
   * Acts only when "cell_flag" is present, so an absent key keeps the current cellFlag. optInt
   * falls back to 267 when the value is not a number.
   */
  private static void extractInfoVisible(CellRef ref, JSONObject jsonData, boolean append2Data) {
    if ((ref == null) || (jsonData == null)) {
      return;
    }

    if (jsonData.has(CELL_FALG)) {
      // in dev mode or debug builds a locally configured flag overrides the server's one
      if (((DeviceUtils.isLocalTestChannel()) || (Logger.debug())) && (AppData.getInstance().appFlag > 0))
        ref.cellFlag = AppData.getInstance().appFlag;
      else
        ref.cellFlag = jsonData.optInt(CELL_FALG, DEFAULT_INFO_FLAG);
      // extractCellData passes fromNet here, so a flag re-read from stored data is not written
      // back, since it is already in the stored JSON.
      if (append2Data)
        appendExtraData(ref, CELL_FALG, ref.cellFlag);
    }
  }

  /**
   * Both icons are cleared first, so a missing key leaves that icon null. On a JSONException the
   * method returns false, possibly with only the day icon set.
   */
  private static boolean extractSourceIcon(CellRef cellRef, JSONObject jsonData, boolean fromNet) {
    boolean success = false;
    if ((cellRef != null) && (jsonData != null)) {
      cellRef.sourceIcon = null;
      cellRef.sourceIconNight = null;
      try {
        if (jsonData.has("source_icon")) {
          // Network JSON nests the icon as an object. Stored JSON holds it as a string, because
          // appendExtraData wrote source_icon.toString(), so that string is parsed again.
          JSONObject source_icon = fromNet ?
              jsonData.getJSONObject("source_icon") : new JSONObject(jsonData.optString("source_icon"));
          cellRef.sourceIcon = ImageInfo.fromJson(source_icon, false);
          appendExtraData(cellRef, "source_icon", source_icon.toString());
        }
        if (jsonData.has("source_icon_night")) {
          JSONObject source_icon_night = fromNet ?
              jsonData.getJSONObject("source_icon_night") : new JSONObject(jsonData.optString("source_icon_night"));
          cellRef.sourceIconNight = ImageInfo.fromJson(source_icon_night, false);
          appendExtraData(cellRef, "source_icon_night", source_icon_night.toString());
        }

        success = true;
      }
      catch (JSONException e)
      {
        Logger.e(TAG, "exception in extractSourceIcon : " + e.toString());
      }
    }
    return success;
  }

  /**
   * Present keys are read and written back into jsonData. Absent keys reset the field to its
   * default. The stick, gallery and is_stick helpers below follow the same rule.
   */
  private static boolean extractVideoStyle(CellRef cellRef, JSONObject jsonData){
    boolean success = false;
    if ((cellRef != null) && (jsonData != null)) {
      if (jsonData.has("video_style")) {
        cellRef.videoStyle = jsonData.optInt("video_style");
        appendExtraData(cellRef, "video_style", cellRef.videoStyle);
      } else {
        cellRef.videoStyle = -1;
      }
      success = true;
    }
    return success;
  }

  private static boolean extractStickStyle(CellRef cellRef, JSONObject jsonData) {
    boolean success = false;
    if ((cellRef != null) && (jsonData != null)) {
      if (jsonData.has("stick_style")) {
        cellRef.stickStyle = jsonData.optInt("stick_style");
        appendExtraData(cellRef, "stick_style", cellRef.stickStyle);
      } else {
        cellRef.stickStyle = -1;
      }
      success = true;
    }
    return success;
  }

  private static boolean extractStickLabel(CellRef cellRef, JSONObject jsonData) {
    boolean success = false;
    if ((cellRef != null) && (jsonData != null)) {
      if (jsonData.has("stick_label")) {
        cellRef.stickLabel = jsonData.optString("stick_label", "");
        appendExtraData(cellRef, "stick_label", cellRef.stickLabel);
      } else {
        cellRef.stickLabel = "";
      }
      success = true;
    }
    return success;
  }

  private static boolean extractGallaryDisplayStyle(CellRef cellRef, JSONObject jsonData) {
    boolean success = false;
    if ((cellRef != null) && (jsonData != null)) {
      if (jsonData.has("gallary_style")) {
        cellRef.gallaryStyle = jsonData.optInt("gallary_style", 0);
        appendExtraData(cellRef, "gallary_style", cellRef.gallaryStyle);
      } else {
        cellRef.gallaryStyle = 0;
      }
      success = true;
    }
    return success;
  }

  private static boolean extractIsStick(CellRef cellRef, JSONObject jsonData) {
    boolean success = false;
    if ((cellRef != null) && (jsonData != null)) {
      if (jsonData.has("is_stick")) {
        cellRef.is_stick = jsonData.optBoolean("is_stick");
        appendExtraData(cellRef, "is_stick", cellRef.is_stick);
      } else {
        cellRef.is_stick = false;
      }
      success = true;
    }
    return success;
  }

  /**
   * Unlike the reset-style helpers above, an absent key here leaves the current value in place.
   * The ad label, tracking, log, action, source, description and label helpers behave the same
   * way.
   */
  private static boolean extractTip(CellRef cellRef, JSONObject jsonData) {
    boolean success = false;
    if ((cellRef != null) && (jsonData != null)) {
      if (jsonData.has("tip")) {
        cellRef.tip = jsonData.optInt("tip");
        appendExtraData(cellRef, "tip", cellRef.tip);
      }
      success = true;
    }
    return success;
  }

  private static boolean extractAdLabel(CellRef cellRef, JSONObject jsonData) {
    boolean success = false;
    if ((cellRef != null) && (jsonData != null)) {
      if (jsonData.has("ad_label")) {
        cellRef.adLabel = jsonData.optString("ad_label");
        appendExtraData(cellRef, "ad_label", cellRef.adLabel);
      }
      success = true;
    }
    return success;
  }

  /**
   * The raw string is stored and the parsed list kept in memory, so a reload parses the same
   * string again.
   */
  private static boolean extractAdTrackUrl(CellRef cellRef, JSONObject jsonData) {
    boolean success = false;
    if ((cellRef != null) && (jsonData != null)) {
      if (jsonData.has("ad_track_url")) {
        String adTrackUrlStr = jsonData.optString("ad_track_url");
        cellRef.adTrackUrl = AdModel.parseUrlList(adTrackUrlStr);
        appendExtraData(cellRef, "ad_track_url", adTrackUrlStr);
      }

      success = true;
    }
    return success;
  }

  private static boolean extractAdClickTrackUrl(CellRef cellRef, JSONObject jsonData) {
    boolean success = false;
    if ((cellRef != null) && (jsonData != null)) {
      if (jsonData.has("ad_click_track_url")) {
        String adClickTrackUrlStr = jsonData.optString("ad_click_track_url");
        cellRef.adClickTrackUrl = AdModel.parseUrlList(adClickTrackUrlStr);
        appendExtraData(cellRef, "ad_click_track_url", adClickTrackUrlStr);
      }
      success = true;
    }
    return success;
  }

  /**
   * Returns true only for a non-empty array. A missing key or an empty array leaves statUrlList
   * unchanged.
   */
  public static boolean extractStatUrlList(CellRef cellRef, JSONObject cellJson) {
    boolean success = false;
    if ((cellRef != null) && (cellJson != null)) {
      if (cellJson.has("stat_url_list")) {
        JSONArray urlArray = cellJson.optJSONArray("stat_url_list");
        if ((urlArray != null) && (urlArray.length() != 0)) {
          int size = urlArray.length();
          List<String> trackUrls = new ArrayList<>(size);
          for (int i = 0; i < size; ++i) {
            // Null and empty entries are skipped, so ["a", "", "b"] yields [a, b].
            String url = urlArray.optString(i, null);
            if ((url != null) && (url.length() > 0)) {
              trackUrls.add(url);
            }
          }
          cellRef.statUrlList = trackUrls;
          // Stored as a nested array, not a string, so optJSONArray finds it again when the row is
          // read back.
          appendExtraData(cellRef, "stat_url_list", urlArray);
          success = true;
        }

      }
    }
    return success;
  }

  private static boolean extractLogExtra(CellRef cellRef, JSONObject jsonData) {
    boolean success = false;
    if ((cellRef != null) && (jsonData != null)) {
      if (jsonData.has("log_extra")) {
        cellRef.logExtra = jsonData.optString("log_extra");
        appendExtraData(cellRef, "log_extra", cellRef.logExtra);
      }
      success = true;
    }
    return success;
  }

  private static boolean extractActionErtra(CellRef cellRef, JSONObject jsonData) {
    boolean success = false;
    if ((cellRef != null) && (jsonData != null)) {
      if (jsonData.has("action_extra")) {
        cellRef.actionExtra = jsonData.optString("action_extra");
        appendExtraData(cellRef, "action_extra", cellRef.actionExtra);
      }
      success = true;
    }
    return success;
  }

  private static boolean extractSourceOpenUrl(CellRef cellRef, JSONObject jsonData) {
    boolean success = false;
    if ((cellRef != null) && (jsonData != null)) {
      if (jsonData.has("source_open_url")) {
        cellRef.sourceOpenUrl = jsonData.optString("source_open_url");
        appendExtraData(cellRef, "source_open_url", cellRef.sourceOpenUrl);
      }
      success = true;
    }
    return success;
  }

  private static boolean extractSourceAvatar(CellRef cellRef, JSONObject jsonData) {
    boolean success = false;
    if ((cellRef != null) && (jsonData != null)) {
      if (jsonData.has("source_avatar")) {
        cellRef.sourceAvatar = jsonData.optString("source_avatar");
        appendExtraData(cellRef, "source_avatar", cellRef.sourceAvatar);
      }
      success = true;
    }
    return success;
  }

  private static boolean extractDescInfo(CellRef cellRef, JSONObject jsonData) {
    boolean success = false;
    if ((cellRef != null) && (jsonData != null)) {
      if (jsonData.has("info_desc")) {
        cellRef.descInfo = jsonData.optString("info_desc");
        appendExtraData(cellRef, "info_desc", cellRef.descInfo);
      }
      success = true;
    }
    return success;
  }

  private static boolean extractLabel(CellRef cellRef, JSONObject jsonData) {
    boolean success = false;
    if ((cellRef != null) && (jsonData != null)) {
      if (jsonData.has("label")) {
        cellRef.label = jsonData.optString("label");
        appendExtraData(cellRef, "label", cellRef.label);
      }
      success = true;
    }
    return success;
  }

  private static boolean extractLabelStyle(CellRef cellRef, JSONObject jsonData) {
    boolean success = false;
    if ((cellRef != null) && (jsonData != null)) {
      if (jsonData.has("label_style")) {
        cellRef.labelStyle = jsonData.optInt("label_style");
        appendExtraData(cellRef, "label_style", cellRef.labelStyle);
      }
      success = true;
    }
    return success;
  }

  /**
   * Returns true for any non-null pair. fromNet selects whether nested values are objects from the
   * network or strings from stored JSON, and whether cell_flag is appended again.
   */
  public static boolean extractCellData(CellRef cellRef, JSONObject cellJson, boolean fromNet) {
    if ((cellRef == null) || (cellJson == null)) {
      return false;
    }

    extractTip(cellRef, cellJson);
    extractLabel(cellRef, cellJson);
    extractLabelStyle(cellRef, cellJson);
    extractAdLabel(cellRef, cellJson);
    extractAdTrackUrl(cellRef, cellJson);
    extractAdClickTrackUrl(cellRef, cellJson);
    extractFilterWords(cellRef, cellJson, fromNet);
    extractIsStick(cellRef, cellJson);
    extractSourceIcon(cellRef, cellJson, fromNet);
    extractSourceOpenUrl(cellRef, cellJson);
    extractSourceAvatar(cellRef, cellJson);
    extractTopicInfo(cellRef, cellJson);
    extractVideoStyle(cellRef,cellJson);
    extractStickStyle(cellRef, cellJson);
    extractStickLabel(cellRef, cellJson);
    extractGallaryDisplayStyle(cellRef, cellJson);
    extractInfoVisible(cellRef, cellJson, fromNet);
    extractStatUrlList(cellRef, cellJson);
    extractLogExtra(cellRef, cellJson);
    extractActionErtra(cellRef, cellJson);
    extractDescInfo(cellRef, cellJson);
    extractCommonParams(cellRef, cellJson);

    // When "ad_button" is not an object, optJSONObject yields null and the Object overload of
    // appendExtraData skips the append.
    if ((cellRef.article != null) && (cellJson.has("ad_button"))) {
      JSONObject newAdButton = cellJson.optJSONObject("ad_button");
      ButtonAd newAdModel = new ButtonAd(1);
      newAdModel.parse(newAdButton);
      // The id fallback order is the button's own id, then the article's adInfo id (taken even if
      // it is 0), then the cell's adId. For example, button id 0 with no adInfo and cellRef.adId
      // 42 gives 42.
      if ((newAdModel.adId <= 0L) && (cellRef.article.adInfo != null)) {
        newAdModel.adId = cellRef.article.adInfo.adId;
      }
      else if ((newAdModel.adId <= 0L) && (cellRef.adId > 0L)) {
        newAdModel.adId = cellRef.adId;
      }

      // Falls back to the cell's logExtra, which extractLogExtra set earlier in this method, so
      // that call must stay before this block.
      if (StringUtils.isEmpty(newAdModel.logExtra)) {
        newAdModel.logExtra = cellRef.logExtra;
      }

      cellRef.article.buttonAd = newAdModel;

      appendExtraData(cellRef, "ad_button", newAdButton);
    }

    return true;
  }

  /**
   * Only app ad and panel rows are handled. Other types, and any exception, give false.
   */
  public static boolean extractOtherFromDb(CellRef ref, JSONObject data) {
    if ((ref == null) || (data == null)) {
      return false;
    }
    boolean success = false;
    try {
      switch (ref.cellType) {
        case TYPE_APPAD:
          success = extractAd(ref, data, false);
          break;
        case TYPE_PANEL:
          success = extractPanel(ref, data);
          if (success) {
            // Appended after extractPanel replaced jsonData, so these two values are kept.
            appendExtraData(ref, "template_html", ref.panel.templateHtml);
            appendExtraData(ref, "last_timestamp", String.valueOf(ref.panel.lastRefreshTime));
          }
          break;
      }
    }
    catch (Exception e)
    {
      Logger.e(TAG, "exception in extractOther" + e.toString());
    }
    return success;
  }

  /**
   * AdModel.getAdTypeFromJson picks the parser: 1 for an app ad, 3 for an action ad. Any other
   * value returns false.
   */
  public static boolean extractAd(CellRef ref, JSONObject data, boolean fromNet) {
    if ((ref == null) || (data == null)) {
      return false;
    }
    boolean success = false;
    try {
      int type = AdModel.getAdTypeFromJson(data);
      switch (type) {
        case 1:
          success = extractAppAd(ref, data, fromNet);
          break;
        case 3:
          success = extractActionAd(ref, data, fromNet);
          break;
        default:
          break;
      }
    }
    catch (Exception e)
    {
      Logger.e(TAG, "exception in extractAd" + e.toString());
    }
    return success;
  }

  /**
   * Standalone app ad cells and articles carrying an embedded ad are both accepted. An unsupported
   * display_type returns false before anything is parsed.
   */
  public static boolean extractAppAd(CellRef ref, JSONObject appAdData, boolean fromNet)
  {
    if ((ref == null) || (appAdData == null) || ((ref.cellType != TYPE_APPAD) && (ref.cellType != TYPE_ARTICLE))) {
      return false;
    }

    boolean success = false;
    try {
      int displayType = appAdData.optInt("display_type");
      if (!AppAdType.isSupportedDisplayType(displayType)) {
        return false;
      }

      VideoAppAd newVideoAppAd = new VideoAppAd(displayType);
      newVideoAppAd.parse(appAdData);
      // These helpers run before the validity check, so source icon, filter words, source fields
      // and is_stick change even when the ad is then rejected.
      extractSourceIcon(ref, appAdData, fromNet);
      extractFilterWords(ref, appAdData, fromNet);
      extractSourceOpenUrl(ref, appAdData);
      extractSourceAvatar(ref, appAdData);
      extractIsStick(ref, appAdData);

      if (newVideoAppAd.isValid()) {
        ref.appAdv18 = newVideoAppAd;
        ref.adId = (appAdData.optLong("id"));

        ref.displayType = displayType;

        // A standalone ad takes its key from the ad id, so 9001 gives "9001" and 0 gives "". Its
        // jsonData is replaced with the raw ad JSON.
        if (ref.cellType == TYPE_APPAD) {
          ref.key = (ref.adId > 0L ? String.valueOf(ref.adId) : "");
          ref.behotTime = (appAdData.optLong("behot_time"));
          ref.logExtra = (appAdData.optString("log_extra"));
          ref.actionExtra = (appAdData.optString("action_extra"));
          ref.jsonData = appAdData.toString();
          extractInfoVisible(ref, appAdData, fromNet);
        } else if (ref.cellType == TYPE_ARTICLE) {
          appendExtraData(ref, "ad_data", appAdData.toString());
          ref.adType = 3;
          extractInfoVisible(ref, appAdData, fromNet);
        }
        success = true;
      }
    }
    catch (Exception e)
    {
      Logger.e(TAG, "exception in extractAppAd : " + e.toString());
    }
    return success;
  }

  /**
   * Only article cells take action ads. The ad id always comes from the parsed ad rather than the
   * JSON "id".
   */
  public static boolean extractActionAd(CellRef ref, JSONObject actionAdData, boolean fromNet)
  {
    if ((ref == null) || (actionAdData == null) || (ref.cellType != TYPE_ARTICLE)) {
      return false;
    }
    boolean success = false;
    try {
      int displayType = actionAdData.optInt("display_type");
      if (!ActionAd.isSupportedDisplayType(displayType)) {
        return false;
      }

      ActionAd newActionAd = new ActionAd(displayType);
      newActionAd.parse(actionAdData);
      extractSourceIcon(ref, actionAdData, fromNet);
      extractSourceOpenUrl(ref, actionAdData);
      extractSourceAvatar(ref, actionAdData);
      extractFilterWords(ref, actionAdData, fromNet);
      extractIsStick(ref, actionAdData);

      if (newActionAd.isValid()) {
        ref.adId = newActionAd.adId;
        ref.actionAd = newActionAd;

        if (ref.cellType == TYPE_ARTICLE) {
          appendExtraData(ref, "ad_data", actionAdData.toString());
          ref.adType = 3;
          ref.actionAd.embedType = 1;
          extractInfoVisible(ref, actionAdData, fromNet);
        }
        success = true;
      }
    }
    catch (Exception e) {
      Logger.e(TAG, "exception in extractActionAd : " + e.toString());
    }
    return success;
  }


  /**
   * ref and pjson must be non-null, since both are read directly. Absent keys give "" or 0 here,
   * but packCommonParams writes back only the keys pjson actually has. For example, {"source":"X"}
   * sets mSource to "X", clears the other strings, and adds only "source" to jsonData.
   */
  public static void extractCommonParams(CellRef ref, JSONObject pjson) {
    ref.mRecommendReason = pjson.optString("reason");
    ref.mRecommendUrl = pjson.optString("recommend_url");
    ref.mSource = pjson.optString("source");
    ref.mSourceDesc = pjson.optString("source_desc");
    ref.mSourceDescOpenUrl = pjson.optString("source_desc_open_url");
    ref.mSourceIconStyle = pjson.optInt("source_icon_style");
    ref.mIsPgcSubscribed = pjson.optBoolean("is_subscribe", false);
    packCommonParams(ref, pjson);
  }

  /**
   * A null pjson writes all seven keys. If jsonData is not valid JSON, the exception is logged and
   * jsonData is left unchanged.
   */
  public static void packCommonParams(CellRef ref, JSONObject pjson) {
    String data = ref.jsonData;
    JSONObject json = null;
    try {
      if (!StringUtils.isEmpty(data)) {
        json = new JSONObject(data);
      }
      if (json == null) {
        json = new JSONObject();
      }

      if ((pjson == null) || (pjson.has("reason")))
        json.put("reason", ref.mRecommendReason);
      if ((pjson == null) || (pjson.has("recommend_url")))
        json.put("recommend_url", ref.mRecommendUrl);
      if ((pjson == null) || (pjson.has("source")))
        json.put("source", ref.mSource);
      if ((pjson == null) || (pjson.has("is_subscribe")))
        json.put("is_subscribe", ref.mIsPgcSubscribed);
      if ((pjson == null) || (pjson.has("source_desc")))
        json.put("source_desc", ref.mSourceDesc);
      if ((pjson == null) || (pjson.has("source_desc_open_url")))
        json.put("source_desc_open_url", ref.mSourceDescOpenUrl);
      if ((pjson == null) || (pjson.has("source_icon_style")))
      json.put("source_icon_style", ref.mSourceIconStyle);
      ref.jsonData = json.toString();
    } catch (JSONException e) {
      Logger.d(TAG, "exception in appendExtraData : " + e.toString());
    }
  }

  /**
   * Besides the dislike words, this also reads dislike visibility and ad expiry data. Every value
   * is written back into jsonData so a stored row restores the same state.
   */
  private static void extractFilterWords(CellRef cellRef, JSONObject jsonData, boolean fromNet) {
    if ((cellRef != null) && (jsonData != null)) {
      try {
        // When "show_dislike" is absent, the dislike entry is shown.
        cellRef.showDislike = (jsonData.has("show_dislike") ? jsonData.optBoolean("show_dislike") : true);

        // Network data stamps the fetch time with the current time in seconds. Stored data reuses
        // the time saved at that moment.
        cellRef.ad_fetch_time_s = (fromNet ? System.currentTimeMillis() / 1000L : jsonData.optLong("ad_fetch_time"));
        // Negative or missing expiry becomes 0, which ensureAdExpire treats as never expiring.
        cellRef.ad_expire_s = (jsonData.optLong("expire_seconds") > 0L ? jsonData.optLong("expire_seconds") : 0L);
        // Data from the network always starts unexpired. Only a stored 1 restores the expired
        // state.
        cellRef.ad_has_expire = ((!fromNet) && (jsonData.optInt("ad_has_expire") > 0));
        appendExtraData(cellRef, "show_dislike", String.valueOf(cellRef.showDislike));
        appendExtraData(cellRef, "expire_seconds", cellRef.ad_expire_s);
        appendExtraData(cellRef, "ad_fetch_time", cellRef.ad_fetch_time_s);
        appendExtraData(cellRef, "ad_has_expire", cellRef.ad_has_expire ? 1 : 0);

        JSONArray filterWords = null;
        // filter_words is appended below as a string, so stored data has to parse it again, while
        // network data nests a real array.
        if (!fromNet) {
          String filterWordsString = jsonData.optString("filter_words");
          if (!StringUtils.isEmpty(filterWordsString)) {
            filterWords = new JSONArray(filterWordsString);
          }
        } else {
          filterWords = jsonData.optJSONArray("filter_words");
        }
        // An empty or missing list keeps the current words. A non-empty list replaces them
        // entirely.
        if ((filterWords != null) && filterWords.length() > 0) {
          cellRef.filterWords.clear();
          for (int wordIndex = 0; wordIndex < filterWords.length(); wordIndex++) {
            JSONObject filterWord = filterWords.optJSONObject(wordIndex);
            if (filterWord != null) {
              String wordId = filterWord.optString("id");
              String wordName = filterWord.optString("name");
              boolean isSelected = filterWord.optBoolean("is_selected");

              // Entries without an id or a name are dropped, so [{"id":"1","name":"a"},
              // {"id":"","name":"b"}] keeps only the first.
              if ((StringUtils.isEmpty(wordId)) || (StringUtils.isEmpty(wordName))) continue;
              StringFlagPair element = new StringFlagPair(wordId, wordName, isSelected);
              cellRef.filterWords.add(element);
            }
          }
          appendExtraData(cellRef, "filter_words", filterWords.toString());
        }
      } catch (Exception filterWordsException) {
        Logger.e(TAG, "exception in extractFilterWords : " + filterWordsException.toString());
      }
    }
  }

  public boolean isSpipeItem() {
    return this.cellType == TYPE_ARTICLE;
  }

  public boolean isArticle() {
    return this.cellType == TYPE_ARTICLE;
  }

  /**
   * Tests bit 1 of tip, so tip 2 is not hot but tip 3 is.
   */
  public boolean isHot() {
    return (this.tip & 1) > 0;
  }

  public boolean isRecommend() {
    return (this.tip & 2) > 0;
  }
  /**
   * Each overload parses the whole jsonData, puts the key (replacing any earlier value) and
   * serializes it again. Invalid stored JSON is logged and the value is dropped. An empty key or a
   * null String value does nothing.
   */
  public static void appendExtraData(CellRef cellRef, String key, String value) {
    if ((cellRef == null) || (StringUtils.isEmpty(key)) || (value == null)) {
      return;
    }
    String data = cellRef.jsonData;
    JSONObject json = null;
    try {
      if (!StringUtils.isEmpty(data)) {
        json = new JSONObject(data);
      }
      if (json == null) {
        json = new JSONObject();
      }

      json.put(key, value);
      cellRef.jsonData = json.toString();
    } catch (JSONException e) {
      Logger.d(TAG, "exception in appendExtraData : " + e.toString());
    }
  }

  /**
   * JSONObject and JSONArray values land as nested structures, not strings. The stat_url_list and
   * ad_button readers depend on that.
   */
  public static void appendExtraData(CellRef cellRef, String key, Object data) {
    if ((cellRef == null) || (StringUtils.isEmpty(key)) || (data == null)) {
      return;
    }

    String jsonData = cellRef.jsonData;
    JSONObject json = null;
    try {
      if (!StringUtils.isEmpty(jsonData)) {
        json = new JSONObject(jsonData);
      }
      if (json == null) {
        json = new JSONObject();
      }

      json.put(key, data);
      cellRef.jsonData = json.toString();
    } catch (JSONException e) {
      Logger.d(TAG, "exception in appendExtraData : " + e.toString());
    }
  }

  /**
   * The int, boolean and long overloads have no null case and skip only on a missing cell or key.
   */
  public static void appendExtraData(CellRef cellRef, String key, int data) {
    if ((cellRef == null) || (StringUtils.isEmpty(key))) {
      return;
    }

    String jsonData = cellRef.jsonData;
    JSONObject json = null;
    try {
      if (!StringUtils.isEmpty(jsonData)) {
        json = new JSONObject(jsonData);
      }
      if (json == null) {
        json = new JSONObject();
      }

      json.put(key, data);
      cellRef.jsonData = json.toString();
    } catch (JSONException e) {
      Logger.d(TAG, "exception in appendExtraData : " + e.toString());
    }
  }

  public static void appendExtraData(CellRef cellRef, String key, boolean data) {
    if ((cellRef == null) || (StringUtils.isEmpty(key))) {
      return;
    }

    String jsonData = cellRef.jsonData;
    JSONObject json = null;
    try {
      if (!StringUtils.isEmpty(jsonData)) {
        json = new JSONObject(jsonData);
      }
      if (json == null) {
        json = new JSONObject();
      }

      json.put(key, data);
      cellRef.jsonData = json.toString();
    } catch (JSONException e) {
      Logger.d(TAG, "exception in appendExtraData : " + e.toString());
    }
  }

  public static void appendExtraData(CellRef cellRef, String key, long data) {
    if ((cellRef == null) || (StringUtils.isEmpty(key))) {
      return;
    }

    String jsonData = cellRef.jsonData;
    JSONObject json = null;
    try {
      if (!StringUtils.isEmpty(jsonData)) {
        json = new JSONObject(jsonData);
      }
      if (json == null) {
        json = new JSONObject();
      }

      json.put(key, data);
      cellRef.jsonData = json.toString();
    } catch (JSONException e) {
      Logger.d(TAG, "exception in appendExtraData : " + e.toString());
    }
  }

  /**
   * Article and panel cells return 0 while their payload is missing. Any type without a branch,
   * such as the upload cell, also returns 0.
   */
  public long getId() {
    long id = 0L;
    switch (this.cellType) {
      case TYPE_ARTICLE:
        if (this.article != null)
          id = this.article.groupId;
        break;
      case TYPE_APPAD:
        id = this.adId;
        break;
      case TYPE_PANEL:
        if (this.panel != null)
          id = this.panel.id;
        break;
    }
    return id;
  }

  /**
   * A non-positive adId on an article reports 0, while app ad cells return adId unchanged. Panels
   * and other types give 0.
   */
  public long getAdId() {
    long id = 0L;
    switch (this.cellType) {
      case TYPE_ARTICLE:
        if (this.adId > 0L)
          id = this.adId;
        break;
      case TYPE_APPAD:
        id = this.adId;
    }
    return id;
  }

  /**
   * Returns true only for types 0, 10 and 25.
   */
  public static boolean isSupportDislikeType(int type) {
    boolean support = false;
    for (int logType : sDislikeTypeArray) {
      if (logType != type) continue;
      support = true;
      break;
    }
    return support;
  }

  public boolean isPanel() {
    return this.cellType == TYPE_PANEL;
  }

  /**
   * Covers every videoStyle from 2 through 11. Styles 0, 1 and the unset -1 are excluded.
   */
  public boolean isListPlayStyle()
  {
    return (videoStyle == VIDEO_STYLE_LARGE_IMAGE_LIST_PLAY_TITLE_ABOVE)      // 播放组图，标题在上面
        || (videoStyle == VIDEO_STYLE_LARGE_IMAGE_LIST_PLAY_TITLE_IN)         // 播放组图，标题在图上
        || (videoStyle == VIDEO_STYLE_LARGE_IMAGE_LIST_PLAY_TITLE_IN_NO_DIGG) // 播放组图，标题在图上，无底下数字和下拉详情
        || (videoStyle == VIDEO_STYLE_LARGE_IMAGE_LIST_PLAY_MORE_COMMENTS)    // 播放组图，标题+评论
        || (videoStyle == VIDEO_STYLE_LARGE_IMAGE_LIST_PLAY_SIX)
        || (videoStyle == VIDEO_STYLE_AUTHOR_WITH_DIGG)
        || (videoStyle == VIDEO_STYLE_AUTHOR_WITHOUT_DIGG)
        || (videoStyle == VIDEO_STYLE_SWITCH_INFOS)
        || (videoStyle == VIDEO_STYLE_LARGE_IMAGE_LIST_FOLLOW)
        || (videoStyle == VIDEO_STYLE_LIVE_LIST_FOLLOW);
  }

  /**
   * True for styles 3, 4 and 6 through 11 when the article has video content and detail info.
   * Independently, an ad cell (adId > 0) whose article has detail info qualifies regardless of
   * style.
   */
  public boolean isNewVideoStyle() {
    return ((article != null) && (article.hasVideoContent()) && (article.videoDetailInfo != null) && (((videoStyle == VIDEO_STYLE_LARGE_IMAGE_LIST_PLAY_TITLE_IN)
        || (videoStyle == VIDEO_STYLE_LARGE_IMAGE_LIST_PLAY_TITLE_IN_NO_DIGG)
        || (videoStyle == VIDEO_STYLE_LARGE_IMAGE_LIST_PLAY_SIX)
        || (videoStyle == VIDEO_STYLE_AUTHOR_WITH_DIGG)
        || (videoStyle == VIDEO_STYLE_AUTHOR_WITHOUT_DIGG)
        || (videoStyle == VIDEO_STYLE_SWITCH_INFOS)
        || (videoStyle == VIDEO_STYLE_LARGE_IMAGE_LIST_FOLLOW)
        || (videoStyle == VIDEO_STYLE_LIVE_LIST_FOLLOW))))
            || ((article != null) && (article.videoDetailInfo != null) && (adId > 0L));
  }

  /**
   * Combines the list-play style with an article that actually has video content and detail info.
   */
  public boolean isListPlay()
  {
    return (isListPlayStyle()) && (article != null) && (article.hasVideoContent()) && (article.videoDetailInfo != null);
  }

  /**
   * Non-positive timestamps are ignored.
   */
  public void setReadTimestamp(long timestamp)
  {
    if (timestamp > 0L) {
      this.readTimeStamp = timestamp;
      // The JSON records the current clock reading as a string, while the field keeps the argument
      // passed in.
      appendExtraData(this, "read_time_stamp", String.valueOf(System.currentTimeMillis()));
    }
  }

  /**
   * A visible recommend reason hides the digg, comment, time, source and PGC head elements. With
   * flag 267 and no reason, digg, comment count, time and source all show.
   */
  public boolean showDiggCount() {
    return (!showRecommendReason()) && ((this.cellFlag & FLAG_SHOW_DIGG) > 0);
  }

  public boolean showCommentCount() {
    return (!showRecommendReason()) && ((this.cellFlag & FLAG_SHOW_COMMENT_COUNT) > 0);
  }

  public boolean isRightInVideoCardStyle() {
    return (this.cellFlag & FLAG_RIGHT_IN_CARD_VIDEO_STYLE) > 0;
  }

  public boolean shouldPlayVideoInDetail() {
    return (this.cellFlag & FLAG_VIDEO_PLAY_IN_DETAIL) > 0;
  }

  public boolean shouldAutoPlayVideoInFeed() {
    return (this.cellFlag & FLAG_VIDEO_AUTO_PLAY_IN_FEED) > 0;
  }

  public boolean showTime() {
    return (!showRecommendReason()) && ((this.cellFlag & FLAG_SHOW_TIME) > 0);
  }

  public boolean showSource() {
    return (!showRecommendReason()) && ((this.cellFlag & FLAG_SHOW_SOURCE) > 0);
  }

  public boolean showSourcePgcHead() {
    return (!showRecommendReason()) && ((this.cellFlag & FLAG_SHOW_SOURCE_PGC_HEAD) > 0);
  }

  /**
   * Requires an article cell with an article, either no ad or adType 0, bit 4 in cellFlag, and a
   * non-empty article reason.
   */
  public boolean showRecommendReason() {
    return (this.cellType == TYPE_ARTICLE) && (this.article != null) && ((this.adId <= 0L) || (this.adType == 0)) && ((this.cellFlag & FLAG_SHOW_RECOMMEND_REASON) > 0) && (!StringUtils.isEmpty(this.article.reason));
  }

  public boolean showAbstractFlag() {
    return (this.cellFlag & FLAG_SHOW_ABSTRACT) > 0;
  }

  /**
   * Cells without an ad id per getAdId keep their expiry fields unchanged.
   */
  public void disableAdExprie() {
    if (getAdId() > 0L) {
      this.ad_expire_s = 0L;
      this.ad_has_expire = false;
    }
  }

  /**
   * Recomputed on each call. With fetch time 1000 and expiry 600, the ad counts as expired once
   * the clock passes 1600 seconds. An expiry of 0, or a cell without an ad id, always gives false.
   */
  public void ensureAdExpire() {
    this.ad_has_expire = ((getAdId() > 0L) && (this.ad_expire_s > 0L) && (this.ad_fetch_time_s >= 0L) && (this.ad_fetch_time_s + this.ad_expire_s < System.currentTimeMillis() / 1000L));
  }

  /**
   * Correct only while sOtherPersistentTypeArray stays sorted.
   */
  public static boolean isOtherPersistentType(int type) {
    return Arrays.binarySearch(sOtherPersistentTypeArray, type) >= 0;
  }

  /**
   * Changing key changes equals and hashCode, so a cell held in a hash-based collection must be
   * removed before this call and added back after it.
   */
  public void updateKey(long groupId) {
    this.key = (groupId + "-" + this.category);
  }

  /**
   * Compares only cellType and key. Two article cells with the same group id and category are
   * equal even if their other fields differ.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if ((o == null) || (getClass() != o.getClass())) return false;

    CellRef cellRef = (CellRef)o;

    if (cellType != cellRef.cellType) return false;
    return key != null? key.equals(cellRef.key) : cellRef.key == null;
  }

  /**
   * Uses the same two fields as equals, so equal cells share a hash.
   */
  @Override
  public int hashCode() {
    int result = cellType;
    result = 31 * result + (key != null ? key.hashCode() : 0);
    return result;
  }

  /**
   * Articles use article.buildKey(). App ads and panels use key. Every other type, including
   * uploads, gets null and so has no row id.
   */
  public String getCellIdInDb() {
    String cellIdInDb = null;
    switch (this.cellType) {
      case TYPE_ARTICLE:
        if (this.article != null)
          cellIdInDb = this.article.buildKey();
        break;
      default:
        if (isOtherPersistentType(this.cellType))
          cellIdInDb = this.key;
        break;
    }
    return cellIdInDb;
  }

  public static String getOtherPersistentTypeStr(int[] typeArray) {
    if ((typeArray == null) || (typeArray.length == 0)) {
      return "";
    }
    // Boxed so the ints are joined as elements, which turns {10, 25} into "10,25". A null or empty
    // array gives "".
    Integer[] boxedTypes = new Integer[typeArray.length];
    for (int index = 0; index < typeArray.length; ++index) {
      boxedTypes[index] = Integer.valueOf(typeArray[index]);
    }

    return TextUtils.join(",", boxedTypes);
  }

  /**
   * The adapter's view type is chosen by CellUtils from this cell.
   */
  @Override
  public Integer getDataType() {
    return CellUtils.getCellViewType(this);
  }

  /**
   * Returns the related cell while it is still reachable, otherwise the cell itself. A null input
   * gives null.
   */
  public static CellRef getRealDisplayRef(CellRef cellRef) {
    CellRef relatedCellRef = null;
    if ((cellRef != null) && (cellRef.mRelatedRef != null)) {
      relatedCellRef = cellRef.mRelatedRef.get();
    }

    if (relatedCellRef != null) {
      return relatedCellRef;
    }
    return cellRef;
  }

  /**
   * Breaks the links on both sides. Calling it on a null cell or an already cleared cell does
   * nothing.
   */
  public static void clearRelated(CellRef cellRef) {
    CellRef ref;
    if (cellRef == null) return;
    if (cellRef.mRelatedRef != null) {
      ref = cellRef.mRelatedRef.get();
      // Both links of the other cell are cleared, even any that point to a third cell.
      if (ref != null) {
        ref.mRootRef = null;
        ref.mRelatedRef = null;
      }
      cellRef.mRelatedRef = null;
    }
    if (cellRef.mRootRef != null) {
      ref = cellRef.mRootRef.get();
      if (ref != null) {
        ref.mRootRef = null;
        ref.mRelatedRef = null;
      }
      cellRef.mRootRef = null;
    }
  }
}
