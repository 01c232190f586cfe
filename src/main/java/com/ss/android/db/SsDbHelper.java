/*
 * Persists feed-item stats, per-item user actions and filter impressions to SQLite through an
 * abstract helper whose subclasses supply the database and the per-type item tables. Public
 * writers such as addItemAction, addItemActionV3, saveItemAndStats and addImpressions don't touch
 * the database directly: they pack an op code and row data into a message for one background
 * handler thread, and handleMsg then dispatches to applyItemOp or applyOtherOp. Readers and
 * confirmers such as getPendingActions, getPendingActionsV3, confirmPendingActions and
 * loadImpressions run on the caller's thread. Both paths lock this object and open the database
 * lazily through ensureOpen, so queued writes and direct reads never use the connection at the
 * same time.
 */
package com.ss.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.model.FeedItem;
import com.ss.android.model.FilterInfo;
import com.ss.android.model.ItemAction;
import com.ss.android.model.ItemId;
import com.ss.android.model.ItemStamp;
import com.ss.android.model.ItemType;
import com.ss.android.model.PendingRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Base class for the app's database helpers; it is also the callback for its own WeakHandler, so
 * queued messages come back into handleMsg on the worker thread.
 */
public abstract class SsDbHelper implements WeakHandler.IHandler {
  /**
   * Created lazily by ensureOpen from openDatabase and set back to null by closeDatabase; always
   * used while holding this object's lock.
   */
  protected SQLiteDatabase database;
  /**
   * When true, ensureOpen refuses to open or use the database; it is volatile so the worker thread
   * sees the value without taking the lock.
   */
  private volatile boolean closed = false;
  /**
   * Posts to the looper of handlerThread, so every enqueued op runs one at a time in the order it
   * was sent.
   */
  private final Handler handler;
  private final HandlerThread handlerThread;
  protected final Context context;

  /**
   * Maps a boolean to the 0/1 integer form that the item tables use for flag columns such as
   * user_digg.
   */
  protected static int boolToInt(boolean bool) {
    return bool ? 1 : 0;
  }

  /**
   * Starts a dedicated worker thread for the lifetime of the helper; closeDatabase is what stops
   * it.
   */
  protected SsDbHelper(Context context) {
    this.context = context;
    this.handlerThread = new HandlerThread("DBHelper-AsyncOp");
    this.handlerThread.start();
    // WeakHandler takes this helper as its IHandler, so messages are delivered to handleMsg.
    this.handler = new WeakHandler(this.handlerThread.getLooper(), this);
  }

  /**
   * Opens the database on first use and returns whether it can be used now; each database path
   * checks this before querying, and a false result makes that path do nothing rather than throw.
   */
  protected boolean ensureOpen() {
    if (this.closed) {
      return false;
    }
    // Opening is deferred to the first real use, so constructing the helper never touches disk.
    if (this.database == null) {
      this.database = openDatabase(this.context);
    }
    // openDatabase may return null or a connection that has since been closed; both count as
    // unavailable.
    if ((this.database == null) || (!this.database.isOpen())) {
      Logger.w("SSDBHelper", "db not establish and open");
      return false;
    }
    return true;
  }

  /**
   * Subclass hook that creates or opens the SQLite database; a null result makes ensureOpen report
   * failure.
   */
  protected abstract SQLiteDatabase openDatabase(Context context);

  /**
   * Maps an item type to the table that stores it, or null when that type has no table; a null
   * result makes every op for that type return silently.
   */
  protected abstract ItemTableSpec<?> getItemTable(ItemType itemType);

  /**
   * Subclass hook that converts a feed item to column values; the flag's meaning is defined by the
   * subclass.
   */
  protected abstract ContentValues buildContentValues(FeedItem item, boolean flag);

  /**
   * Stops the worker first, so queued ops that have not run yet are dropped rather than run
   * against a closed connection.
   */
  protected synchronized void closeDatabase() {
    this.handlerThread.quit();
    try {
      // Clearing the field lets a later ensureOpen call reopen the connection, since the closed
      // flag is not set here.
      if ((this.database != null) && (this.database.isOpen())) {
        this.database.close();
        this.database = null;
      }
    } catch (Throwable t) {
      Logger.w("SSDBHelper", "closeDatabase error: " + t);
    }
  }

  /**
   * Queues one item op (message what 10) for the worker; values must carry ss_op_key plus at least
   * one data column, or handleMsg logs it as invalid and discards it.
   */
  protected void enqueueOp(ContentValues values) {
    if (values != null) {
      // The ContentValues object itself travels in the message and is modified by handleMsg and
      // applyItemOp, so callers must not reuse it after enqueueing.
      Message msg = this.handler.obtainMessage(10, values);
      this.handler.sendMessage(msg);
    }
  }

