/*
 * Stores objects in a single SQLite database file through a process-wide singleton. Each
 * TableSchema decides a table's columns, how an object becomes row values and how a row becomes an
 * object again. Every public operation lazily builds the shared helper, opens a transaction, runs
 * the schema's CREATE TABLE IF NOT EXISTS, does its work and ends the transaction, so tables
 * appear on first use rather than in the helper's onCreate. The operations are synchronized on the
 * manager, so they also serialize with queries that QueryTask runs on the worker thread before
 * ResultDelivery hands results to the main thread. Exceptions are caught, printed and swallowed.
 */
package com.alvabex.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.alvabex.storage.database.query.ArgsClause;
import com.alvabex.storage.database.query.QueryParams;
import com.alvabex.storage.database.query.SelectionClause;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {

    /**
     * Database file name, read by DatabaseHelper when it is constructed.
     */
    private String dbName = "video.db";
    /**
     * Posts to a dedicated HandlerThread started in the constructor; queryAsync work runs there,
     * off the caller's thread.
     */
    private Handler workerHandler;
    /**
     * Bound to the main looper and left package-private so QueryTask can post a ResultDelivery
     * back to the main thread.
     */
    Handler mainHandler;


    private static DatabaseManager instance;

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner one stops two threads that both saw null from each creating a manager.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * The worker thread starts here and keeps running for the life of the singleton, as nothing
     * here quits it.
     */
    private DatabaseManager() {
        HandlerThread thread = new HandlerThread("DataBaseManagerThread");
        thread.start();
        workerHandler = new Handler(thread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Created by whichever operation runs first and reused afterwards, so the Context passed to
     * later calls is ignored; it is only touched inside synchronized methods.
     */
    private DatabaseHelper helper;


    /**
     * Inserts every item as a new row without looking for existing ones, all in one transaction:
     * if anything throws, endTransaction runs without setTransactionSuccessful and none of the
     * rows are kept. An empty list still creates the table.
     */
    public synchronized <T> void insertAll(Context context, TableSchema<T> table, List<T> data) {
        if (helper == null) {
            // Keeps the application context, so the long-lived helper does not hold on to the
            // caller's context.
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            table.createTable(db);
            for (T item : data) {
                ContentValues values = new ContentValues();
                table.toValues(values, item);
                db.insert(table.tableName, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * toValuesWithWhere fills both the values and the where clause that selects the existing row;
     * when update changes no rows, the values are rebuilt with toValues and inserted. A first call
     * for a key that matches nothing therefore inserts, and a second call with the same key
     * updates.
     */
    public synchronized <T> void upsert(Context context, TableSchema<T> table, T data) {
        if (helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            table.createTable(db);
            ContentValues values = new ContentValues();
            ArgsClause where = new ArgsClause();
            table.toValuesWithWhere(where, values, data);
            if (db.update(table.tableName, values, where.key, where.values) <= 0) {
                // Cleared so no column written by toValuesWithWhere but not by toValues carries
                // over into the insert.
                values.clear();
                table.toValues(values, data);
                db.insert(table.tableName, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Applies the same update-then-insert step as upsert to each item, but inside one transaction
     * for the whole list.
     */
    public synchronized <T> void upsertAll(Context context, TableSchema<T> table, List<T> data) {
        if (helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            table.createTable(db);
            for (T item : data) {
                ContentValues values = new ContentValues();
                ArgsClause where = new ArgsClause();
                table.toValuesWithWhere(where, values, item);
                if (db.update(table.tableName, values, where.key, where.values) <= 0) {
                    values.clear();
                    table.toValues(values, item);
                    db.insert(table.tableName, null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null for a null table, when no row matches, or when anything throws. Otherwise it
     * returns readRow of the first row, queried with the columns, filter, order and limit set by
     * configureQuery.
     */
    public synchronized <T> T queryFirst(Context context, TableSchema<T> table) {
        if (table == null) {
            return null;
        }
        if (helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        // A writable handle is needed even for a read, because createTable may run a CREATE
        // statement.
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            table.createTable(db);
            QueryParams params = new QueryParams();
            table.configureQuery(params);
            cursor = db.query(table.tableName, params.columns, params.selection, params.selectionArgs, params.groupBy,
                    params.having, params.orderBy, params.limit);
            // On an empty cursor moveToFirst leaves it after the last row, which the isAfterLast
            // check detects.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                // The row is read before returning; finally then closes the cursor and ends the
                // transaction.
                return table.readRow(cursor);
            }
            db.setTransactionSuccessful();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
        return null;
    }

    /**
     * Returns at once, taking the lock only while posting. The worker later runs queryFirst, so
     * the callback gets just the first matching row, or null, on the main thread.
     */
    public synchronized <T> void queryAsync(Context context, TableSchema<T> table, ResultCallback<T> callback) {
        workerHandler.post(new QueryTask(this, context, table, callback));
    }

    /**
     * Reads every row in cursor order into a new list. No matching rows give an empty list, while
     * a null table or a thrown error gives null, so callers can tell the two apart.
     */
    public synchronized <T> List<T> queryAll(Context context, TableSchema<T> table) {
        if (table == null) {
            return null;
        }
        if (helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = null;
        try {
            db.beginTransaction();
            table.createTable(db);
            QueryParams params = new QueryParams();
            table.configureQuery(params);
            cursor = db.query(table.tableName, params.columns, params.selection, params.selectionArgs, params.groupBy,
                    params.having, params.orderBy, params.limit);
            List<T> result = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                T data = table.readRow(cursor);
                result.add(data);
                cursor.moveToNext();
            }
            db.setTransactionSuccessful();
            return result;
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.endTransaction();
        }
        return null;
    }


    /**
     * Deletes the rows chosen by the schema's configureDelete. Like the other operations it
     * creates the table first, so a delete on a never-used table still creates it.
     */
    public synchronized <T> void deleteAll(Context context, TableSchema<T> table) {
        if (table == null) {
            return;
        }
        if (helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        SQLiteDatabase db = helper.getWritableDatabase();

        try {
            db.beginTransaction();
            table.createTable(db);
            SelectionClause clause = new SelectionClause();
            table.configureDelete(clause);
            db.delete(table.tableName, clause.selection, clause.selectionArgs);
            db.setTransactionSuccessful();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Opens the file named by dbName at schema version 1; onCreate and onUpgrade do nothing
     * because each TableSchema creates its own table inside every operation.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, dbName, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public interface ResultCallback<T> {
        void onResult(T data);
    }

}
