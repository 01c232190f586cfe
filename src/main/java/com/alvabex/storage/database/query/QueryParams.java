/*
 * Mutable holder bundling the parts of a query: columns, selection and its arguments, grouping,
 * having, ordering and limit.
 */
package com.alvabex.storage.database.query;

public class QueryParams {
    public String[] columns;

    public String selection;

    public String[] selectionArgs;

    public String groupBy;

    public String having;

    public String orderBy;

    public String limit;
}
