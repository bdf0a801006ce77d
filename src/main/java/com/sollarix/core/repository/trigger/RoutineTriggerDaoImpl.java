/*
 * Stores routine triggers in the RoutineTrigger table through Room and rebuilds them from rows.
 * The constructor prepares an insert adapter, an update adapter and two shared delete statements
 * on one database handle, and the methods below run them. Writes are wrapped in transactions that
 * commit only when no exception escapes. Every method other than upsert and upsertAll rejects
 * calls from the main thread. Besides its category, value, condition flag and operator, each row
 * carries device, room, routine and feature numbers, all bound and read as longs.
 */
package com.sollarix.core.repository.trigger;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollarix.core.model.trigger.RoutineTrigger;

import java.util.ArrayList;
import java.util.List;

public final class RoutineTriggerDaoImpl extends RoutineTriggerDao {
  /**
   * Single database handle; the adapters, the shared statements and every transaction here use it.
   */
  private final RoomDatabase __db;

  /**
   * Inserts one or many triggers, skipping any that conflict with an existing row.
   */
  private final EntityInsertionAdapter<RoutineTrigger> __insertionAdapterOfRoutineTrigger;

  /**
   * Rewrites an existing row, matched by id, with all nine columns taken from the trigger.
   */
  private final EntityDeletionOrUpdateAdapter<RoutineTrigger> __updateAdapterOfRoutineTrigger;

