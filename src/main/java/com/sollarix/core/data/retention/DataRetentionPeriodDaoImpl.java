/*
 * Persists DataRetentionPeriod rows through Room for the DataRetentionPeriodDao contract. The
 * constructor compiles three reusable statements over one RoomDatabase: an insert that skips rows
 * clashing with an existing key, an update matched by id, and a delete of every row. Each write
 * method opens a transaction, runs its work, marks success and ends the transaction in finally, so
 * a thrown error rolls everything back. The upsert methods hand off to BaseDao inside such a
 * transaction.
 */
package com.sollarix.core.data.retention;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.sollarix.core.data.retention.DataRetentionPeriod;
import java.util.List;

/**
 * Room's implementation of DataRetentionPeriodDao: table `DataRetentionPeriod`, keyed by `id`.
 */
public final class DataRetentionPeriodDaoImpl extends DataRetentionPeriodDao {
  /**
   * Database that owns every statement and transaction below.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DataRetentionPeriod> __insertionAdapterOfDataRetentionPeriod;

  private final EntityDeletionOrUpdateAdapter<DataRetentionPeriod> __updateAdapterOfDataRetentionPeriod;

  /**
   * Compiled once and shared between calls; deleteAll must acquire it and release it after use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DataRetentionPeriodDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDataRetentionPeriod = new EntityInsertionAdapter<DataRetentionPeriod>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE: a row that breaks a uniqueness or key constraint, such as an existing id, is
        // skipped without error rather than replaced.
        return "INSERT OR IGNORE INTO `DataRetentionPeriod` (`id`,`name`,`days`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataRetentionPeriod value) {
        stmt.bindLong(1, value.getId());
        // Parameter positions are 1-based and follow the column list; a null name is stored as SQL
        // NULL, otherwise as text.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getDays());
      }
    };
    this.__updateAdapterOfDataRetentionPeriod = new EntityDeletionOrUpdateAdapter<DataRetentionPeriod>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice: position 4 picks the row in WHERE, and position 1 writes the same
        // value back. OR ABORT makes a constraint failure throw, which rolls back the surrounding
        // transaction; an id with no row changes nothing.
        return "UPDATE OR ABORT `DataRetentionPeriod` SET `id` = ?,`name` = ?,`days` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataRetentionPeriod value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getDays());
        stmt.bindLong(4, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names regardless of case, so this clears the `DataRetentionPeriod`
        // table.
        return "DELETE FROM dataretentionperiod";
      }
    };
  }

  @Override
  public long insert(final DataRetentionPeriod obj) {
    // Rejects a call made inside a suspending Room transaction before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The new row's rowid, or -1 when OR IGNORE skipped the row.
      long _result = __insertionAdapterOfDataRetentionPeriod.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<? extends DataRetentionPeriod> objList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list. The result has one entry per item in list order,
      // with -1 for each skipped item. An exception rolls back every row, and an empty list yields
      // an empty result.
      List<Long> _result = __insertionAdapterOfDataRetentionPeriod.insertAndReturnIdsList(objList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DataRetentionPeriod obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An object whose id has no stored row updates nothing and does not throw.
      __updateAdapterOfDataRetentionPeriod.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends DataRetentionPeriod> objList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items update in one transaction, so a constraint failure on one undoes the others too.
      __updateAdapterOfDataRetentionPeriod.handleMultiple(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final DataRetentionPeriod obj) {
    __db.beginTransaction();
    try {
      // BaseDao decides which statements run; this transaction makes them commit or roll back
      // together.
      super.upsert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<? extends DataRetentionPeriod> objList) {
    __db.beginTransaction();
    try {
      super.upsertAll(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is always returned for reuse, even when the delete throws.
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
}
