/*
 * Feed entry keyed by id. Its constructors all end in the eight-argument one, and two fluent
 * setters add categories and an extra flag. isValid accepts only known kinds and needs an extra
 * title for kind 5, and isTop reads bit 0 of flags for kind 5. Equality and hashing use the id
 * alone, so sets and maps collect cells by id.
 */
package com.ss.android.article.base.feature.model;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.category.proto.CategoryItem;

public class FeedCell
{
  public String openUrl;
  public String label;
  public boolean hasLink = false;
  public boolean hasKey = false;
  public boolean hasExtra = false;
  public String id;
  public String subtitle;
  public int extraFlag;
  public int flags;
  public int kind;
  public String icon;
  public String extraTitle;
  public boolean hasCover = false;
  public String coverUrl;
  public String title;
  public boolean hasBadge = false;
  public CategoryItem[] categories;

  public FeedCell(String id, String openUrl)
  {
    // Defaults to kind 4 with an empty subtitle; the next constructor then empties the title and
    // leaves icon, cover and extra title null.
    this(4, id, openUrl, "");
  }

  public FeedCell(int kind, String id, String openUrl, String subtitle)
  {
    this("", subtitle, kind, id, openUrl, null, null, null);
  }

  public FeedCell(int kind, String id, String openUrl, String icon, String coverUrl, String extraTitle)
  {
    // Title and subtitle both start empty here, unlike the four-argument form, which takes a
    // subtitle.
    this("", "", kind, id, openUrl, icon, coverUrl, extraTitle);
  }

  public FeedCell(String title, String subtitle, int kind, String id, String openUrl, String icon, String coverUrl, String extraTitle)
  {
    this.title = title;
    this.subtitle = subtitle;
    this.kind = kind;
    this.id = id;
    this.openUrl = openUrl;
    this.icon = icon;
    this.coverUrl = coverUrl;
    this.extraTitle = extraTitle;
  }

  /**
   * Returns this so calls chain, e.g. new FeedCell(id,
   * url).withCategories(items).withExtraFlag(1).
   */
  public FeedCell withCategories(CategoryItem[] categories)
  {
    this.categories = categories;
    return this;
  }

  public FeedCell withExtraFlag(int extraFlag)
  {
    this.extraFlag = extraFlag;
    return this;
  }

  public boolean isValid()
  {
    // An empty id fails first. Kinds 1, 3, 4 and 6 then pass as they are, kind 5 passes only with
    // a non-empty extra title, and any other kind, such as 0 or 2, fails.
    boolean valid = true;
    if (StringUtils.isEmpty(this.id))
    {
      valid = false;
    }
    else
    {
      switch (this.kind)
      {
      case 1:
      case 3:
      case 4:
      case 6:
        break;
      case 5:
        if (StringUtils.isEmpty(this.extraTitle))
          valid = false;
        break;
      default:
        valid = false;
        break;
      }
    }
    return valid;
  }

  public boolean isTop()
  {
    // Only bit 0 counts: flags 3 on a kind-5 cell gives true, flags 2 gives false, and cells of
    // any other kind give false whatever their flags.
    return (this.kind == 5) && ((0x1 & this.flags) > 0);
  }

  public String getOpenUrl()
  {
    return openUrl;
  }

  /**
   * Equality uses id alone; two null ids are equal. hashCode is derived from id as well.
   */
  @Override
  public boolean equals(Object other)
  {
    if ((other instanceof FeedCell))
      return this.id == null ? ((FeedCell)other).id == null : this.id.equals(((FeedCell)other).id);
    return false;
  }

  @Override
  public int hashCode()
  {
    return this.id == null ? 0 : this.id.hashCode();
  }
}
