/*
 * Holds a full update entry on top of the UpdateItem base fields. parseJson runs the base parse
 * first and then branches on the cell type it set: 1 reads the detail (counts, like users,
 * comments, images, origin item), 2 reads a recommended user list, 3 reads profile fields, and any
 * other type is accepted with only base fields. Like users and comments are kept in the shared
 * extra object, not in this class. addComment and addDiggUser update those lists and the counts in
 * place. copyDetailFrom merges a freshly loaded detail into an existing one, and GIF flags on
 * thumbnails are recomputed whenever the images or image types change.
 */
package com.ss.android.article.base.feature.update.model;

import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.user.UserProfile;
import com.ss.android.action.comment.model.CommentModel;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.image.model.ImageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态详情模型
 */
public class UpdateDetail extends UpdateItem {

    /** 用户是否点赞过 */
    public boolean userDigg;

    /** 点赞数 */
    public int diggCount;

    /** 评论数 */
    public int commentCount;

    /** 转发数 */
    public int forwardNum;

    public String shareUrl = "";

    /** 标题 */
    public String itemTitle;

    /**
     * The show-more fields and userList are only filled by the cell type 2 parse.
     */
    public boolean hasShowMore = false;
    public String showMoreUrl = "";
    public String showMoreText = "";
    public ArrayList<UserProfile> userList = new ArrayList<UserProfile>();

    /**
     * Set only by the cell type 1 parse; when true, the rest of that parse is skipped.
     */
    public boolean deleted;

    /**
     * Parsing and copying only ever switch this on, never back off.
     */
    public boolean isAdmin;

    /** 原始内容id */
    @Deprecated
    public long originId;

    /** 原始内容 */
    public UpdateDetail originItem;

    public String name;

    public String avatar;

    public String sign;

    public String screenName;

    public String distance;

    public String url;

    /** 类型 */
    public int itemType;

    /** 图片组 */
    public List<ImageInfo> largeImages = new ArrayList<ImageInfo>();
    public List<ImageInfo> thumbImages = new ArrayList<ImageInfo>();
    /** 图片类型 */
    public Map<String, Integer> imageTypes = new HashMap<String, Integer>();

    /**
     * Filled from "gid" by the profile parse.
     */
    public String groupIdStr;

    public UpdateDetail(long groupId) {
        super(groupId);
    }

    /**
     * Copying from itself returns early; otherwise clearing a list and then adding all of the same
     * list would empty it.
     */
    public void copyDetailFrom(UpdateDetail detail) {
        if (this == detail) {
            return;
        }

        super.copyFrom(detail);

        this.userDigg = detail.userDigg;
        this.diggCount = detail.diggCount;
        this.commentCount = detail.commentCount;

        shareUrl = detail.shareUrl;

        itemTitle = detail.itemTitle;
        // Lists are refilled into this object's own containers, so the two details keep separate
        // lists that hold the same elements.
        userList.clear();
        userList.addAll(detail.userList);

        hasShowMore = detail.hasShowMore;
        showMoreUrl = detail.showMoreUrl;
        showMoreText = detail.showMoreText;

        // originItem is shared by reference, and originId follows the origin item's id whenever
        // one exists.
        originItem = detail.originItem;
        if (detail.originItem != null) {
            this.originId = detail.originItem.id;
        }

        largeImages.clear();
        largeImages.addAll(detail.largeImages);
        thumbImages.clear();
        thumbImages.addAll(detail.thumbImages);
        imageTypes.clear();
        imageTypes.putAll(detail.imageTypes);

        this.itemType = detail.itemType;
        this.forwardNum = detail.forwardNum;
        if (detail.isAdmin) {
            this.isAdmin = detail.isAdmin;
        }

        this.groupIdStr = detail.groupIdStr;
        url = detail.url;

        name = detail.name;
        avatar = detail.avatar;
        sign = detail.sign;
        distance = detail.distance;
        screenName = detail.screenName;

        // extra is assigned by reference, so both details then share one display state, including
        // the comment and like-user lists.
        extra = detail.extra;

        // Must run after images and image types are copied, because the flags are derived from
        // both.
        updateGifFlags();
    }

