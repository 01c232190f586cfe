/*
 * Mutable article summary filled from a JSON object by fromJson. Each field it reads maps to one
 * snake_case key, and the middle image is built through ImageInfo.fromJson; timestamp is not set
 * there.
 */
package com.ss.android.article.base.feature.model;

import com.ss.android.image.model.ImageInfo;

import org.json.JSONObject;

public class ArticleSummary
{
  public String showTag;
  public String title;
  public long videoSubjectId;
  public long mediaId;
  public String mediaName;
  public String url;
  public ImageInfo middleImage;
  public long timestamp;
  public int commentCount;
  public int colNo;
  public String source;

  public void fromJson(JSONObject json)
  {
    // A null object leaves every field as it was, and missing keys give the opt defaults of an
    // empty string or 0.
    if (json != null)
    {
      this.title = json.optString("title");
      this.source = json.optString("source");
      this.url = json.optString("url");
      this.commentCount = json.optInt("comment_count");
      this.middleImage = ImageInfo.fromJson(json.optJSONObject("middle_image"), false);
      this.showTag = json.optString("show_tag");
      this.mediaName = json.optString("media_name");
      this.mediaId = json.optLong("media_id");
      this.colNo = json.optInt("col_no");
      this.videoSubjectId = json.optLong("video_subject_id");
    }
  }
}
