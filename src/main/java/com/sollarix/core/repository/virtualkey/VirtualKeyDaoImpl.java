/*
 * Implements virtual-key storage over a Room database and runs each operation in its own
 * transaction, so it commits or rolls back as a whole. Inserts and updates bind the same ten
 * columns in the same order. Text fields that are null become SQL NULL, and the expired flag is
 * stored as 1 or 0. The two deletes reuse shared compiled statements, which each call acquires and
 * releases.
 */
package com.sollarix.core.repository.virtualkey;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollarix.core.model.virtualkey.VirtualKey;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VirtualKeyDaoImpl extends VirtualKeyDao {
  private final RoomDatabase database;

  // INSERT OR IGNORE: if a key with the same id already exists, its stored row is kept and the
  // insert is skipped.
  private final EntityInsertionAdapter<VirtualKey> insertAdapter;

  // Used here only for updates, and rows are matched by id.
  private final EntityDeletionOrUpdateAdapter<VirtualKey> updateAdapter;

  // Compiled once and reused; each call binds a new id before it runs.
  private final SharedSQLiteStatement deleteByIdStatement;

  private final SharedSQLiteStatement deleteAllStatement;

  public VirtualKeyDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<VirtualKey>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `VirtualKey` (`id`,`guestId`,`startDate`,`endDate`,`startTime`,`endTime`,`daysOfWeek`,`expired`,`createdAt`,`message`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VirtualKey value) {
        // Parameters are 1-based and follow the column list of the query, from id at 1 to message
        // at 10.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGuestId());
        if (value.getStartDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStartDate());
        }
        if (value.getEndDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEndDate());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEndTime());
        }
        if (value.getDaysOfWeek() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDaysOfWeek());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        _tmp = value.getExpired() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.getCreatedAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreatedAt());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMessage());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<VirtualKey>(database) {
      @Override
      public String createQuery() {
        // OR ABORT: a constraint failure aborts this statement and throws, so the transaction is
        // never marked successful and rolls back.
        return "UPDATE OR ABORT `VirtualKey` SET `id` = ?,`guestId` = ?,`startDate` = ?,`endDate` = ?,`startTime` = ?,`endTime` = ?,`daysOfWeek` = ?,`expired` = ?,`createdAt` = ?,`message` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VirtualKey value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGuestId());
        if (value.getStartDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStartDate());
        }
        if (value.getEndDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEndDate());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEndTime());
        }
        if (value.getDaysOfWeek() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDaysOfWeek());
        }
        final int _tmp;
        _tmp = value.getExpired() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.getCreatedAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreatedAt());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMessage());
        }
        // The 11th parameter is the WHERE id; slot 1 writes the same id, so the row keeps its id.
        stmt.bindLong(11, value.getId());
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so lowercase virtualkey names the same table as
        // `VirtualKey`.
        final String _query = "DELETE FROM virtualkey WHERE id = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM virtualkey";
        return _query;
      }
    };
  }

  @Override
  public long insert(final VirtualKey Key) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skips a row whose id already exists.
      long _result = this.insertAdapter.insertAndReturnId(Key);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<? extends VirtualKey> Keys) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // The whole list goes in one transaction; the returned ids follow the input order, with -1
      // for each skipped duplicate.
      List<Long> _result = this.insertAdapter.insertAndReturnIdsList(Keys);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the statement is
    // released even when the delete throws.
    final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public void deleteById(long id) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction starts; an id with no row deletes nothing and raises
    // no error.
    _stmt.bindLong(_argIndex, id);
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public void upsert(final VirtualKey Key) {
    this.database.beginTransaction();
    try {
      // The base upsert's statements all run in this transaction, so they commit or roll back
      // together.
      super.upsert(Key);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void update(final VirtualKey Key) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Updates the row whose id matches the key; when no row matches, nothing changes.
      this.updateAdapter.handle(Key);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends VirtualKey> Keys) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // All keys are updated in one transaction, so a failure on any of them rolls back the whole
      // batch.
      this.updateAdapter.handleMultiple(Keys);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
