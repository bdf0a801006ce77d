/*
 * Stores mobile keys in the SaltoSvnMobileKey table through Room. Inserts and updates go through
 * adapters that bind an entity's id and key into prepared SQL, clear reuses one shared DELETE
 * statement, and loadKey reads the first row back into an entity. Each write runs in a transaction
 * that commits only once setTransactionSuccessful is reached, so an exception rolls it back. Every
 * method first asserts it is not inside a suspending transaction.
 */
package com.sollarix.core.key.cache;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollarix.core.model.saltosvn.SaltoSvnMobileKey;

import java.util.List;

public final class MobileKeyDaoImpl extends MobileKeyDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<SaltoSvnMobileKey> insertAdapter;

  private final EntityDeletionOrUpdateAdapter<SaltoSvnMobileKey> updateAdapter;

  /**
   * Compiled once and handed out through acquire and release, so repeated clears reuse the same
   * statement.
   */
  private final SharedSQLiteStatement deleteAllQuery;

  public MobileKeyDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<SaltoSvnMobileKey>(database) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, letting SQLite assign the row id when id is an
        // integer primary key; OR IGNORE skips a clashing row instead of throwing.
        return "INSERT OR IGNORE INTO `SaltoSvnMobileKey` (`id`,`key`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SaltoSvnMobileKey value) {
        stmt.bindLong(1, value.getId());
        // A null key is bound as SQL NULL, because bindString rejects null.
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<SaltoSvnMobileKey>(database) {
      @Override
      public String createQuery() {
        // The id is bound twice, once as the new value and once in the WHERE clause, so the row
        // keeps its id. An entity with no matching row changes nothing, and a constraint failure
        // aborts with an exception.
        return "UPDATE OR ABORT `SaltoSvnMobileKey` SET `id` = ?,`key` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SaltoSvnMobileKey value) {
        stmt.bindLong(1, value.getId());
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        stmt.bindLong(3, value.getId());
      }
    };
    this.deleteAllQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // SQLite table names ignore case, so this lowercase name reaches the same table the
        // adapters write to.
        final String _query = "DELETE FROM `saltosvnmobilekey`";
        return _query;
      }
    };
  }

  @Override
  public long insert(final SaltoSvnMobileKey obj) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped the row.
      long _result = this.insertAdapter.insertAndReturnId(obj);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<? extends SaltoSvnMobileKey> obj) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Ids come back in input order, with -1 for each skipped row; all rows share one
      // transaction, so a failure rolls back every insert.
      List<Long> _result = this.insertAdapter.insertAndReturnIdsList(obj);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void clear() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteAllQuery.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      // Released in finally, so the shared statement returns for reuse even when the delete
      // throws.
      this.deleteAllQuery.release(_stmt);
    }
  }

  @Override
  public SaltoSvnMobileKey loadKey() {
    final String _sql = "SELECT * FROM `saltosvnmobilekey`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final SaltoSvnMobileKey _result;
      // Only the first row is read. With no ORDER BY, if several rows exist the one returned is
      // whichever SQLite yields first, and an empty table gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _result = new SaltoSvnMobileKey(_tmpKey);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final SaltoSvnMobileKey obj) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.updateAdapter.handle(obj);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends SaltoSvnMobileKey> obj) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // All entities are updated in one transaction, so a single failure undoes every update.
      this.updateAdapter.handleMultiple(obj);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
