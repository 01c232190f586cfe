/*
 * Describes one table for DatabaseManager. Subclasses add columns and can fill the query, delete
 * and update clauses, while the base stores each object as Gson JSON in a json_content column and
 * reads it back from there. Column definitions accumulate until the first createTable freezes them
 * into a cached CREATE statement.
 */
package com.alvabex.storage.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.common.utility.Logger;
import com.google.gson.Gson;
import com.alvabex.storage.database.query.ArgsClause;
import com.alvabex.storage.database.query.QueryParams;
import com.alvabex.storage.database.query.SelectionClause;

import java.util.Locale;

public abstract class TableSchema<T> {

    /**
     * One instance shared by all schemas; Gson instances can be used from several threads.
     */
    private static final Gson gson = new Gson();
    String tableName;
    private Class<T> type;
    private StringBuilder columns;
    private String createSql;
    private boolean jsonMode;

    /**
     * Defaults to JSON mode, so rows are read back from json_content.
     */
    public TableSchema(String tableName, Class<T> type) {
        this(tableName, type, true);
    }

    public TableSchema(String tableName, Class<T> type, boolean jsonMode) {
        this.tableName = tableName;
        this.type = type;
        this.columns = new StringBuilder();
        this.jsonMode = jsonMode;
        addColumn("json_content", "TEXT");
        verifyAnnotation();
    }

    private void verifyAnnotation() {
        // The @DBData check runs only when Logger.debug() is true; otherwise an unannotated type
        // is accepted.
        if (Logger.debug() && !type.isAnnotationPresent(DBData.class)) {
            throw new IllegalArgumentException(
                    "DataBaseManager: Data type " + type.getName() + " must be annotated by @DBData !");
        }
    }

    /**
     * Each definition ends with a comma that createTable drops from the last one. Columns must be
     * added before the first createTable, since later additions never reach the cached statement.
     */
    protected void addColumn(String columnName, String columnType) {
        columns.append(columnName).append(" ").append(columnType).append(",");
    }

    void createTable(SQLiteDatabase db) {
        if (createSql == null) {
            // For example, after addColumn("id", "INTEGER") the builder holds "json_content
            // TEXT,id INTEGER,", which becomes "CREATE TABLE IF NOT EXISTS t (json_content TEXT,id
            // INTEGER)" for table t.
            columns.deleteCharAt(columns.length() - 1);
            createSql =
                    String.format(Locale.CHINA, "CREATE TABLE IF NOT EXISTS %s (%s)", tableName, columns.toString());
        }
        db.execSQL(createSql);
    }


    /**
     * With JSON mode off, rows read as null unless a subclass overrides readFallback.
     */
    T readRow(Cursor cursor) {
        return jsonMode ? readJson(cursor) : readFallback(cursor);
    }


    protected T readJson(Cursor cursor) {
        // If configureQuery leaves json_content out of the selected columns, getColumnIndex
        // returns -1.
        int jsonContentIndex = cursor.getColumnIndex("json_content");
        return gson.fromJson(cursor.getString(jsonContentIndex), type);
    }

    protected T readFallback(Cursor cursor) {
        return null;
    }


    protected void toValues(ContentValues result, T data) {
        result.put("json_content", gson.toJson(data));
    }

    /**
     * The base leaves the where clause untouched; subclasses that override this set the clause
     * upsert uses to find the existing row.
     */
    protected void toValuesWithWhere(ArgsClause where, ContentValues result, T data) {
        result.put("json_content", gson.toJson(data));
    }

    /**
     * 子类可在此配置查询参数
     *
     * @param params 查询参数
     */
    protected void configureQuery(QueryParams params) {
    }

    protected void configureDelete(SelectionClause params) {
    }

}
