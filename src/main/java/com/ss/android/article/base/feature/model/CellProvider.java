/*
 * Single-method interface that returns an Article through getCell.
 */
package com.ss.android.article.base.feature.model;

public abstract interface CellProvider
{
  public abstract Article getCell();
}