  /**
   * Shared compiled statements must be acquired before use and released afterwards so they can be
   * reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RoutineTriggerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoutineTrigger = new EntityInsertionAdapter<RoutineTrigger>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a conflicting insert, such as a repeated id, a silent no-op that reports
        // row id -1 rather than an exception.
        return "INSERT OR IGNORE INTO `RoutineTrigger` (`id`,`device`,`room`,`routine`,`feature`,`featureTypeCategory`,`value`,`condition`,`operator`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoutineTrigger value) {
        // Binding order must match the column list: id, device, room, routine and feature at 1 to
        // 5, category at 6, value at 7, condition at 8 and operator at 9.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDevice());
        stmt.bindLong(3, value.getRoom());
        stmt.bindLong(4, value.getRoutine());
        stmt.bindLong(5, value.getFeature());
        // A null category is written as SQL NULL instead of being passed to bindString.
        if (value.getFeatureTypeCategory() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFeatureTypeCategory());
        }
        stmt.bindDouble(7, value.getValue());
        final int _tmp;
        // The condition flag is stored as 1 for true and 0 for false.
        _tmp = value.getCondition() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.getOperator() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOperator());
        }
      }
    };
    this.__updateAdapterOfRoutineTrigger = new EntityDeletionOrUpdateAdapter<RoutineTrigger>(__db) {
      @Override
      public String createQuery() {
        // On a constraint violation OR ABORT throws and cancels this statement, and the enclosing
        // transaction is not marked successful.
        return "UPDATE OR ABORT `RoutineTrigger` SET `id` = ?,`device` = ?,`room` = ?,`routine` = ?,`feature` = ?,`featureTypeCategory` = ?,`value` = ?,`condition` = ?,`operator` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoutineTrigger value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDevice());
        stmt.bindLong(3, value.getRoom());
        stmt.bindLong(4, value.getRoutine());
        stmt.bindLong(5, value.getFeature());
        if (value.getFeatureTypeCategory() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFeatureTypeCategory());
        }
        stmt.bindDouble(7, value.getValue());
        final int _tmp;
        _tmp = value.getCondition() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.getOperator() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOperator());
        }
        // Placeholder 10 is the WHERE id, taken from the same trigger as placeholder 1, so the
        // update can change every column except the id; for example, a trigger with id 7 rewrites
        // only row 7, or nothing if that row is absent.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The lowercase table name still refers to RoutineTrigger, because SQLite compares table
        // names without regard to case.
        final String _query = "DELETE FROM `routinetrigger` WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row, since there is no WHERE clause.
        final String _query = "DELETE FROM `routinetrigger`";
        return _query;
      }
    };
  }

  @Override
  public long insert(final RoutineTrigger routineTrigger) {
    // Gives the inserted row id, or -1 if the row was ignored; the transaction commits only after
    // the insert returns.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfRoutineTrigger.insertAndReturnId(routineTrigger);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<? extends RoutineTrigger> routineTrigger) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // One id per input trigger, in input order, with -1 for ignored ones; all inserts share one
      // transaction, so an exception undoes the whole batch.
      List<Long> _result = __insertionAdapterOfRoutineTrigger.insertAndReturnIdsList(routineTrigger);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotMainThread();
    // The statement is acquired outside the try and released in finally after the transaction
    // ends, even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteById(final long id) {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The id fills the only placeholder; deleting an id that has no row changes nothing.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<RoutineTrigger> findByRoutine(final long routine) {
    // Selects every trigger of the given routine; findByRoutine(3) binds 3 and returns the rows
    // whose routine is 3, or an empty list if none match.
    final String _sql = "SELECT * FROM `routinetrigger` WHERE routine = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routine);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is resolved once by name; a missing column makes the lookup throw before
      // the loop starts.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfRoom = CursorUtil.getColumnIndexOrThrow(_cursor, "room");
      final int _cursorIndexOfRoutine = CursorUtil.getColumnIndexOrThrow(_cursor, "routine");
      final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
      final int _cursorIndexOfFeatureTypeCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "featureTypeCategory");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "condition");
      final int _cursorIndexOfOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "operator");
      final List<RoutineTrigger> _result = new ArrayList<RoutineTrigger>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RoutineTrigger _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpDevice;
        _tmpDevice = _cursor.getLong(_cursorIndexOfDevice);
        final long _tmpRoom;
        _tmpRoom = _cursor.getLong(_cursorIndexOfRoom);
        final long _tmpRoutine;
        _tmpRoutine = _cursor.getLong(_cursorIndexOfRoutine);
        final long _tmpFeature;
        _tmpFeature = _cursor.getLong(_cursorIndexOfFeature);
        final String _tmpFeatureTypeCategory;
        _tmpFeatureTypeCategory = _cursor.getString(_cursorIndexOfFeatureTypeCategory);
        final float _tmpValue;
        // The value is read with getFloat although it was written with bindDouble.
        _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
        final boolean _tmpCondition;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCondition);
        // A stored 0 becomes false, and any other integer becomes true.
        _tmpCondition = _tmp != 0;
        final String _tmpOperator;
        _tmpOperator = _cursor.getString(_cursorIndexOfOperator);
        _item = new RoutineTrigger(_tmpId,_tmpDevice,_tmpRoom,_tmpRoutine,_tmpFeature,_tmpFeatureTypeCategory,_tmpValue,_tmpCondition,_tmpOperator);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, so both are freed even if reading
      // a row fails.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void upsert(final RoutineTrigger routineTrigger) {
    // No main-thread check is made here; whatever BaseDao.upsert does runs in this one transaction
    // and is rolled back if it throws.
    __db.beginTransaction();
    try {
      super.upsert(routineTrigger);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<? extends RoutineTrigger> routineTrigger) {
    // The whole list is upserted in a single transaction, so a failure partway leaves none of it
    // applied.
    __db.beginTransaction();
    try {
      super.upsertAll(routineTrigger);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RoutineTrigger routineTrigger) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Updates the row whose id matches the trigger; if none matches, nothing changes and no
      // error is raised.
      __updateAdapterOfRoutineTrigger.handle(routineTrigger);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends RoutineTrigger> routineTrigger) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // handleMultiple updates each trigger in turn inside one transaction, so an aborted update
      // rolls back the earlier ones too.
      __updateAdapterOfRoutineTrigger.handleMultiple(routineTrigger);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