    @Override
    public boolean parseJson(JSONObject jsonObject) {
        // The base parse comes first because it sets extra.cellType, which picks the branch below;
        // when the key is absent the type is 1.
        super.parseJson(jsonObject);

        boolean result = false;

        switch (this.extra.cellType) {
            case 1:
                // A JSONException from the detail parse is printed and leaves result false, so
                // fromJson returns null for that entry.
                try {
                    result = parseDetail(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                result = parseUserList(jsonObject);
                break;
            case 3:
                result = parseProfile(jsonObject);
                break;
            default:
                result = true;
                break;
        }

        return result;
    }

    /**
     * Each field is overwritten only when its key is present, so earlier values survive a partial
     * response; the parse always succeeds.
     */
    private boolean parseProfile(JSONObject jsonObject) {

        if (jsonObject.has("gid")) {
            groupIdStr = jsonObject.optString("gid");
        }

        if (jsonObject.has("distance")) {
            distance = jsonObject.optString("distance");
        }

        if (jsonObject.has("sname")) {
            screenName = jsonObject.optString("sname");
        }

        if (jsonObject.has("name")) {
            name = jsonObject.optString("name");
        }

        if (jsonObject.has("sign")) {
            sign = jsonObject.optString("sign");
        }

        if (jsonObject.has("avatar")) {
            avatar = jsonObject.optString("avatar");
        }

        if (jsonObject.has("url")) {
            url = jsonObject.optString("url");
        }

        return true;
    }

    private boolean parseDetail(JSONObject jsonObject) throws JSONException {
        JSONArray diggList = null;
        JSONArray comments = null;

        deleted = DetailEventUtils.optBoolean(jsonObject, "delete", false);

        // A deleted entry still parses successfully, keeping only the base fields.
        if (deleted) {
            return true;
        }

        // These has-checks let a partial payload update some counts without resetting the others
        // to 0.
        if (jsonObject.has("user_digg")) {
            this.userDigg = DetailEventUtils.optBoolean(jsonObject, "user_digg", false);
        }

        if (jsonObject.has("digg_count")) {
            this.diggCount = jsonObject.optInt("digg_count");
        }

        if (jsonObject.has("share_url")) {
            shareUrl = jsonObject.optString("share_url");
        }

        if (jsonObject.has("comment_count")) {
            this.commentCount = jsonObject.optInt("comment_count");
        }

        if (jsonObject.has("comment_visible_count")) {
            this.extra.visibleCommentCount = jsonObject.optInt("comment_visible_count");
        }

        if (jsonObject.has("digg_list")) {
            diggList = jsonObject.optJSONArray("digg_list");
        }

        // The list is replaced only when an array arrives. fromJson with rigid checking drops
        // users with negative ids, and entries that are not objects are skipped.
        if (diggList != null) {
            this.extra.diggUsers.clear();
            final int diggCount = diggList.length();
            for (int i = 0; i < diggCount; i++) {
                UpdateUser user = UpdateUser.fromJson(diggList.optJSONObject(i), true);
                if (user != null) {
                    this.extra.diggUsers.add(user);
                }
            }
        }

        if (jsonObject.has("comments")) {
            comments = jsonObject.optJSONArray("comments");
        }

        if (comments != null) {
            this.extra.comments.clear();
            final int commentCount = comments.length();
            for (int i = 0; i < commentCount; i++) {
                // Comment.fromJson returns null for entries without a positive id or a user, and
                // those are skipped.
                Comment comment = Comment.fromJson(comments.optJSONObject(i));
                if (comment != null) {
                    this.extra.comments.add(comment);
                }
            }
        }

        if (jsonObject.has("digg_limit")) {
            this.extra.diggLimit = jsonObject.optInt("digg_limit");
        }

        // Counts are raised to at least the list sizes. For example, digg_count 2 with 3 parsed
        // users becomes 3.
        if (diggCount < this.extra.diggUsers.size()) {
            diggCount = this.extra.diggUsers.size();
        }

        if (commentCount < this.extra.comments.size()) {
            commentCount = this.extra.comments.size();
        }

        // A negative limit becomes the default page size. A missing key leaves the earlier value,
        // which is 0 on a new object.
        if (this.extra.diggLimit < 0) {
            this.extra.diggLimit = ArticleUrls.DEFAULT_PAGE_SIZE;
        }

        // The origin item goes through the same fromJson path, so its own cell_type chooses how it
        // is parsed and a bad origin leaves it null.
        JSONObject originObject = jsonObject.optJSONObject("origin_item");
        if (originObject != null && this.extra.cellType == 1) {
            originItem = UpdateDetail.fromJson(originObject);
        }

        JSONObject imageTypesObj = null;
        if (jsonObject.has("image_type")) {
            imageTypesObj = jsonObject.optJSONObject("image_type");
        }
        if (imageTypesObj != null) {
            imageTypes.clear();
            Iterator<String> hasMoreKey = imageTypesObj.keys();
            String key = null;
            int value = 0;
            // Empty keys are skipped, and so are values of 0, which includes values that are not
            // numbers, since optInt falls back to 0 here.
            while (hasMoreKey != null && hasMoreKey.hasNext()) {
                key = hasMoreKey.next();
                if (!TextUtils.isEmpty(key)) {
                    value = imageTypesObj.optInt(key, 0);
                    if (value != 0) {
                        imageTypes.put(key, value);
                    }
                }
            }
        }

        if (jsonObject.has("origin_id")) {
            originId = jsonObject.optLong("origin_id");
        }

        if (jsonObject.has("item_type")) {
            itemType = jsonObject.optInt("item_type");
        }

        if (jsonObject.has("forward_num")) {
            forwardNum = jsonObject.optInt("forward_num");
        }

        JSONArray thumbImageJson = null;
        if (jsonObject.has("thumb_image_list")) {
            thumbImageJson = jsonObject.optJSONArray("thumb_image_list");
        }
        if (thumbImageJson != null) {
            thumbImages.clear();
            // Stops at the first entry that is not an object, so later images are ignored; entries
            // ImageInfo rejects are skipped. The large image list below follows the same rule.
            for (int i = 0; i < thumbImageJson.length(); i++) {
                JSONObject imageObj = thumbImageJson.optJSONObject(i);
                if (imageObj != null) {
                    ImageInfo imageInfo = ImageInfo.fromJson(imageObj, false);
                    if (imageInfo != null) thumbImages.add(imageInfo);
                } else {
                    break;
                }
            }
        }

        JSONArray imageListJson = null;

        if (jsonObject.has("large_image_list")) {
            imageListJson = jsonObject.optJSONArray("large_image_list");
        }
        if (imageListJson != null) {
            largeImages.clear();
            for (int i = 0; i < imageListJson.length(); i++) {
                JSONObject imageObj = imageListJson.optJSONObject(i);
                if (imageObj != null) {
                    ImageInfo imageInfo = ImageInfo.fromJson(imageObj, false);
                    if (imageInfo != null) largeImages.add(imageInfo);
                } else {
                    break;
                }
            }
        }

        if (jsonObject.has("is_admin")) {
            boolean admin = DetailEventUtils.optBoolean(jsonObject, "is_admin", false);
            if (admin) {
                isAdmin = admin;
            }
        }

        // Thumbnail GIF flags depend on image_type and thumb_image_list, so they are recomputed
        // once both have been read.
        updateGifFlags();
        return true;
    }

    private boolean parseUserList(JSONObject jsonObject) {
        itemTitle = jsonObject.optString("title");

        JSONObject showMoreObj = jsonObject.optJSONObject("show_more");
        if (showMoreObj == null) {
            hasShowMore = false;
        } else {
            showMoreUrl = showMoreObj.optString("url");
            showMoreText = showMoreObj.optString("text");
            // Show-more is on only when both text and url are non-empty.
            hasShowMore = !(StringUtils.isEmpty(showMoreText) || StringUtils.isEmpty(showMoreUrl));
        }

        // Cleared on every parse, even when the response has no user_list.
        userList.clear();

        JSONArray jsonArray = jsonObject.optJSONArray("user_list");
        int len = jsonArray != null ? jsonArray.length() : 0;

        for (int i = 0; i < len; i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            if (object != null) {
                // A RuntimeException from one entry is printed and that entry is skipped, so the
                // rest still load.
                try {
                    UserProfile user = UserProfile.fromJson(object);

                    if (user != null) {
                        userList.add(user);
                    }

                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        // An empty user list fails the parse, so fromJson returns null for such a cell.
        return !userList.isEmpty();
    }

    /**
     * Only positive ids are accepted; a failed parse also returns null.
     */
    public static UpdateDetail fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            long id = jsonObject.optLong("id");
            if (id > 0) {
                UpdateDetail detail = new UpdateDetail(id);
                if (detail.parseJson(jsonObject)) {
                    return detail;
                }
            }
        }

        return null;
    }

    /**
     * New comments go to the front of the list and raise commentCount by one.
     */
    public void addComment(Comment comment) {
        if (comment == null || this.extra.comments == null) {
            return;
        }

        commentCount++;

        this.extra.comments.add(0, comment);
    }

    /**
     * A user already in the list, matched by userId, is moved to the front with no count change;
     * for example, [A, B] plus B gives [B, A]. A new user is put first and raises both diggCount
     * and diggLimit by one.
     */
    public void addDiggUser(UpdateUser diggUser) {
        if (diggUser == null || this.extra.diggUsers == null) {
            return;
        }

        for (int i = 0; i < this.extra.diggUsers.size(); i++) {
            UpdateUser user = this.extra.diggUsers.get(i);
            if (user.userId == diggUser.userId) {
                this.extra.diggUsers.remove(i);
                this.extra.diggUsers.add(0, user);

                return;
            }
        }

        diggCount++;
        this.extra.diggLimit++;
        this.extra.diggUsers.add(0, diggUser);
    }

    /**
     * Only thumbnails are flagged: an image is a GIF when its uri maps to type 2. With no image
     * types, the existing flags are left as they are.
     */
    private void updateGifFlags() {
        if (!imageTypes.isEmpty()) {
            for (ImageInfo info : thumbImages) {
                info.mIsGif = getImageType(info) == 2;
            }
        }
    }

    /**
     * Looks up the uri by exact match against the keys, and returns 0 when there are no types, no
     * uri or no match.
     */
    private int getImageType(ImageInfo info) {
        if (imageTypes.isEmpty()) {
            return 0;
        }
        if (info == null || TextUtils.isEmpty(info.mUri)) {
            return 0;
        }
        for (String key : imageTypes.keySet()) {
            if (info.mUri.equals(key)) {
                return imageTypes.get(key).intValue();
            }
        }
        return 0;
    }

    /** 由评论条目构造一个临时详情，id为-1 */
    public static UpdateDetail fromCommentItem(CommentModel item) {
        // parseJson is not run, so cellType stays 0, the lists stay empty, and the id string is
        // empty because the id is not positive.
        UpdateDetail detail = new UpdateDetail(-1L);
        UpdateUser user = new UpdateUser(item.userId);
        user.avatarUrl = item.userProfileImageUrl;
        user.screenName = item.userName;
        detail.user = user;
        detail.group = new GroupInfo(item.groupId, item.itemId, item.aggrType);
        detail.diggCount = item.diggCount;
        detail.commentCount = item.replyCount;
        detail.content = item.text;
        detail.createTime = item.createTime;
        return detail;
    }
}
