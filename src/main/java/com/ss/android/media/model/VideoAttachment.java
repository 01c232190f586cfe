/*
 * Video attachment holding the source and compressed paths, the cover, size, duration, upload
 * data, hash tags and an effect id. It travels through Java serialization, which it inherits from
 * Attachment, and through Android parceling. For parceling, the protected constructor and
 * writeToParcel must agree field by field, in the same order. Two factories fill it from an album
 * entry or from an upload record. A video with no stated source reports itself as a local file.
 */
package com.ss.android.media.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.upload.model.VideoUploadInfo;
import com.ss.android.media.image.AlbumHelper;

public class VideoAttachment extends MediaAttachment implements Parcelable {
    private static final long serialVersionUID = -6114580037336615720L;

    public static final String TYPE = "video";
    /**
     * Android looks up this static field by name when unparceling. VideoAttachmentCreator rebuilds
     * instances through the Parcel constructor.
     */
    public static final Creator<VideoAttachment> CREATOR = new VideoAttachmentCreator();

    private int id;
    /**
     * Stays -1 until setEffectID is called. isEdited treats any other value, including 0, as
     * edited.
     */
    private int effectID = -1; // 默认为-1
    private String draftId;
    private String videoPath;
    private String compressedVideoPath;
    private String coverPath;

    private long duration;
    private int width;
    private int height;

    private String byPass;
    private String uploadFid;
    private String mHashTags;
    //封面时间戳
    private int coverTimeStamp;

    public String getHashTags() {
        // Callers get an empty string instead of null, so appending tags needs no null check.
        return StringUtils.isEmpty(mHashTags) ? "" : mHashTags;
    }

    public void setHashTags(String hashTags) {
        this.mHashTags = hashTags;
    }

    public VideoAttachment() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: createType, draftId, id,
     * effectID, the three paths, duration, width, height, byPass, uploadFid, tags, cover time.
     * Moving or adding a field on one side only shifts every later value and corrupts the object.
     */
    protected VideoAttachment(Parcel in) {
        createType = in.readString();
        draftId = in.readString();
        id = in.readInt();
        effectID = in.readInt();
        videoPath = in.readString();
        compressedVideoPath = in.readString();
        coverPath = in.readString();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        byPass = in.readString();
        uploadFid = in.readString();
        mHashTags = in.readString();
        coverTimeStamp = in.readInt();
    }

    @Override
    public int getAttachmentType() {
        return ATTACHMENT_VIDEO_TYPE;
    }

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getCompressedVideoPath() {
        return compressedVideoPath;
    }

    public void setCompressedVideoPath(String compressedVideoPath) {
        this.compressedVideoPath = compressedVideoPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getByPass() {
        return byPass;
    }

    public void setByPass(String byPass) {
        this.byPass = byPass;
    }

    public String getUploadFid() {
        return uploadFid;
    }

    public void setUploadFid(String uploadFid) {
        this.uploadFid = uploadFid;
    }

    public int getEffectID() {
        return effectID;
    }

    public void setEffectID(int effectID) {
        this.effectID = effectID;
    }

    /**
     * Example: a fresh attachment has effect id -1 and reports false; after setEffectID(0) it
     * reports true.
     */
    public boolean isEdited() {
        return this.effectID != -1;
    }

    public int getCoverTimeStamp() {
        return coverTimeStamp;
    }

    public void setCoverTimeStamp(int coverTimeStamp) {
        this.coverTimeStamp = coverTimeStamp;
    }

    @Override
    public void clearCache() {
        //do nothing now
    }

    @Override
    public String getAttachmentPath() {
        // The original video path, not the compressed one, serves as the attachment path.
        return getVideoPath();
    }

    /**
     * Videos whose source was never set, or was set to empty, report as local files; the check
     * uses the parent's value, which maps an empty value to "other".
     */
    @Override
    public String getCreateType() {
        // 未指定来源的视频视为本地文件
        String type = super.getCreateType();
        return CREATE_TYPE_OTHER.equals(type) ? CREATE_TYPE_LOCALFILE : type;
    }

    /**
     * Copies id, path, duration and the image dimensions. The source tag keeps its default, so
     * getCreateType reports a local file.
     */
    public static VideoAttachment createVideoAttachment(AlbumHelper.VideoInfo videoInfo) {
        VideoAttachment attachment = new VideoAttachment();
        attachment.setId(videoInfo.getId());
        attachment.setVideoPath(videoInfo.getVideoPath());
        attachment.setDuration(videoInfo.getDuration());
        attachment.setHeight(videoInfo.getImageHeight());
        attachment.setWidth(videoInfo.getImageWidth());
        return attachment;
    }

    /**
     * Unlike the album factory, this sets the cover and compressed paths but no id. The id
     * therefore stays 0 and the effect id stays -1.
     */
    public static VideoAttachment createVideoAttachment(VideoUploadInfo shortVideoModel) {
        VideoAttachment attachment = new VideoAttachment();
        attachment.setVideoPath(shortVideoModel.videoPath);
        attachment.setCoverPath(shortVideoModel.coverPath);
        attachment.setDuration(shortVideoModel.duration);
        attachment.setCompressedVideoPath(shortVideoModel.compressedVideoPath);
        attachment.setWidth(shortVideoModel.width);
        attachment.setHeight(shortVideoModel.height);
        return attachment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw field, not getCreateType. A null or "other" source round-trips unchanged
        // and is mapped only when read through the getter.
        dest.writeString(createType);
        dest.writeString(draftId);
        dest.writeInt(id);
        dest.writeInt(effectID);
        dest.writeString(videoPath);
        dest.writeString(compressedVideoPath);
        dest.writeString(coverPath);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(byPass);
        dest.writeString(uploadFid);
        dest.writeString(mHashTags);
        dest.writeInt(coverTimeStamp);
    }
}
