/*
 * Plain holder pairing a selection string with its argument array.
 */
package com.alvabex.storage.database.query;

public class SelectionClause {
    public String selection;

    public String[] selectionArgs;
}
