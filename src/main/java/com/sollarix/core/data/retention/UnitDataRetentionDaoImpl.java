/*
 * Persists UnitDataRetention rows, each linking a unit id to a retention period id, through Room.
 * The constructor compiles three statements once: an insert that skips rows clashing with an
 * existing key, an update located by id, and a delete of the whole table. Each write wraps its
 * work in a transaction that commits only if no exception escapes, so a failed batch leaves the
 * table as it was. upsert and upsertAll delegate to BaseDao within such a transaction.
 */
package com.sollarix.core.data.retention;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.sollarix.core.data.retention.UnitDataRetention;
import java.util.List;

/**
 * Room's implementation of UnitDataRetentionDao: table `UnitDataRetention`, keyed by `id`.
 */
public final class UnitDataRetentionDaoImpl extends UnitDataRetentionDao {
  /**
   * Source of every statement and transaction in this class.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UnitDataRetention> __insertionAdapterOfUnitDataRetention;

  private final EntityDeletionOrUpdateAdapter<UnitDataRetention> __updateAdapterOfUnitDataRetention;

  /**
   * Shared compiled delete; only deleteAll acquires and releases it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UnitDataRetentionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUnitDataRetention = new EntityInsertionAdapter<UnitDataRetention>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE: a row whose key is already taken is dropped without error, so inserting can
        // never change a stored link.
        return "INSERT OR IGNORE INTO `UnitDataRetention` (`id`,`unitId`,`retentionPeriodId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UnitDataRetention value) {
        // All three columns are bound as longs in column order; none of them has a null case.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUnitId());
        stmt.bindLong(3, value.getRetentionPeriodId());
      }
    };
    this.__updateAdapterOfUnitDataRetention = new EntityDeletionOrUpdateAdapter<UnitDataRetention>(__db) {
      @Override
      public String createQuery() {
        // WHERE uses the id bound at position 4, and SET writes the same id back at position 1. OR
        // ABORT throws on a constraint failure, which rolls back the surrounding transaction.
        return "UPDATE OR ABORT `UnitDataRetention` SET `id` = ?,`unitId` = ?,`retentionPeriodId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UnitDataRetention value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUnitId());
        stmt.bindLong(3, value.getRetentionPeriodId());
        stmt.bindLong(4, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite compares table names case-insensitively, so this empties `UnitDataRetention`.
        return "DELETE FROM unitdataretention";
      }
    };
  }

  @Override
  public long insert(final UnitDataRetention obj) {
    // Throws before opening a transaction if the caller is inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // -1 when the row was ignored, otherwise its new rowid.
      long _result = __insertionAdapterOfUnitDataRetention.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<? extends UnitDataRetention> objList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One result per list item, in order, with -1 for each ignored item; an exception undoes the
      // whole batch.
      List<Long> _result = __insertionAdapterOfUnitDataRetention.insertAndReturnIdsList(objList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UnitDataRetention obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An id with no stored row updates nothing and does not throw.
      __updateAdapterOfUnitDataRetention.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends UnitDataRetention> objList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every item updates inside this one transaction, so one failure rolls back all of them.
      __updateAdapterOfUnitDataRetention.handleMultiple(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final UnitDataRetention obj) {
    __db.beginTransaction();
    try {
      // Whatever BaseDao runs here commits or rolls back as a single transaction.
      super.upsert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<? extends UnitDataRetention> objList) {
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
    // Released in finally after the transaction ends, so the shared statement is returned even if
    // the delete fails.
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
