/*
 * Tag identified by id, name and a numeric type (1 hashtag, 2 subject, 3 album, as getTypeName
 * maps them), read from and written to JSON under id, name and tag_type. fromJson returns null for
 * empty input or an invalid tag, so every parsed instance passes isValid. Helpers build a display
 * name, a log type name and an app-scheme deep link, and copy name and type name into log JSON.
 */
package com.ss.android.article.base.feature.model;

import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.common.util.json.JsonField;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Hashtag
{
  @JsonField(key="id")
  public long id;
  @JsonField(key="name")
  public String name;
  @JsonField(key="tag_type")
  public int tagType;
  public int count = 0;

  public boolean isValid()
  {
    // Needs a positive id, a non-empty name and a positive type; types above 3 still pass.
    return (this.id > 0L) && (!TextUtils.isEmpty(this.name)) && (this.tagType > 0);
  }

  public boolean isSubject()
  {
    // Type 2 and any type above 3 count as subjects, type 1 is a plain hashtag, and type 3 is
    // never visible.
    return (isVisible()) && (this.tagType != 1);
  }

  public boolean isVisible()
  {
    if ((isValid()) && (this.tagType != 3))
      return true;
    return false;
  }

  public JSONObject toJson()
  {
    JSONObject json;
    try
    {
      json = new JSONObject();
      json.put("id", this.id);
      json.put("name", this.name);
      json.put("tag_type", this.tagType);
      return json;
    }
    catch (JSONException e)
    {
      // A JSONException yields null rather than a partly filled object.
      e.printStackTrace();
      json = null;
    }
    return json;
  }

  public static Hashtag fromJsonString(String jsonString)
  {
    return fromJson(JsonUtils.parseJsonObject(jsonString));
  }

  public static Hashtag fromJson(JSONObject json)
  {
    if (JsonUtils.isEmpty(json))
      return null;
    Hashtag hashtag = new Hashtag();
    hashtag.id = json.optLong("id");
    hashtag.name = json.optString("name");
    hashtag.tagType = json.optInt("tag_type");
    if (hashtag.isValid())
      return hashtag;
    return null;
  }

  public String getDisplayName()
  {
    String displayName;
    // Names over 10 characters are cut to 10 plus an ellipsis, so a 12-character name shows its
    // first 10 then …; type 1 is then wrapped as #name#.
    if ((!TextUtils.isEmpty(this.name)) && (this.name.length() > 10))
      displayName = this.name.substring(0, 10) + "\u2026";
    else
      displayName = this.name;
    return this.tagType == 1 ? "#" + displayName + "#" : displayName;
  }

  public String getTypeName()
  {
    String typeName = "";
    // Type 3 falls out of the switch to return "album", and unknown types give an empty string.
    switch (this.tagType)
    {
    default:
      return typeName;
    case 1:
      return "hashtag";
    case 2:
      return "subject";
    case 3:
    }
    return "album";
  }

  public String buildSchemaUrl()
  {
    // The name is URL encoded before it is appended.
    return AdsAppBaseActivity.getSnssdkScheme() + "://hashtag?name=" + Uri.encode(this.name) + "&hashtag_id=" + this.id + "&hashtag_type=" + this.tagType;
  }

  public static void attachToLog(Article article, JSONObject json)
  {
    if (article != null)
      putInto(article.hashtag, json);
  }

  public static void putInto(Hashtag hashtag, JSONObject json)
  {
    try
    {
      // Writes nothing when either argument is null or the tag is invalid, and any exception from
      // put is swallowed.
      if ((json != null) && (hashtag != null) && (hashtag.isValid()))
      {
        json.put("hashtag", hashtag.name);
        json.put("hashtag_type", hashtag.getTypeName());
        return;
      }
    }
    catch (Throwable e)
    {
    }
  }
}
