/*
 * Plain holder pairing one key with an array of string values.
 */
package com.alvabex.storage.database.query;

public class ArgsClause {
    public String key;

    public String[] values;
}
