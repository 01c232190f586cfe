/*
 * Describes how article rows are read from the "v30_article" table: it supplies the table name and
 * the column list from ArticleDbHelper.articleColumns, and turns each cursor row into an Article
 * by handing it to the owning ArticleDbHelper. It also answers two fixed flags for SsDbHelper: no
 * tag is required, and dislike is supported.
 */
package com.ss.android.article.base.feature.app.cache;

import android.database.Cursor;

import com.ss.android.article.base.feature.model.Article;
import com.ss.android.db.SsDbHelper;

class ArticleCursorMapper implements SsDbHelper.ItemTableSpec<Article> {
    
    /**
     * The owner is kept so that every parsed row goes through the same ArticleDbHelper instance
     * that created this mapper.
     */
    ArticleCursorMapper(final ArticleDbHelper owner) {
        this.owner = owner;
    }
    
    @Override
    public String[] getColumns() {
        // The column order here must match what ArticleDbHelper.parseArticle reads back from the
        // cursor, since both come from the same helper.
        return ArticleDbHelper.articleColumns;
    }
    
    @Override
    public String getTableName() {
        return "v30_article";
    }
    
    @Override
    public Article parseCursor(final Cursor cursor) {
        // Both the interface entry point and the public readArticle lead to the same parsing path,
        // so an override of readArticle also changes what parseCursor returns.
        return readArticle(cursor);
    }
    
    public Article readArticle(final Cursor cursor) {
        // Delegates to ArticleDbHelper through its static bridge.
        return ArticleDbHelper.parseArticle(owner, cursor);
    }
    
    @Override
    public boolean requiresTag() {
        return false;
    }
    
    @Override
    public boolean supportsDislike() {
        return true;
    }
    
    final ArticleDbHelper owner;
}
