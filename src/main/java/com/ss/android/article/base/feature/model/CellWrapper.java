package com.ss.android.article.base.feature.model;

import com.ss.android.ad.model.AdModel;
import com.ss.android.article.base.feature.feed.model.StringFlagPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable holder tying an Article, its summary, ad and attachments to a cell type.
 */
public class CellWrapper
{
  public String category;
  public int cellType;
  public Article cellRef;
  public boolean hidden = false;
  /** Set once the cell's show event went out, so it is logged once. */
  public boolean shown = false;
  public ArticleSummary info;
  /**
   * Starts empty, never null.
   */
  public List<StringFlagPair> attachments = new ArrayList<>();
  public AdModel ad;
  public String title;

  public CellWrapper(int cellType)
  {
    this.cellType = cellType;
  }
}
