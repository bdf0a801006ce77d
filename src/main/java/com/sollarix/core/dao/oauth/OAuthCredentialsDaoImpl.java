/*
 * Persists OAuthCredentials as four nullable text columns: access token, client secret, refresh
 * token and client id, with clientId picking the row to update. Writes go through an OR IGNORE
 * insert adapter, an OR ABORT update adapter and a shared delete-all statement. Each write runs
 * inside its own transaction that rolls back unless setTransactionSuccessful is reached. get reads
 * the table without a transaction and maps only the first row the cursor returns; if several rows
 * exist, the one returned follows SQLite's scan order.
 */
package com.sollarix.core.dao.oauth;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollarix.core.model.oauth.OAuthCredentials;

import java.util.List;

public final class OAuthCredentialsDaoImpl extends OAuthCredentialsDao {
  private final RoomDatabase __database;

  private final EntityInsertionAdapter<OAuthCredentials> __insertionAdapterOfOAuthCredentials;

  private final EntityDeletionOrUpdateAdapter<OAuthCredentials> __updateAdapterOfOAuthCredentials;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OAuthCredentialsDaoImpl(RoomDatabase __db) {
    this.__database = __db;
    // Binds the four columns in the order the INSERT lists them, and a null getter value is bound
    // as SQL NULL.
    this.__insertionAdapterOfOAuthCredentials = new EntityInsertionAdapter<OAuthCredentials>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, OAuthCredentials value) {
        if (value.getAccessToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccessToken());
        }
        if (value.getClientSecret() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClientSecret());
        }
        if (value.getRefreshToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRefreshToken());
        }
        if (value.getClientId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getClientId());
        }
      }

      @Override
      public String createQuery() {
        // OR IGNORE makes an insert that clashes with a stored row on a unique or primary key a
        // no-op, so the stored values stay and only update replaces them.
        return "INSERT OR IGNORE INTO `OAuthCredentials` (`accessToken`,`clientSecret`,`refreshToken`,`clientId`) VALUES (?,?,?,?)";
      }
    };
    this.__updateAdapterOfOAuthCredentials = new EntityDeletionOrUpdateAdapter<OAuthCredentials>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, OAuthCredentials value) {
        if (value.getAccessToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccessToken());
        }
        if (value.getClientSecret() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClientSecret());
        }
        if (value.getRefreshToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRefreshToken());
        }
        if (value.getClientId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getClientId());
        }
        // clientId is bound a second time as the WHERE key, so the matched row is the one with the
        // same clientId and that column is rewritten unchanged; with a null clientId the WHERE
        // never matches and nothing is updated.
        if (value.getClientId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getClientId());
        }
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `OAuthCredentials` SET `accessToken` = ?,`clientSecret` = ?,`refreshToken` = ?,`clientId` = ? WHERE `clientId` = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The table is named in lower case here, and since SQLite table names are case-insensitive
        // this clears the same `OAuthCredentials` table the adapters write.
        final String _query = "DELETE FROM oauthcredentials";
        return _query;
      }
    };
  }

  @Override
  public long insert(OAuthCredentials credentials) {
    __database.assertNotSuspendingTransaction();
    __database.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted row, or -1 when OR IGNORE skipped it.
      final long _result = __insertionAdapterOfOAuthCredentials.insertAndReturnId(credentials);
      __database.setTransactionSuccessful();
      return _result;
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<? extends OAuthCredentials> credentials) {
    __database.assertNotSuspendingTransaction();
    __database.beginTransaction();
    try {
      // Ids follow input order, with -1 for each skipped entry, and one transaction covers the
      // whole list, so a failure keeps none of them.
      final List<Long> _result = __insertionAdapterOfOAuthCredentials.insertAndReturnIdsList(credentials);
      __database.setTransactionSuccessful();
      return _result;
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __database.assertNotSuspendingTransaction();
    // The shared statement is reused across calls and released only after endTransaction, inside
    // finally, so it is handed back even if the delete throws.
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
  public OAuthCredentials get() {
    final String _sql = "SELECT * FROM oauthcredentials";
    // The query has no bind arguments, hence the count of 0, and the pooled query object is
    // released in finally together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__database, _statement, false, null);
    try {
      // Column indexes are looked up by name before any row is read, so the column order of SELECT
      // * does not matter, and a missing column throws instead of filling the wrong field.
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
      final int _cursorIndexOfClientSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "clientSecret");
      final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "clientId");
      final OAuthCredentials _result;
      // Only the first row is mapped, and an empty table yields null, so callers must handle the
      // case of no stored credentials.
      if(_cursor.moveToFirst()) {
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        final String _tmpClientSecret;
        _tmpClientSecret = _cursor.getString(_cursorIndexOfClientSecret);
        final String _tmpRefreshToken;
        _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
        final String _tmpClientId;
        _tmpClientId = _cursor.getString(_cursorIndexOfClientId);
        _result = new OAuthCredentials(_tmpAccessToken,_tmpClientSecret,_tmpRefreshToken,_tmpClientId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(OAuthCredentials credentials) {
    __database.assertNotSuspendingTransaction();
    __database.beginTransaction();
    try {
      // Matches by clientId, so credentials whose clientId is not stored change nothing and raise
      // no error.
      __updateAdapterOfOAuthCredentials.handle(credentials);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public void updateAll(List<? extends OAuthCredentials> credentials) {
    __database.assertNotSuspendingTransaction();
    __database.beginTransaction();
    try {
      // All updates share one transaction, so a constraint abort on any entry undoes the entries
      // already updated.
      __updateAdapterOfOAuthCredentials.handleMultiple(credentials);
      __database.setTransactionSuccessful();
    } finally {
      __database.endTransaction();
    }
  }
}
