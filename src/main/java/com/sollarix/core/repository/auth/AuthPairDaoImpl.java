/*
 * Stores AuthPair rows, each a username with its jwt and refresh strings, through Room. The insert
 * lets the database assign the key when the object's id is 0, update rewrites a row matched by id,
 * and updateJwt and deleteAll act on every row at once. getAuthPair reads back a single row,
 * rebuilding the AuthPair from its three strings and then setting its id, or returns null when the
 * table is empty. Each write runs in its own transaction, which commits only after the statement
 * completes.
 */
package com.sollarix.core.repository.auth;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.sollarix.core.model.auth.AuthPair;
import java.util.List;

/**
 * Room's implementation of AuthPairDao: table `AuthPair`, keyed by `id`.
 */
public final class AuthPairDaoImpl extends AuthPairDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AuthPair> __insertionAdapterOfAuthPair;

  private final EntityDeletionOrUpdateAdapter<AuthPair> __updateAdapterOfAuthPair;

  private final SharedSQLiteStatement __preparedStmtOfUpdateJwt;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AuthPairDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAuthPair = new EntityInsertionAdapter<AuthPair>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the database assigns the key; any other id is
        // inserted as given and, if already stored, OR IGNORE skips the row.
        return "INSERT OR IGNORE INTO `AuthPair` (`id`,`username`,`jwt`,`refresh`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AuthPair value) {
        stmt.bindLong(1, value.getId());
        // username, jwt and refresh may each be null and are then bound as SQL NULL.
        if (value.getUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUsername());
        }
        if (value.getJwt() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getJwt());
        }
        if (value.getRefresh() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRefresh());
        }
      }
    };
    this.__updateAdapterOfAuthPair = new EntityDeletionOrUpdateAdapter<AuthPair>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `AuthPair` SET `id` = ?,`username` = ?,`jwt` = ?,`refresh` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AuthPair value) {
        stmt.bindLong(1, value.getId());
        if (value.getUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUsername());
        }
        if (value.getJwt() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getJwt());
        }
        if (value.getRefresh() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRefresh());
        }
        // The fifth placeholder feeds the WHERE clause; since the same id is written back, the row
        // keeps its key.
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfUpdateJwt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: the new jwt is written to every stored row.
        return "UPDATE authpair SET jwt = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM authpair";
      }
    };
  }

  @Override
  public long insert(final AuthPair obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the assigned key, the given id, or -1 when the row was ignored.
      long _result = __insertionAdapterOfAuthPair.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<? extends AuthPair> objList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfAuthPair.insertAndReturnIdsList(objList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AuthPair obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAuthPair.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends AuthPair> objList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAuthPair.handleMultiple(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final AuthPair obj) {
    // Keeps the steps of BaseDao's upsert in one transaction so they commit or roll back together.
    __db.beginTransaction();
    try {
      super.upsert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<? extends AuthPair> objList) {
    __db.beginTransaction();
    try {
      super.upsertAll(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AuthPair getAuthPair() {
    // LIMIT 1 with no ORDER BY: if several rows exist, which one comes back is not fixed by this
    // query.
    final String _sql = "SELECT * FROM authpair LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfJwt = CursorUtil.getColumnIndexOrThrow(_cursor, "jwt");
      final int _cursorIndexOfRefresh = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh");
      final AuthPair _result;
      if (_cursor.moveToFirst()) {
        final long _tmp_id = _cursor.getLong(_cursorIndexOfId);
        final String _tmp_username = _cursor.getString(_cursorIndexOfUsername);
        final String _tmp_jwt = _cursor.getString(_cursorIndexOfJwt);
        final String _tmp_refresh = _cursor.getString(_cursorIndexOfRefresh);
        // The constructor takes only the three strings, so the stored id is set afterwards.
        _result = new AuthPair(_tmp_username,_tmp_jwt,_tmp_refresh);
        _result.setId(_tmp_id);
      } else {
        // An empty table yields null rather than an empty AuthPair, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateJwt(final String jwt) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateJwt.acquire();
    // A null jwt is bound as NULL, clearing the token on every row.
    if (jwt == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, jwt);
    }
    __db.beginTransaction();
    try {
      // With no stored row the update affects nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateJwt.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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
