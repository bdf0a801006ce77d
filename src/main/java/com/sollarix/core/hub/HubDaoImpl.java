/*
 * Room data access for Hub rows. An insertion adapter and an update adapter bind a Hub's four
 * fields, with serialNumber bound as NULL when absent and online as 1 or 0, and a shared statement
 * empties the table. Each write method opens a transaction, runs its statement, marks the
 * transaction successful and ends it in finally, so an exception rolls the work back. Rows are
 * only written or deleted here; no method reads them.
 */
package com.sollarix.core.hub;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollarix.core.model.hub.Hub;

import java.util.List;

public final class HubDaoImpl extends HubDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Hub> __insertionAdapterOfHub;

  private final EntityDeletionOrUpdateAdapter<Hub> __updateAdapterOfHub;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HubDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHub = new EntityInsertionAdapter<Hub>(__db) {
        @Override
        public String createQuery() {
          // INSERT OR IGNORE leaves an existing row with the same id untouched instead of
          // replacing it.
          return "INSERT OR IGNORE INTO `Hub` (`id`,`serialNumber`,`unit`,`online`) VALUES (?,?,?,?)";
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, Hub value) {
          stmt.bindLong(1, value.getId());
          if (value.getSerialNumber() == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, value.getSerialNumber());
          }
          stmt.bindLong(3, value.getUnit());
          final int _tmp;
          // online is stored as 1 for true and 0 for false.
          _tmp = value.getOnline() ? 1 : 0;
          stmt.bindLong(4, _tmp);
        }
      };
    this.__updateAdapterOfHub = new EntityDeletionOrUpdateAdapter<Hub>(__db) {
        @Override
        public String createQuery() {
          // The fifth placeholder is the WHERE id, bound to the same value as the first, so the
          // key never changes. OR ABORT throws on a constraint violation.
          return "UPDATE OR ABORT `Hub` SET `id` = ?,`serialNumber` = ?,`unit` = ?,`online` = ? WHERE `id` = ?";
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, Hub value) {
          stmt.bindLong(1, value.getId());
          if (value.getSerialNumber() == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, value.getSerialNumber());
          }
          stmt.bindLong(3, value.getUnit());
          final int _tmp;
          _tmp = value.getOnline() ? 1 : 0;
          stmt.bindLong(4, _tmp);
          stmt.bindLong(5, value.getId());
        }
      };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
          final String _query = "DELETE FROM hub";
          return _query;
        }
      };
  }

  @Override
  public long insert(final Hub hub) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Gives the new rowid, or -1 when the insert was ignored because of a conflict.
      long _result = __insertionAdapterOfHub.insertAndReturnId(hub);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<? extends Hub> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One rowid per element in list order, with -1 for each ignored element; all rows go in
      // within a single transaction.
      List<Long> _result = __insertionAdapterOfHub.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released in finally after it ends, so the shared
    // statement can be reused even when the delete throws.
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
  public void upsert(final Hub hub) {
    __db.beginTransaction();
    try {
      // Whatever super.upsert writes commits or rolls back as one transaction.
      super.upsert(hub);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Hub hub) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates the row whose id matches; a missing row changes nothing.
      __updateAdapterOfHub.handle(hub);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends Hub> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is updated in turn within one transaction, so a failure on any element
      // discards all of them.
      __updateAdapterOfHub.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
