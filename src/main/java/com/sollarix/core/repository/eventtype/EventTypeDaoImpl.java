/*
 * Maps EventType objects to and from the EventType table of a RoomDatabase. The constructor builds
 * one insertion adapter, one update adapter and one shared delete statement, and every call reuses
 * them. Each write opens its own transaction and marks it successful only after the statement
 * returns, then ends it in a finally block, so an exception rolls the write back. getAll hands
 * Room's invalidation tracker a callable that re-runs the same pooled query whenever the table
 * changes. Every write except upsertAll first asserts that it is off the main thread.
 */
package com.sollarix.core.repository.eventtype;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollarix.core.model.eventtype.EventType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation", "Convert2MethodRef"})
public final class EventTypeDaoImpl extends EventTypeDao {
  // Database whose transactions wrap every write and whose invalidation tracker drives getAll.
  private final RoomDatabase database;

  // Shared by insert and insertAll; it binds the five columns of one EventType per row.
  private final EntityInsertionAdapter<EventType> insertionAdapter;

  // Shared by update and updateAll; it binds the five columns, then the id again for the WHERE
  // clause.
  private final EntityDeletionOrUpdateAdapter<EventType> updateAdapter;

  // Reusable DELETE statement; each use must acquire it and then release it.
  private final SharedSQLiteStatement deleteStatement;

  public EventTypeDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<EventType>(database) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that conflicts with an existing one, such as on id, without error
        // and without replacing it; on Android the returned row id is then -1.
        return "INSERT OR IGNORE INTO `EventType` (`id`,`name`,`units`,`minValue`,`maxValue`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventType value) {
        // Parameter positions follow the column list in createQuery: 1 id, 2 name, 3 units, 4
        // minValue, 5 maxValue. Changing the order of one without the other stores values in the
        // wrong columns.
        stmt.bindLong(1, value.getId());
        // A null name or units is stored as SQL NULL, because bindString rejects null.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getUnits() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUnits());
        }
        // minValue and maxValue are widened to double for binding, and getAll reads them back with
        // getFloat, so a float value round-trips unchanged.
        stmt.bindDouble(4, value.getMinValue());
        stmt.bindDouble(5, value.getMaxValue());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<EventType>(database) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint failure throws and undoes this statement. The surrounding
        // transaction in update or updateAll then ends without being marked successful, so the
        // whole batch is rolled back.
        return "UPDATE OR ABORT `EventType` SET `id` = ?,`name` = ?,`units` = ?,`minValue` = ?,`maxValue` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventType value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getUnits() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUnits());
        }
        stmt.bindDouble(4, value.getMinValue());
        stmt.bindDouble(5, value.getMaxValue());
        // The sixth parameter selects the row to change. It is the same id as parameter 1, so an
        // update never moves a row to a new id, and an id with no row updates nothing.
        stmt.bindLong(6, value.getId());
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so lowercase eventtype here is the same table
        // the adapters write as `EventType`.
        final String _query = "DELETE FROM eventtype";
        return _query;
      }
    };
  }

  @Override
  public long insert(EventType eventType) {
    // Throws when called on the main thread, so callers must dispatch writes to a background
    // thread.
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      // The adapter binds and executes inside this transaction. setTransactionSuccessful is
      // reached only if that does not throw, so a failed insert commits nothing.
      long _result = insertionAdapter.insertAndReturnId(eventType);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<? extends EventType> eventType) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      // Returns one id per input element, in input order, with -1 for each ignored conflict. All
      // rows commit together, or none do if an exception occurs.
      List<Long> _result = insertionAdapter.insertAndReturnIdsList(eventType);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotMainThread();
    // The statement is acquired before the transaction and released after endTransaction in the
    // finally block, so it returns to the pool whether or not the delete succeeds.
    SupportSQLiteStatement _stmt = deleteStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<EventType>> getAll() {
    // Acquired once with zero bind arguments and reused by every re-run of the callable, which is
    // why it cannot be released after a single query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM eventtype", 0);
    // Registers interest in the eventtype table, so any committed write to it, including
    // deleteAll, makes the tracker re-run the callable and post a new list. The false flag runs
    // the query without wrapping it in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"eventtype"}, false, new Callable<List<EventType>>() {
      @Override
      public List<EventType> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are found by name, so the order of columns from SELECT * does not matter, and
          // a missing column throws instead of reading the wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "units");
          final int _cursorIndexOfMinValue = CursorUtil.getColumnIndexOrThrow(_cursor, "minValue");
          final int _cursorIndexOfMaxValue = CursorUtil.getColumnIndexOrThrow(_cursor, "maxValue");
          // The list is sized to the row count up front; an empty table yields an empty list,
          // never null.
          final List<EventType> _result = new ArrayList<EventType>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EventType _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpUnits;
            _tmpUnits = _cursor.getString(_cursorIndexOfUnits);
            final float _tmpMinValue;
            _tmpMinValue = _cursor.getFloat(_cursorIndexOfMinValue);
            final float _tmpMaxValue;
            _tmpMaxValue = _cursor.getFloat(_cursorIndexOfMaxValue);
            _item = new EventType(_tmpId,_tmpName,_tmpUnits,_tmpMinValue,_tmpMaxValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or a row read throws.
          _cursor.close();
        }
      }

      // Returns the pooled query once this callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void update(EventType eventType) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      // handle binds one entity and runs the UPDATE; if no row has that id, nothing changes and no
      // error is raised.
      updateAdapter.handle(eventType);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void upsertAll(List<? extends EventType> entities) {
    // Wraps the inherited upsertAll in one transaction, so every row it writes commits together
    // and an exception from any row rolls back all of them.
    database.beginTransaction();
    try {
      super.upsertAll(entities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateAll(List<? extends EventType> entities) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      // All entities are updated in one transaction, so a constraint failure on one leaves every
      // row unchanged.
      updateAdapter.handleMultiple(entities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
