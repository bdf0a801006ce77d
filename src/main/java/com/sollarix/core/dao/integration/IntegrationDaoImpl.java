/*
 * Stores Integration entities in the `Integration` table through a Room database. The constructor
 * builds four helpers once: one insert adapter, one update adapter and two reusable delete
 * statements. Each public method first rejects calls made from inside a suspending transaction. It
 * then wraps its single statement or batch in a database transaction that commits only if
 * setTransactionSuccessful runs before endTransaction, so an exception rolls the work back.
 * Inserts skip rows that collide with an existing key instead of failing, while updates match rows
 * by id and abort on constraint violations.
 */
package com.sollarix.core.dao.integration;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollarix.core.model.integration.Integration;

import java.util.List;

public final class IntegrationDaoImpl extends IntegrationDao {
  private final RoomDatabase __database;

  private final EntityInsertionAdapter<Integration> __insertionAdapterOfIntegration;

  private final EntityDeletionOrUpdateAdapter<Integration> __updateAdapterOfIntegration;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByClientId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public IntegrationDaoImpl(RoomDatabase __db) {
    this.__database = __db;
    // Binds id, clientId and clientName to placeholders 1 to 3 in column order, and a null string
    // is bound as SQL NULL instead of being passed to bindString.
    this.__insertionAdapterOfIntegration = new EntityInsertionAdapter<Integration>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Integration value) {
        stmt.bindLong(1, value.getId());
        if (value.getClientId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClientId());
        }
        if (value.getClientName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClientName());
        }
      }

      @Override
      public String createQuery() {
        // OR IGNORE turns a conflicting row, such as a second row with an id already stored, into
        // a silent no-op instead of an error.
        return "INSERT OR IGNORE INTO `Integration` (`id`,`clientId`,`clientName`) VALUES (?,?,?)";
      }
    };
    this.__updateAdapterOfIntegration = new EntityDeletionOrUpdateAdapter<Integration>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Integration value) {
        stmt.bindLong(1, value.getId());
        if (value.getClientId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClientId());
        }
        if (value.getClientName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClientName());
        }
        // The id is bound twice, as the new value and as the WHERE key, so an update rewrites the
        // row with that same id and never moves it to another id.
        stmt.bindLong(4, value.getId());
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Integration` SET `id` = ?,`clientId` = ?,`clientName` = ? WHERE `id` = ?";
      }
    };
    this.__preparedStmtOfDeleteByClientId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `Integration` WHERE clientId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM `Integration`";
        return _query;
      }
    };
  }

  @Override
  public long insert(Integration integration) {
    __database.assertNotSuspendingTransaction();
    __database.beginTransaction();
    try {
      // Returns the SQLite row id of the new row, or -1 when OR IGNORE skipped the row because of
      // a conflict.
      final long _result = __insertionAdapterOfIntegration.insertAndReturnId(integration);
      __database.setTransactionSuccessful();
      return _result;
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<? extends Integration> integrations) {
    __database.assertNotSuspendingTransaction();
    __database.beginTransaction();
    try {
      // Ids come back in the order of the input list, with -1 for each skipped row, and because
      // all inserts share one transaction an exception leaves none of them saved.
      final List<Long> _result = __insertionAdapterOfIntegration.insertAndReturnIdsList(integrations);
      __database.setTransactionSuccessful();
      return _result;
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __database.assertNotSuspendingTransaction();
    // The shared statement is reused across calls and is released in the finally block after the
    // transaction ends, so it is handed back even when execution throws.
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
  public void deleteByClientId(String clientId) {
    __database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByClientId.acquire();
    // A null clientId is bound as NULL, and since clientId = NULL is never true in SQL, such a
    // call deletes no rows.
    if (clientId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, clientId);
    }
    __database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
      __preparedStmtOfDeleteByClientId.release(_stmt);
    }
  }

  @Override
  public void update(Integration integration) {
    __database.assertNotSuspendingTransaction();
    __database.beginTransaction();
    try {
      // A row whose id is not in the table is left untouched and raises no error, and the
      // affected-row count is not used.
      __updateAdapterOfIntegration.handle(integration);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void updateAll(List<? extends Integration> integrations) {
    __database.assertNotSuspendingTransaction();
    __database.beginTransaction();
    try {
      // All entities are updated in one transaction, so an abort on any of them also rolls back
      // the ones before it.
      __updateAdapterOfIntegration.handleMultiple(integrations);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }
}