  /**
   * Queues a non-item op (message what 10 is taken, so this uses 11) with the op code in arg1 and
   * its payload in obj; a null payload is dropped.
   */
  protected void enqueueOtherOp(int op, Object obj) {
    if (obj != null) {
      // arg2 is unused and always 0.
      Message msg = this.handler.obtainMessage(11, op, 0, obj);
      this.handler.sendMessage(msg);
    }
  }

  /**
   * Runs on the worker thread. For what 10 it pulls the op code out of the values and applies it
   * under the helper's lock; for what 11 it hands arg1 and obj to applyOtherOp. Any exception is
   * logged and the message is dropped, so one bad op doesn't stop later ones.
   */
  @Override
  public void handleMsg(Message msg) {
    if (msg.what == 10) {
      try {
        ContentValues values = null;
        if ((msg.obj instanceof ContentValues)) {
          values = (ContentValues) msg.obj;
        }
        // The size check of at least 2 ensures that something besides ss_op_key remains once the
        // key is removed.
        if ((values != null) && (values.size() >= 2) && (values.containsKey("ss_op_key"))) {
          int op = values.getAsInteger("ss_op_key").intValue();
          // The op key is removed before applying, so the remaining entries are only column data
          // and item identifiers.
          values.remove("ss_op_key");
          // Takes the same lock as the synchronized readers, so a queued write can't interleave
          // with a query on the caller's thread.
          synchronized (this) {
            if (ensureOpen()) {
              applyItemOp(op, values);
            }
          }
        } else {
          Logger.w("SSDBHelper", "op action invalid: " + (values == null ? "null" : values.toString()));
        }
      } catch (Exception e) {
        Logger.w("SSDBHelper", "op action exception: " + e);
      }
    } else if ((msg.what == 11) && (msg.obj != null)) {
      try {
        applyOtherOp(msg.arg1, msg.obj);
      } catch (Exception e) {
        Logger.w("SSDBHelper", "other op action exception: " + e);
      }
    }
  }

