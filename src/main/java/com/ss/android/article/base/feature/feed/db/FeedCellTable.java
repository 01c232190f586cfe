/*
 * Maps CellRef objects to rows of the "feed" table, scoped to one category given to the
 * constructor. toValues adds a category, a cell key and behot_time to what the base schema writes.
 * Queries and deletes are both limited to the constructor's category, and queries return rows with
 * the newest behot_time first.
 */
package com.ss.android.article.base.feature.feed.db;

import android.content.ContentValues;

import com.alvabex.storage.database.TableSchema;
import com.alvabex.storage.database.query.QueryParams;
import com.alvabex.storage.database.query.SelectionClause;
import com.alvabex.storage.database.util.ArgsUtils;
import com.ss.android.article.base.feature.model.CellRef;

public class FeedCellTable extends TableSchema<CellRef> {

    private String category;

    public FeedCellTable(String category) {
        super("feed", CellRef.class);
        this.category = category;
        addColumn("category", "VARCHAR NOT NULL");
        addColumn("cell_id", "VARCHAR NOT NULL");
        addColumn("behot_time", "INTEGER NOT NULL DEFAULT 0");
    }

    @Override
    public void toValues(ContentValues cv, CellRef cellRef) {
        super.toValues(cv, cellRef);
        // The stored category comes from the cell itself, not from this table's category field.
        cv.put("category", cellRef.category);
        // A cell with an article is keyed by the article's built key; a cell without one falls
        // back to its ad id as text.
        cv.put("cell_id", cellRef.article == null ? String.valueOf(cellRef.getAdId()) : cellRef.article.buildKey());
        cv.put("behot_time", cellRef.behotTime);
    }

    @Override
    protected void configureQuery(QueryParams queryParams) {
        queryParams.selection = "category=?";
        queryParams.selectionArgs = ArgsUtils.toArgs(category);
        queryParams.orderBy = "behot_time DESC";
    }

    @Override
    protected void configureDelete(SelectionClause clause) {
        clause.selection = "category=?";
        clause.selectionArgs = ArgsUtils.toArgs(category);
    }

}
