/*
 * Implements the FeatureTypeTrigger DAO on a Room database, mapping each trigger to one row of the
 * FeatureTypeTrigger table and back. The constructor builds one insert adapter, one update adapter
 * and two reusable delete statements, all bound to the same database, and every later write goes
 * through one of them. Each writing method wraps its work in a transaction that commits only when
 * the call returns normally. Every method except upsert and upsertAll first rejects calls made
 * from the main thread.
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

import com.sollarix.core.model.trigger.FeatureTypeTrigger;

import java.util.ArrayList;
import java.util.List;

public final class FeatureTypeTriggerDaoImpl extends FeatureTypeTriggerDao {
  /**
   * Database shared by every adapter and statement below; all transactions in this class are
   * opened on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FeatureTypeTrigger> __insertionAdapterOfFeatureTypeTrigger;

  private final EntityDeletionOrUpdateAdapter<FeatureTypeTrigger> __updateAdapterOfFeatureTypeTrigger;

  /**
   * The two delete statements are compiled once and reused through acquire and release rather than
   * built on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FeatureTypeTriggerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeatureTypeTrigger = new EntityInsertionAdapter<FeatureTypeTrigger>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that conflicts, for example one whose id is already in the table,
        // so insertAndReturnId yields -1 for it instead of throwing.
        return "INSERT OR IGNORE INTO `FeatureTypeTrigger` (`id`,`routine`,`featureTypeCategory`,`value`,`condition`,`operator`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeatureTypeTrigger value) {
        // Placeholders follow the column order of the query above: 1 id, 2 routine, 3 category, 4
        // value, 5 condition, 6 operator.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getRoutine());
        // A null string must go through bindNull; the column then holds SQL NULL, and
        // findByRoutine reads it back as null.
        if (value.getFeatureTypeCategory() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFeatureTypeCategory());
        }
        stmt.bindDouble(4, value.getValue());
        final int _tmp;
        // The boolean is stored as an integer: true becomes 1 and false becomes 0.
        _tmp = value.getCondition() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getOperator() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOperator());
        }
      }
    };
    this.__updateAdapterOfFeatureTypeTrigger = new EntityDeletionOrUpdateAdapter<FeatureTypeTrigger>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw and undo this statement; the surrounding
        // transaction then rolls back because setTransactionSuccessful is never reached.
        return "UPDATE OR ABORT `FeatureTypeTrigger` SET `id` = ?,`routine` = ?,`featureTypeCategory` = ?,`value` = ?,`condition` = ?,`operator` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeatureTypeTrigger value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getRoutine());
        if (value.getFeatureTypeCategory() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFeatureTypeCategory());
        }
        stmt.bindDouble(4, value.getValue());
        final int _tmp;
        _tmp = value.getCondition() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.getOperator() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOperator());
        }
        // The WHERE placeholder gets the same id as the SET clause, so a row is matched by its
        // current id and the id never changes; if no row has that id, nothing is updated.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names ignore case, so this lowercase name targets the same table as the
        // insert and update queries.
        final String _query = "DELETE FROM `featuretypetrigger` WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause this removes every row in the table.
        final String _query = "DELETE FROM `featuretypetrigger`";
        return _query;
      }
    };
  }

  @Override
  public long insert(final FeatureTypeTrigger featureTypeTrigger) {
    // Returns the new row id, or -1 when OR IGNORE skipped the row; the transaction commits only
    // if the insert did not throw.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfFeatureTypeTrigger.insertAndReturnId(featureTypeTrigger);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<? extends FeatureTypeTrigger> featureTypeTrigger) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Ids come back in the order of the input list, with -1 for each skipped row; an empty list
      // gives an empty result.
      List<Long> _result = __insertionAdapterOfFeatureTypeTrigger.insertAndReturnIdsList(featureTypeTrigger);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotMainThread();
    // The shared statement is taken before the transaction and returned in finally after
    // endTransaction, so it is given back even when the delete throws.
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
    // Binds id to the single placeholder; an id that matches no row deletes nothing and raises no
    // error.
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
  public List<FeatureTypeTrigger> findByRoutine(final long routine) {
    // Returns every trigger whose routine column equals the argument; for example,
    // findByRoutine(5) binds 5 and gets all rows with routine 5, or an empty list if there are
    // none.
    final String _sql = "SELECT * FROM `featuretypetrigger` WHERE routine = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routine);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRoutine = CursorUtil.getColumnIndexOrThrow(_cursor, "routine");
      final int _cursorIndexOfFeatureTypeCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "featureTypeCategory");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "condition");
      final int _cursorIndexOfOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "operator");
      final List<FeatureTypeTrigger> _result = new ArrayList<FeatureTypeTrigger>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FeatureTypeTrigger _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpRoutine;
        _tmpRoutine = _cursor.getLong(_cursorIndexOfRoutine);
        final String _tmpFeatureTypeCategory;
        _tmpFeatureTypeCategory = _cursor.getString(_cursorIndexOfFeatureTypeCategory);
        final float _tmpValue;
        // The value was bound with bindDouble but is read back with getFloat, so it comes back as
        // a float.
        _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
        final boolean _tmpCondition;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCondition);
        // Any nonzero stored integer reads as true, matching the 1 or 0 written by the adapters.
        _tmpCondition = _tmp != 0;
        final String _tmpOperator;
        _tmpOperator = _cursor.getString(_cursorIndexOfOperator);
        _item = new FeatureTypeTrigger(_tmpId,_tmpRoutine,_tmpFeatureTypeCategory,_tmpValue,_tmpCondition,_tmpOperator);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even if building a
      // trigger throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void upsert(final FeatureTypeTrigger featureTypeTrigger) {
    // This method does not check the calling thread; BaseDao.upsert runs inside this transaction,
    // so its steps commit or roll back together.
    __db.beginTransaction();
    try {
      super.upsert(featureTypeTrigger);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<? extends FeatureTypeTrigger> featureTypeTrigger) {
    __db.beginTransaction();
    try {
      super.upsertAll(featureTypeTrigger);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final FeatureTypeTrigger featureTypeTrigger) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for one trigger; the transaction commits only if it returns without
      // throwing.
      __updateAdapterOfFeatureTypeTrigger.handle(featureTypeTrigger);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends FeatureTypeTrigger> featureTypeTrigger) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // All triggers are updated in one transaction, so one aborted update rolls back the whole
      // list.
      __updateAdapterOfFeatureTypeTrigger.handleMultiple(featureTypeTrigger);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