  /**
   * Closes a cursor if it is still open and ignores any failure, so it is safe to call from
   * finally blocks with a null cursor.
   */
  protected static void closeCursor(Cursor cursor) {
    try {
      if ((cursor != null) && (!cursor.isClosed())) {
        cursor.close();
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Cleanup helper: ending a transaction that was never marked successful rolls it back, so
   * calling this on an error path undoes the partial writes.
   */
  protected static void closeCursorAndEndTransaction(Cursor cursor, SQLiteDatabase database) {
    closeCursor(cursor);

    if (database != null) {
      try {
        if (database.inTransaction()) {
          database.endTransaction();
        }
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Checks sqlite_master for a table of this name; an empty name or any query error gives false.
   * The v3 action table and the impression table are checked this way before use, because they may
   * not exist in every database.
   */
  private boolean isTableExists(String tableName) {
    if (!StringUtils.isEmpty(tableName)) {
      Cursor cursor = null;
      try {
        // The name is bound as an argument instead of concatenated into the SQL.
        String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?";

        String[] selectArgs = new String[]{tableName};
        cursor = this.database.rawQuery(sql, selectArgs);
        int count = 0;
        // count(*) always returns exactly one row, so moveToNext normally succeeds; count stays 0
        // otherwise.
        if (cursor.moveToNext()) {
          count = cursor.getInt(0);
        }
        cursor.close();
        return count > 0;
      } catch (Exception e) {
        Logger.w("SSDBHelper", "isTableExists exception: " + e);

        return false;
      } finally {
        if (cursor != null) {
          try {
            cursor.close();
          } catch (Exception ignored) {
          }
        }
      }
    }
    return false;
  }

  /**
   * Applies one queued item op on the worker thread. Op 1 updates a stats row in the item's own
   * table. Ops 3 and 4 upsert or delete a row in item_action keyed by integer action. Ops 5 and 6
   * do the same in item_action_v3, keyed by string action and target type. Other codes are
   * ignored. Every required field is validated first, and a missing or non-positive one makes the
   * op a silent no-op.
   */
  protected void applyItemOp(int op, ContentValues values) {
    if ((values == null) || (values.size() == 0)) {
      return;
    }
    // ops 4 and 6 remove a stored action instead of saving it
    boolean delete = false;
    // Ops 1, 5, 6 and unknown codes return from inside the switch; only 3 and 4 break out to the
    // item_action code below it.
    switch (op) {
      case 1: {
        // Op 1 only updates existing rows; if no row matches, nothing is inserted, so the item
        // must already be stored by the subclass.
        Long itemId = values.getAsLong("item_id");
        if ((itemId != null) && (itemId > 0L)) {
          Long groupId = Long.valueOf(0L);
          // group_item_id defaults to 0 when absent, and that 0 then takes part in the WHERE
          // clause, so it matches only rows stored with group 0.
          if (values.containsKey("group_item_id")) {
            groupId = values.getAsLong("group_item_id");
          }
          Integer itemTypeValue = values.getAsInteger("op_item_type");
          if (itemTypeValue == null) {
            return;
          }

          // The stored integer is converted back to an ItemType; an unknown value ends the op.
          ItemType itemType = ItemType.fromValue(itemTypeValue.intValue());
          if (itemType == null) {
            return;
          }

          ItemTableSpec<?> table = getItemTable(itemType);
          if (table == null) {
            return;
          }

          String where;
          String[] args;
          // Tables that require a tag add it to the key; for those an empty tag means the row
          // can't be identified, so the op is dropped.
          if (table.requiresTag()) {
            String tag = values.getAsString("tag");
            if (StringUtils.isEmpty(tag)) {
              return;
            }
            where = "tag =? AND item_id =? AND group_item_id =?";

            args = new String[]{tag, String.valueOf(itemId), String.valueOf(groupId)};
          } else {
            where = "item_id =? AND group_item_id =?";

            args = new String[]{String.valueOf(itemId), String.valueOf(groupId)};
          }
          // The identifying keys are removed so that only real column updates stay in values;
          // otherwise update would also try to write op_item_type, which is not a column.
          values.remove("op_item_type");
          values.remove("item_id");
          values.remove("group_item_id");
          values.remove("tag");
          // Nothing left to write means the op carried only identifiers.
          if (values.size() <= 0) {
            return;
          }
          // Looked up through getItemTable again; a table spec whose name is empty ends the op.
          String tableName = getTableName(itemType);
          if (StringUtils.isEmpty(tableName)) {
            return;
          }
          // The number of updated rows is ignored: zero matches is not an error here.
          this.database.update(tableName, values, where, args);
        }
        return;
      }
      // Op 3 records an item_action row through the shared code after the switch, with delete left
      // false.
      case 3:
        break;
      // Op 4 removes the matching item_action row through the same shared code.
      case 4:
        delete = true;
        break;
      case 6:
        delete = true;
        // fall through
      case 5: {
        // The v3 path needs the table to exist and a non-empty string action; otherwise the op is
        // skipped entirely.
        if ((isTableExists("item_action_v3"))
            && (!StringUtils.isEmpty(values.getAsString("action")))) {
          Long groupId = values.getAsLong("group_id");
          if ((groupId != null) && (groupId > 0L)) {
            String action = values.getAsString("action");
            // Missing item_id and aggr_type default to 0 so they can still be bound as WHERE
            // arguments.
            Long itemId = Long.valueOf(0L);
            Integer aggrType = Integer.valueOf(0);
            if (values.containsKey("item_id")) {
              itemId = values.getAsLong("item_id");
            }
            if (values.containsKey("aggr_type")) {
              aggrType = values.getAsInteger("aggr_type");
            }
            Integer targetType = values.getAsInteger("target_type");
            if ((targetType != null) && (targetType.intValue() > 0)) {
              Long timestamp = values.getAsLong("timestamp");
              if ((timestamp != null) && (timestamp > 0L)) {
                String extraData = values.getAsString("extra_data");
                // A null extra_data is stored as an empty string.
                if (extraData == null) {
                  extraData = "";
                }

                String where;
                String[] args;
                // A delete matches all five fields including timestamp, so only the exact recorded
                // instance is removed; a newer record of the same action survives.
                if (delete) {
                  where = "group_id=? AND item_id=? AND target_type=? AND action=? AND timestamp=?";

                  args = new String[]{String.valueOf(groupId), String.valueOf(itemId), String.valueOf(targetType), action, String.valueOf(timestamp)};

                  this.database.delete("item_action_v3", where, args);
                } else {
                  where = "group_id=? AND item_id=? AND action=? AND target_type=?";
                  // Upsert key: group, item, action string and target type, without timestamp, so
                  // the table keeps one row per combination whose timestamp and extra_data are
                  // replaced each time.
                  args = new String[]{String.valueOf(groupId), String.valueOf(itemId), action, String.valueOf(targetType)};

                  // values is reused as the update payload; clearing it drops the op's identifying
                  // keys so that only timestamp and extra_data are written.
                  values.clear();
                  values.put("timestamp", timestamp);
                  values.put("extra_data", extraData);
                  int updates = this.database.update("item_action_v3", values, where, args);
                  // No row was updated, so the identifying columns are added back and the same
                  // values object becomes the insert row.
                  if (updates <= 0) {
                    values.put("group_id", groupId);
                    values.put("item_id", itemId);
                    values.put("aggr_type", aggrType);
                    values.put("action", action);
                    values.put("target_type", targetType);

                    this.database.insert("item_action_v3", null, values);
                  }
                }
              }
            }
          }
        }
        return;
      }
      default:
        return;
    }
    // Shared item_action path for ops 3 and 4: item_id and a positive integer action and timestamp
    // are required; group_item_id and aggr_type default to 0.
    Long itemId = values.getAsLong("item_id");
    if ((itemId != null) && (itemId > 0L)) {
      Long groupId = Long.valueOf(0L);
      Integer aggrType = Integer.valueOf(0);
      if (values.containsKey("group_item_id")) {
        groupId = values.getAsLong("group_item_id");
      }
      if (values.containsKey("aggr_type")) {
        aggrType = values.getAsInteger("aggr_type");
      }
      Integer action = values.getAsInteger("action");
      if ((action != null) && (action.intValue() > 0)) {
        Long timestamp = values.getAsLong("timestamp");
        // Example: op 3 with item_id 7, action 2, timestamp 5000 updates the row (7, 0, 2) to
        // timestamp 5000, or inserts it when none exists.
        if ((timestamp != null) && (timestamp > 0L)) {
          String where;
          String[] args;
          // As in the v3 path, a delete includes timestamp, so a row refreshed with a later
          // timestamp is left in place.
          if (delete) {
            where = "item_id=? AND group_item_id=? AND action=? AND timestamp=?";

            args = new String[]{String.valueOf(itemId), String.valueOf(groupId), String.valueOf(action), String.valueOf(timestamp)};

            this.database.delete("item_action", where, args);
          } else {
            where = "item_id=? AND group_item_id=? AND action=?";
            args = new String[]{String.valueOf(itemId), String.valueOf(groupId), String.valueOf(action)};

            // The update writes only the timestamp, so one row per item, group and action holds
            // its latest time.
            values.clear();
            values.put("timestamp", timestamp);
            int updates = this.database.update("item_action", values, where, args);
            // Insert fallback when no row matched; aggr_type is written only on insert.
            if (updates <= 0) {
              values.put("item_id", itemId);
              values.put("group_item_id", groupId);
              values.put("aggr_type", aggrType);
              values.put("action", action);

              this.database.insert("item_action", null, values);
            }
          }
        }
      }
    }
  }

  /**
   * Handles what 11 messages on the worker thread; op 10 saves a list of impressions, and any
   * other code is logged and ignored.
   */
  protected void applyOtherOp(int op, Object obj) {
    switch (op) {
      case 10:
        // The payload is cast without checking its elements; a list holding other types fails
        // inside saveImpressions, where the exception is caught.
        if ((obj instanceof List)) {
          @SuppressWarnings("unchecked")
          List<FilterInfo> infos = (List<FilterInfo>) obj;
          saveImpressions(infos, true);
        }
        break;
      default:
        Logger.w("SSDBHelper", "unkown other op_code " + op);
        break;
    }
  }

  /**
   * Resolves the table name for a type through getItemTable; returns null when the type is null or
   * has no table.
   */
  protected String getTableName(ItemType itemType) {
    String tableName = null;
    if (itemType != null) {
      ItemTableSpec<?> table = getItemTable(itemType);
      if (table != null) {
        tableName = table.getTableName();
      }
    }
    return tableName;
  }

  /**
   * Records a user action on a feed item in two queued steps: a stats update on the item row (op
   * 1, for actions that have one) and then a timestamped item_action row (op 3). Both go through
   * the single worker, so the stats update is applied first.
   */
  public void addItemAction(int action, long timestamp, FeedItem item) {
    // Also writes into the item: for actions 4 and 5 it sets videoUserLikeTime.
    saveItemStats(action, timestamp, item);

    // item must be non-null here; unlike saveItemStats this method has no null check.
    ContentValues values = new ContentValues();
    values.put("ss_op_key", Integer.valueOf(3));
    values.put("op_item_type", Integer.valueOf(item.itemType.getValue()));
    values.put("item_id", Long.valueOf(item.itemId));
    values.put("group_item_id", Long.valueOf(item.groupId));
    values.put("aggr_type", Integer.valueOf(item.subType));
    values.put("action", Integer.valueOf(action));
    values.put("timestamp", Long.valueOf(timestamp));
    enqueueOp(values);
  }

  /**
   * Queues an op 5 upsert into item_action_v3; a null action is ignored, and action.item must be
   * non-null.
   */
  public void addItemActionV3(ItemAction action) {
    if (action == null) {
      return;
    }
    ContentValues values = new ContentValues();
    values.put("ss_op_key", Integer.valueOf(5));
    values.put("group_id", Long.valueOf(action.item.groupId));
    values.put("item_id", Long.valueOf(action.item.itemId));
    values.put("aggr_type", Integer.valueOf(action.item.subType));
    values.put("action", action.tag);
    // The action's groupId field is the value stored in the timestamp column;
    // confirmPendingActionsV3 and addConfirmedActionV3 match on the same field.
    values.put("timestamp", Long.valueOf(action.groupId));
    values.put("target_type", Integer.valueOf(action.actionType));
    values.put("extra_data", action.extraJson);
    enqueueOp(values);
  }

  /**
   * Queues the v3 action and, when an item is given, first any item stats the action implies, so
   * the stats op is ahead of it in the worker queue.
   */
  public void addItemActionWithStats(ItemAction itemAction, FeedItem item) {
    if (itemAction != null) {
      if (item != null) {
        applyDislike(itemAction, item);
      }
      addItemActionV3(itemAction);
    }
  }

  /**
   * Only action types 1 and 3 tagged "dislike" affect item stats; they map to stats action 9 with
   * the action's groupId as the time. Every other type or tag does nothing.
   */
  private void applyDislike(ItemAction itemAction, FeedItem item) {
    if ((itemAction != null) && (item != null)) {
      switch (itemAction.actionType) {
        case 1:
        case 3:
          // -1 means no stats change; the check below keeps only positive codes.
          int statAction = -1;
          if ("dislike".equals(itemAction.tag)) {
            statAction = 9;
          }
          if (statAction > 0) {
            saveItemStats(statAction, itemAction.groupId, item);
          }
          break;
      }
    }
  }

  /**
   * Builds an op 1 update carrying the item's current counters for the given action and queues it.
   * Actions 1 and 2 write digg/bury state, 4 and 5 write repin state, and 9 and 10 write
   * user_dislike only on tables that support it. Any other action queues nothing.
   */
  private void saveItemStats(int action, long timestamp, FeedItem item) {
    if (item == null) {
      return;
    }
    ItemTableSpec<?> table = getItemTable(item.itemType);
    if (table == null) {
      return;
    }
    ContentValues values = new ContentValues();
    values.put("ss_op_key", Integer.valueOf(1));
    values.put("op_item_type", Integer.valueOf(item.itemType.getValue()));
    values.put("item_id", Long.valueOf(item.itemId));
    values.put("group_item_id", Long.valueOf(item.groupId));
    values.put("tag", item.tag);
    // timestamp arrives in milliseconds and is stored in seconds; for example, 5500 becomes 5.
    long timeSeconds = timestamp / 1000L;
    // This switch works as a filter: each returning case means no stats op is queued.
    switch (action) {
      case 1:
      case 2:
        values.put("user_digg", Integer.valueOf(boolToInt(item.userDigg)));
        values.put("user_bury", Integer.valueOf(boolToInt(item.userBury)));
        values.put("digg_count", Integer.valueOf(item.diggCount));
        values.put("bury_count", Integer.valueOf(item.buryCount));
        break;
      case 5:
      case 4:
        // The item object itself is updated as well, so the caller's copy shows the same repin
        // time that is written to the row.
        item.videoUserLikeTime = timeSeconds;
        values.put("user_repin", Integer.valueOf(boolToInt(item.videoUserLike)));
        values.put("user_repin_time", Long.valueOf(item.videoUserLikeTime));
        values.put("repin_count", Integer.valueOf(item.videoLikeCount));
        break;
      case 9:
      case 10:
        // Tables without dislike support get no op, because an update of a missing user_dislike
        // column would fail on the worker.
        if (table.supportsDislike()) {
          values.put("user_dislike", Integer.valueOf(boolToInt(item.sticky)));
        } else {
          return;
        }
        break;
      // Listed explicitly to show that these actions are known but carry no per-item stats.
      case 3:
      case 7:
      case 8:
      default:
        return;
    }
    enqueueOp(values);
  }

  /**
   * Queues an op 1 counter update when needStats holds for a stats-bearing action, and an op 4
   * delete of the item_action row when timestamp is positive. Items whose type has no table are
   * ignored.
   */
  public void saveItemAndStats(int action, long timestamp, FeedItem item, boolean needStats) {
    if ((item != null) && (getItemTable(item.itemType) != null)) {
      // Actions 1, 2, 4 and 5 break out with needStats unchanged; every other code reaches the
      // default, clears needStats, and falls through the empty 9 and 10 labels.
      switch (action) {
        case 1:
        case 2:
        case 5:
        case 4:
          break;
        case 3:
        case 6:
        case 7:
        case 8:
        default:
          needStats = false;
        // Because of the fall-through, 9 and 10 also keep the caller's needStats even though they
        // are listed after the default.
        case 9:
        case 10:
      }
      // Unlike saveItemStats, this writes all four counters whatever the action is.
      if (needStats) {
        ContentValues values = new ContentValues();
        values.put("ss_op_key", Integer.valueOf(1));
        values.put("op_item_type", Integer.valueOf(item.itemType.getValue()));
        values.put("item_id", Long.valueOf(item.itemId));
        values.put("group_item_id", Long.valueOf(item.groupId));
        values.put("tag", item.tag);
        values.put("digg_count", Integer.valueOf(item.diggCount));
        values.put("bury_count", Integer.valueOf(item.buryCount));
        values.put("comment_count", Integer.valueOf(item.commentCount));
        values.put("repin_count", Integer.valueOf(item.videoLikeCount));
        enqueueOp(values);
      }
      // Op 4 deletes only the exact (item, group, action, timestamp) row, so an action recorded
      // again with a newer timestamp stays stored.
      if (timestamp > 0L) {
        ContentValues values = new ContentValues();
        values.put("ss_op_key", Integer.valueOf(4));
        values.put("op_item_type", Integer.valueOf(item.itemType.getValue()));
        values.put("item_id", Long.valueOf(item.itemId));
        values.put("group_item_id", Long.valueOf(item.groupId));
        values.put("aggr_type", Integer.valueOf(item.subType));
        values.put("action", Integer.valueOf(action));
        values.put("timestamp", Long.valueOf(timestamp));
        enqueueOp(values);
      }
    }
  }

  // No item data is stored by default.
  public PendingRequest getItemData(long timestamp) {
    return null;
  }

  /**
   * Does nothing here; subclasses that keep pending item data can override it.
   */
  public void setItemData(PendingRequest data) {
  }

  public void clearItemData(PendingRequest data) {
  }

  /**
   * Queues an op 6 delete from item_action_v3 for this exact action; extra_data is not needed
   * because the delete does not match on it.
   */
  public void addConfirmedActionV3(ItemAction action) {
    if (action == null) {
      return;
    }
    ContentValues values = new ContentValues();
    values.put("ss_op_key", Integer.valueOf(6));
    values.put("group_id", Long.valueOf(action.item.groupId));
    values.put("item_id", Long.valueOf(action.item.itemId));
    values.put("aggr_type", Integer.valueOf(action.item.subType));
    values.put("target_type", Integer.valueOf(action.actionType));
    values.put("action", action.tag);
    // Same groupId-as-timestamp convention as addItemActionV3, so the delete finds the row that
    // call stored.
    values.put("timestamp", Long.valueOf(action.groupId));
    enqueueOp(values);
  }

  /**
   * Reads up to n item_action rows with timestamp strictly greater than baseTime, oldest first. It
   * returns an empty list when the database is unavailable or the query fails, never null.
   */
  public synchronized List<ItemStamp> getPendingActions(long baseTime, int n) {
    Cursor cursor = null;
    List<ItemStamp> actions = new ArrayList<ItemStamp>();
    // A failure partway through the cursor keeps the rows read so far in the returned list.
    if (ensureOpen()) try {
      String[] selectionArgs = new String[]{String.valueOf(baseTime)};
      String[] colums = new String[]{"item_id", "group_item_id", "aggr_type", "action", "timestamp"};
      String limit = String.valueOf(n);
      // The limit is passed as text; a negative n is handed to SQLite unchanged.
      cursor = this.database.query("item_action", colums, "timestamp> ?", selectionArgs, null, null, "timestamp ASC", limit);
      while (cursor.moveToNext()) {
        long itemId = cursor.getLong(0);
        long groupId = cursor.getLong(1);
        int aggrType = cursor.getInt(2);
        int action = cursor.getInt(3);
        long timestamp = cursor.getLong(4);
        ItemId id = new ItemId(itemId, groupId, aggrType);
        actions.add(new ItemStamp(id, action, timestamp));
      }
    } catch (Exception e) {
      Logger.w("SSDBHelper", "get item action v2 exception: " + e);
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception ignored) {
        }
      }
    }
    return actions;
  }

  /**
   * Same paging as getPendingActions but over item_action_v3, including target type and
   * extra_data. It returns null when the table is missing but an empty list when the database
   * can't be opened, so callers must handle both.
   */
  public synchronized List<ItemAction> getPendingActionsV3(long baseTime, int n) {
    List<ItemAction> actions = new ArrayList<ItemAction>();
    if (ensureOpen()) {
      Cursor cursor = null;
      // The cursor is still null at this early return, so nothing needs closing.
      if (!isTableExists("item_action_v3")) {
        return null;
      }
      try {
        String[] selectionArgs = new String[]{String.valueOf(baseTime)};
        String[] columns = new String[]{"group_id", "item_id", "aggr_type", "target_type", "action", "timestamp", "extra_data"};
        String limit = String.valueOf(n);
        cursor = this.database.query("item_action_v3", columns, "timestamp> ?", selectionArgs, null, null, "timestamp ASC", limit);
        while (cursor.moveToNext()) {
          long groupId = cursor.getLong(0);
          long itemId = cursor.getLong(1);
          int aggrType = cursor.getInt(2);
          int actionType = cursor.getInt(3);
          String tag = cursor.getString(4);
          long timestamp = cursor.getLong(5);
          String extra = cursor.getString(6);
          // The stored timestamp becomes the ItemAction's fourth constructor argument, the value
          // the confirm and add paths use for matching.
          ItemId item = new ItemId(groupId, itemId, aggrType);
          actions.add(new ItemAction(tag, item, actionType, timestamp, extra));
        }
      } catch (Exception e) {
        Logger.w("SSDBHelper", "exception in getPendingActionsV3 : " + e.toString());
      } finally {
        if (cursor != null) {
          try {
            cursor.close();
          } catch (Exception e) {
            Logger.e("SSDBHelper", "exception in getPendingActionsV3 when close dbcursor : " + e.toString());
          }
        }
      }
    }
    return actions;
  }

  /**
   * Deletes the given item_action rows in one transaction; an empty or null list does nothing, and
   * if any delete throws, the whole batch is rolled back.
   */
  public synchronized void confirmPendingActions(List<ItemStamp> stamps) {
    if ((stamps == null) || (stamps.isEmpty())) {
      return;
    }
    // endTransaction in the finally block runs only when ensureOpen succeeded, because the try is
    // the body of the if.
    if (ensureOpen()) try {
      this.database.beginTransaction();

      String where = "item_id=? AND group_item_id=? AND action=? AND timestamp=?";
      String[] args = new String[4];
      ContentValues values = new ContentValues();
      for (ItemStamp stamp : stamps) {
        values.clear();

        // The args array is reused for every stamp; each delete binds its values before the next
        // iteration overwrites them.
        args[0] = String.valueOf(stamp.item.groupId);
        args[1] = String.valueOf(stamp.item.itemId);
        args[2] = String.valueOf(stamp.position);
        args[3] = String.valueOf(stamp.timestamp);
        this.database.delete("item_action", where, args);
      }
      // Marked successful only after every delete ran, so endTransaction commits either all
      // deletes or none.
      this.database.setTransactionSuccessful();
    } catch (Exception e) {
      Logger.w("SSDBHelper", "confirm pending item action v2 exception: " + e);
    } finally {
      try {
        this.database.endTransaction();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Deletes the given item_action_v3 rows in one all-or-nothing transaction, matching all five key
   * fields; it returns early when the list is empty, the database is unavailable or the table is
   * missing.
   */
  public synchronized void confirmPendingActionsV3(List<ItemAction> actions) {
    if ((actions == null) || (actions.isEmpty())) {
      return;
    }
    // Checked before beginTransaction, so the finally block never ends a transaction that was not
    // started.
    if ((!ensureOpen()) || (!isTableExists("item_action_v3"))) {
      return;
    }
    try {
      this.database.beginTransaction();
      // Same five-field key as the op 6 delete, so a confirmed action and a queued confirm remove
      // the same row.
      String where = "group_id=? AND item_id=? AND target_type=? AND action=? AND timestamp=?";
      String[] args = new String[5];
      ContentValues values = new ContentValues();
      for (ItemAction action : actions) {
        values.clear();

        args[0] = String.valueOf(action.item.groupId);
        args[1] = String.valueOf(action.item.itemId);
        args[2] = String.valueOf(action.actionType);
        args[3] = action.tag;
        args[4] = String.valueOf(action.groupId);
        this.database.delete("item_action_v3", where, args);
      }
      this.database.setTransactionSuccessful();
    } catch (Exception e) {
      Logger.w("SSDBHelper", "confirm pending item action v3 exception: " + e.toString());
    } finally {
      try {
        this.database.endTransaction();
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Appends the impressions stored for session baseTime to list, at most 200 rows, then deletes
   * every impression row whose session_id is at or below baseTime. A non-positive baseTime or null
   * list does nothing, and any error ends the call silently.
   */
  public synchronized void loadImpressions(long baseTime, List<FilterInfo> list) {
    Cursor cursor = null;
    // This check runs before ensureOpen, so invalid input never opens the database.
    if ((baseTime <= 0L) || (list == null)) {
      return;
    }
    try {
      if (!ensureOpen()) {
        return;
      }
      if (!isTableExists("impression")) {
        return;
      }

      String[] selectionArgs = new String[]{String.valueOf(baseTime)};

      String[] columns = new String[]{"key_name", "list_type", "impression", "extra"};

      // The limit of 200 applies only to the rows read; the delete below removes all rows of the
      // session and of older ones, including any beyond that limit.
      cursor = this.database.query("impression", columns, "session_id=?", selectionArgs, null, null, null, "200");

      while (cursor.moveToNext()) {
        FilterInfo item = null;
        String text = cursor.getString(0);
        int count = cursor.getInt(1);
        String words = cursor.getString(2);
        String extra = cursor.getString(3);
        // A row is kept only when its key is non-empty and its impression column parses to a
        // non-empty JSON array; a parse error skips just that row.
        if (!StringUtils.isEmpty(text)) {
          JSONArray jsonArray;
          try {
            // For example, a stored "[]" parses but has length 0, so that row is skipped and still
            // deleted below.
            jsonArray = new JSONArray(words);
            if (jsonArray.length() > 0) {
              item = new FilterInfo();
              item.text = text;
              item.count = count;
              item.time = baseTime;
              item.filterWords = jsonArray;
              item.extra = extra;
              list.add(item);
            }
          } catch (Exception ignore) {
          }
        }
      }
      // Closed before the delete so the read cursor is released first; the finally block closes it
      // again harmlessly.
      cursor.close();

      // Runs only if every read above succeeded; an exception while reading leaves all rows in
      // place for the next call.
      this.database.delete("impression", "session_id<=?", selectionArgs);
    } catch (Exception ignored) {
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception ignored) {
        }
      }
    }
  }

  /**
   * Replaces stored impression rows in one transaction: for each entry, the row with the same key,
   * list type and session is deleted, and when the delete flag is true a new row is inserted. The
   * first entry with an empty key or empty filter word array aborts the loop and rolls back the
   * whole batch.
   */
  public synchronized void saveImpressions(List<FilterInfo> infos, boolean delete) {
    if ((infos == null) || (infos.isEmpty()))
      return;
    // Tracks whether beginTransaction ran, so the finally block only ends a transaction that
    // exists.
    boolean inTransaction = false;
    try {
      if ((!ensureOpen()) || (!isTableExists("impression"))) {
        return;
      }
      // Starting the transaction after the table check keeps early returns from leaving a
      // transaction open.
      this.database.beginTransaction();
      inTransaction = true;
      String where = "key_name=? AND list_type=? AND session_id=?";
      String[] selectionArgs = new String[]{"", "", ""};
      ContentValues values = new ContentValues();
      // Cleared by the first invalid entry; without it the transaction would commit the entries
      // processed before the break.
      boolean valid = true;
      for (FilterInfo info : infos) {
        String text = info.text;
        int count = info.count;
        long time = info.time;
        String extra = info.extra;
        // An entry with an empty key can't form the delete key, so the whole batch is treated as
        // invalid.
        if (StringUtils.isEmpty(text)) {
          valid = false;
          break;
        }
        if ((info.filterWords == null) || (info.filterWords.length() <= 0)) {
          valid = false;
          break;
        }
        String words = info.filterWords.toString();
        selectionArgs[0] = text;
        selectionArgs[1] = String.valueOf(count);
        selectionArgs[2] = String.valueOf(time);
        // The delete runs even when the flag is false, so calling with false removes the matching
        // rows without writing new ones.
        this.database.delete("impression", where, selectionArgs);
        // With the flag true this becomes a replace: for example, an entry with key "k", count 2
        // and time 9 deletes the row ("k", "2", "9") and then inserts its new impression text.
        if (delete) {
          values.clear();
          values.put("key_name", text);
          values.put("list_type", Integer.valueOf(count));
          values.put("impression", words);
          values.put("session_id", Long.valueOf(time));
          values.put("extra", extra);
          this.database.insert("impression", null, values);
        }
      }
      // Without this mark, endTransaction rolls back every delete and insert of the batch.
      if (valid)
        this.database.setTransactionSuccessful();
    } catch (Exception e) {
      Logger.w("SSDBHelper", "updateImpressionData exception: " + e);
    } finally {
      // Also guards against the connection having been set to null by closeDatabase.
      if ((inTransaction) &&
          (this.database != null))
        try {
          this.database.endTransaction();
        }
        catch (Exception ignored) {
        }
    }
  }

  /**
   * Queues the list as other op 10, so the worker calls saveImpressions with the flag true and the
   * entries replace their stored rows; the list is used later on that thread, so callers shouldn't
   * modify it after this call.
   */
  public void addImpressions(List<FilterInfo> infos) {
    if ((infos != null) &&
        (!infos.isEmpty()))
      enqueueOtherOp(10, infos);
  }

  /**
   * Describes one item table; requiresTag decides whether op 1 updates are keyed by tag as well,
   * and supportsDislike decides whether dislike actions (9 and 10) write user_dislike.
   */
  public static abstract interface ItemTableSpec<T extends FeedItem> {
    public abstract String getTableName();

    public abstract String[] getColumns();

    /**
     * Builds an item of the table's type from the current cursor row.
     */
    public abstract T parseCursor(Cursor cursor);

    /**
     * When true, an op 1 update with an empty tag is dropped instead of updating by item and group
     * alone.
     */
    public abstract boolean requiresTag();

    /**
     * When false, saveItemStats queues no op for actions 9 and 10 on this table.
     */
    public abstract boolean supportsDislike();
  }
}
