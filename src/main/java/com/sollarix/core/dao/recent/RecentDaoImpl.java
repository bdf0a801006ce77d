/*
 * Persists Recent entries. Each entry holds a text type, optional building and unit ids, and a
 * numeric tableId that identifies the row for updates. Inserts go through an OR IGNORE adapter
 * that stores a tableId of 0 as NULL, and updates go through an OR ABORT adapter matched on
 * tableId. deleteAll runs through a shared statement. Each write runs in its own transaction that
 * commits only when setTransactionSuccessful comes before endTransaction.
 */
package com.sollarix.core.dao.recent;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollarix.core.model.recent.Recent;

import java.util.List;

public final class RecentDaoImpl extends RecentDao {
  private final RoomDatabase __database;

  private final EntityInsertionAdapter<Recent> __insertionAdapterOfRecent;

  private final EntityDeletionOrUpdateAdapter<Recent> __updateAdapterOfRecent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RecentDaoImpl(RoomDatabase __db) {
    this.__database = __db;
    // Binds the type, building id and unit id as NULL when absent, and writes building and unit
    // ids as integers.
    this.__insertionAdapterOfRecent = new EntityInsertionAdapter<Recent>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Recent value) {
        if (value.getRecentType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecentType());
        }
        if (value.getBuildingId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getBuildingId());
        }
        if (value.getUnitId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getUnitId());
        }
        // tableId is always bound, even when it is 0, because the nullif in the query decides what
        // gets stored.
        stmt.bindLong(4, value.getTableId());
      }

      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL for a tableId of 0 and the value itself otherwise, so 0 becomes
        // NULL while 12 stays 12, and OR IGNORE skips rows that conflict with an existing one.
        return "INSERT OR IGNORE INTO `Recent` (`recentType`,`buildingId`,`unitId`,`tableId`) VALUES (?,?,?,nullif(?, 0))";
      }
    };
    this.__updateAdapterOfRecent = new EntityDeletionOrUpdateAdapter<Recent>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Recent value) {
        if (value.getRecentType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRecentType());
        }
        if (value.getBuildingId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getBuildingId());
        }
        if (value.getUnitId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getUnitId());
        }
        stmt.bindLong(4, value.getTableId());
        // This second tableId is the WHERE key and has no nullif, so an entry still holding
        // tableId 0 matches only a stored row whose tableId is 0.
        stmt.bindLong(5, value.getTableId());
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Recent` SET `recentType` = ?,`buildingId` = ?,`unitId` = ?,`tableId` = ? WHERE `tableId` = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent WHERE recentType = ? AND buildingId = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent WHERE recentType = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(Recent recent) {
    __database.assertNotSuspendingTransaction();
    __database.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted entry, or -1 if OR IGNORE skipped it.
      final long _result = __insertionAdapterOfRecent.insertAndReturnId(recent);
      __database.setTransactionSuccessful();
      return _result;
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<? extends Recent> recents) {
    __database.assertNotSuspendingTransaction();
    __database.beginTransaction();
    try {
      // The whole list is inserted in one transaction, and the ids keep input order with -1 for
      // each skipped entry.
      final List<Long> _result = __insertionAdapterOfRecent.insertAndReturnIdsList(recents);
      __database.setTransactionSuccessful();
      return _result;
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __database.assertNotSuspendingTransaction();
    // The shared statement is released in finally after the transaction ends, so it goes back for
    // reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void update(Recent recent) {
    __database.assertNotSuspendingTransaction();
    __database.beginTransaction();
    try {
      // An entry with no matching tableId is skipped silently, and the row count returned by
      // handle is not used.
      __updateAdapterOfRecent.handle(recent);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void updateAll(List<? extends Recent> recents) {
    __database.assertNotSuspendingTransaction();
    __database.beginTransaction();
    try {
      // Updates run in one transaction, so an abort on one entry rolls back every earlier entry in
      // the list.
      __updateAdapterOfRecent.handleMultiple(recents);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }
}
