/*
 * Stores the Account row through Room and reads it back either as LiveData or directly. The
 * constructor prepares three statements that are reused across calls: an insert that skips rows
 * with an existing key, an update matched by id, and a full-table delete. Every write runs inside
 * a transaction that commits only when its work finishes without throwing. Both readers run the
 * same single-row query and map columns to an Account in the same way. Booleans are stored as 1 or
 * 0, and any nonzero value reads back as true. The readers differ in who runs the query and when
 * the statement is released.
 */
package com.sollarix.core.repository.account;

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
import com.sollarix.core.model.account.Account;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room's implementation of AccountDao: table `Account`, keyed by `id`.
 */
public final class AccountDaoImpl extends AccountDao {
  /**
   * All statements, transactions and the invalidation tracker come from this database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Account> __insertionAdapterOfAccount;

  private final EntityDeletionOrUpdateAdapter<Account> __updateAdapterOfAccount;

  /**
   * One compiled DELETE shared between calls; deleteAll acquires and releases it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AccountDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccount = new EntityInsertionAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE: an insert that clashes with an existing key leaves the stored row unchanged
        // and reports no error, so insert cannot refresh a stored account; update does that.
        return "INSERT OR IGNORE INTO `Account` (`id`,`email`,`hasPassword`,`firstName`,`lastName`,`phoneNumber`,`onboardingComplete`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        stmt.bindLong(1, value.getId());
        // Each nullable text column is bound as SQL NULL when its getter returns null, otherwise
        // as text.
        if (value.getEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmail());
        }
        // Booleans are stored as integers: true as 1, false as 0.
        stmt.bindLong(3, value.getHasPassword() ? 1 : 0);
        if (value.getFirstName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastName());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPhoneNumber());
        }
        stmt.bindLong(7, value.getOnboardingComplete() ? 1 : 0);
      }
    };
    this.__updateAdapterOfAccount = new EntityDeletionOrUpdateAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        // The id is bound at position 1 and again at 8: the WHERE picks the row by id, and SET
        // writes the same id back. OR ABORT turns a constraint failure into an exception that
        // rolls back the enclosing transaction; a missing row means no change.
        return "UPDATE OR ABORT `Account` SET `id` = ?,`email` = ?,`hasPassword` = ?,`firstName` = ?,`lastName` = ?,`phoneNumber` = ?,`onboardingComplete` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        stmt.bindLong(1, value.getId());
        if (value.getEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmail());
        }
        stmt.bindLong(3, value.getHasPassword() ? 1 : 0);
        if (value.getFirstName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastName());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPhoneNumber());
        }
        stmt.bindLong(7, value.getOnboardingComplete() ? 1 : 0);
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names ignore case, so this clears `Account`.
        return "DELETE FROM account";
      }
    };
  }

  @Override
  public long insert(final Account obj) {
    // Throws if called inside a suspending Room transaction, before opening its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rowid of the new row, or -1 when the insert was ignored.
      long _result = __insertionAdapterOfAccount.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<? extends Account> objList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction. Results follow list order, with -1 for each
      // ignored item, and a thrown error leaves none of the rows written.
      List<Long> _result = __insertionAdapterOfAccount.insertAndReturnIdsList(objList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Account obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Zero rows match when the account is not stored yet; this passes silently.
      __updateAdapterOfAccount.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends Account> objList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers all items, so a failure on any one undoes the rest.
      __updateAdapterOfAccount.handleMultiple(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final Account obj) {
    __db.beginTransaction();
    try {
      // BaseDao picks the statements; this transaction makes them land or roll back as one unit.
      super.upsert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<? extends Account> objList) {
    __db.beginTransaction();
    try {
      super.upsertAll(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<Account> getAccount() {
    // There is no ORDER BY, so with more than one row SQLite decides which comes back; an empty
    // table gives null.
    final String _sql = "SELECT * FROM account LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // While the LiveData is active, the tracker re-runs the Callable whenever the Account table is
    // invalidated and posts the new result. The false argument means the query runs outside a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Account"}, false, new Callable<Account>() {
      @Override
      public Account call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws if a column is absent from the result, so a schema
          // mismatch fails here instead of reading the wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfHasPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPassword");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
          final int _cursorIndexOfOnboardingComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "onboardingComplete");
          final Account _result;
          // moveToFirst is false on an empty result, which yields null rather than an Account.
          if (_cursor.moveToFirst()) {
            final long _tmp_id = _cursor.getLong(_cursorIndexOfId);
            final String _tmp_email = _cursor.getString(_cursorIndexOfEmail);
            // Any nonzero integer reads as true: a stored 1 becomes true and a stored 0 becomes
            // false.
            final boolean _tmp_hasPassword = _cursor.getInt(_cursorIndexOfHasPassword) != 0;
            final String _tmp_firstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmp_lastName = _cursor.getString(_cursorIndexOfLastName);
            final String _tmp_phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            final boolean _tmp_onboardingComplete = _cursor.getInt(_cursorIndexOfOnboardingComplete) != 0;
            _result = new Account(_tmp_id,_tmp_email,_tmp_hasPassword,_tmp_firstName,_tmp_lastName,_tmp_phoneNumber,_tmp_onboardingComplete);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every re-run shares one statement, so it is released only when this Callable is
      // garbage-collected, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Account getAccountSync() {
    final String _sql = "SELECT * FROM account LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs on the calling thread and blocks it until the row is read.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfHasPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "hasPassword");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfOnboardingComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "onboardingComplete");
      final Account _result;
      // The mapping matches getAccount: no row gives null. For example, hasPassword stored as 1
      // and onboardingComplete stored as 0 give true and false.
      if (_cursor.moveToFirst()) {
        final long _tmp_id = _cursor.getLong(_cursorIndexOfId);
        final String _tmp_email = _cursor.getString(_cursorIndexOfEmail);
        final boolean _tmp_hasPassword = _cursor.getInt(_cursorIndexOfHasPassword) != 0;
        final String _tmp_firstName = _cursor.getString(_cursorIndexOfFirstName);
        final String _tmp_lastName = _cursor.getString(_cursorIndexOfLastName);
        final String _tmp_phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        final boolean _tmp_onboardingComplete = _cursor.getInt(_cursorIndexOfOnboardingComplete) != 0;
        _result = new Account(_tmp_id,_tmp_email,_tmp_hasPassword,_tmp_firstName,_tmp_lastName,_tmp_phoneNumber,_tmp_onboardingComplete);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and statement are freed in finally, so an exception during mapping still
      // releases both. Unlike getAccount, the statement serves one query only.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and returned in finally after the transaction ends, so the
    // shared statement is released even when the delete throws.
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
