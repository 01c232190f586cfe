/*
 * Maps FeedExtra objects to the "feed_extra" table, with every query, delete and conditional
 * update limited to the category passed to the constructor. The base schema writes the object's
 * fields, and toValues adds the category column taken from the object itself.
 */
package com.ss.android.article.base.feature.feed.db;

import android.content.ContentValues;

import com.alvabex.storage.database.TableSchema;
import com.alvabex.storage.database.query.ArgsClause;
import com.alvabex.storage.database.query.QueryParams;
import com.alvabex.storage.database.query.SelectionClause;
import com.alvabex.storage.database.util.ArgsUtils;

public class FeedExtraTable extends TableSchema<FeedExtra> {

    private String category;

    public FeedExtraTable(String category) {
        super("feed_extra", FeedExtra.class);
        this.category = category;

        addColumn("category", "VARCHAR NOT NULL");
    }

    @Override
    public void toValues(ContentValues cv, FeedExtra feedExtra) {
        super.toValues(cv, feedExtra);
        cv.put("category", feedExtra.category);
    }

    @Override
    protected void toValuesWithWhere(ArgsClause argsClause, ContentValues cv, FeedExtra feedExtra) {
        // The base clause is built first and then its key and values are overwritten, so the where
        // condition matches this table's category whatever the base set.
        super.toValuesWithWhere(argsClause, cv, feedExtra);
        argsClause.key = "category=?";
        argsClause.values = ArgsUtils.toArgs(category);
    }

    @Override
    protected void configureQuery(QueryParams queryParams) {
        queryParams.selection = "category=?";
        queryParams.selectionArgs = ArgsUtils.toArgs(category);
    }

    @Override
    protected void configureDelete(SelectionClause clause) {
        clause.selection = "category=?";
        clause.selectionArgs = ArgsUtils.toArgs(category);
    }
}
