/*
 * Implements the residency DAO on a Room database. Two adapters map a Residency's thirteen
 * properties to columns for insert and update, two shared statements delete rows, and two live
 * queries read rows back into Residency objects. Each write runs in its own transaction, which
 * ends in finally and is committed only if the step returned without throwing. Upserts wrap the
 * BaseDao logic in one transaction, so all of its steps commit or roll back together. Reads return
 * LiveData that is recomputed after writes to the Residency table.
 */
package com.sollarix.core.data.residency;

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
import com.sollarix.core.model.residency.Residency;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room's implementation of ResidencyDao: table `Residency`, keyed by `id`.
 */
public final class ResidencyDaoImpl extends ResidencyDao {
  /**
   * The database every statement runs on and whose transactions wrap each write.
   */
  private final RoomDatabase __db;

  /**
   * Prepares and binds the INSERT statement for one or many Residency objects.
   */
  private final EntityInsertionAdapter<Residency> __insertionAdapterOfResidency;

  /**
   * Prepares and binds the UPDATE statement; Room also uses this adapter type for deletes.
   */
  private final EntityDeletionOrUpdateAdapter<Residency> __updateAdapterOfResidency;

  /**
   * Shared statements are compiled once and reused between calls, which is why each use acquires
   * the statement and releases it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ResidencyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfResidency = new EntityInsertionAdapter<Residency>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row whose id already exists instead of failing, and leaves the stored
        // row unchanged; for a skipped row, insertAndReturnId yields -1.
        return "INSERT OR IGNORE INTO `Residency` (`id`,`accountId`,`unit`,`buildingId`,`unitName`,`dateFrom`,`dateTo`,`tenant`,`unitAdmin`,`suspended`,`email`,`firstName`,`lastName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Residency value) {
        // Placeholders are 1-based and follow the order of the column list above, so a column
        // added to the query must be bound at the same position.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAccountId());
        stmt.bindLong(3, value.getUnit());
        stmt.bindLong(4, value.getBuildingId());
        // Nullable text columns are bound as SQL NULL rather than as the string "null".
        if (value.getUnitName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUnitName());
        }
        if (value.getDateFrom() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDateFrom());
        }
        if (value.getDateTo() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDateTo());
        }
        // Booleans are stored as 1 or 0; the queries below turn them back into booleans with != 0.
        stmt.bindLong(8, value.getTenant() ? 1 : 0);
        stmt.bindLong(9, value.getUnitAdmin() ? 1 : 0);
        stmt.bindLong(10, value.getSuspended() ? 1 : 0);
        if (value.getEmail() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEmail());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLastName());
        }
      }
    };
    this.__updateAdapterOfResidency = new EntityDeletionOrUpdateAdapter<Residency>(__db) {
      @Override
      public String createQuery() {
        // Setting id to itself keeps the key unchanged. OR ABORT undoes only this statement on a
        // constraint violation, and the enclosing transaction then rolls back as the exception
        // leaves the method. An id with no stored row changes nothing.
        return "UPDATE OR ABORT `Residency` SET `id` = ?,`accountId` = ?,`unit` = ?,`buildingId` = ?,`unitName` = ?,`dateFrom` = ?,`dateTo` = ?,`tenant` = ?,`unitAdmin` = ?,`suspended` = ?,`email` = ?,`firstName` = ?,`lastName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Residency value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAccountId());
        stmt.bindLong(3, value.getUnit());
        stmt.bindLong(4, value.getBuildingId());
        if (value.getUnitName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUnitName());
        }
        if (value.getDateFrom() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDateFrom());
        }
        if (value.getDateTo() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDateTo());
        }
        stmt.bindLong(8, value.getTenant() ? 1 : 0);
        stmt.bindLong(9, value.getUnitAdmin() ? 1 : 0);
        stmt.bindLong(10, value.getSuspended() ? 1 : 0);
        if (value.getEmail() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEmail());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLastName());
        }
        // The fourteenth parameter fills WHERE id = ? with the same id, so only the matching row
        // is updated.
        stmt.bindLong(14, value.getId());
      }
    };
    // Reused statement for deleting one residency by id.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so residency here is the same table as
        // `Residency` in the insert.
        return "DELETE FROM residency WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM residency";
      }
    };
  }

  @Override
  public long insert(final Residency obj) {
    // Room's check that this blocking write is not called inside a coroutine (suspending)
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
      // rolls back.
      long _result = __insertionAdapterOfResidency.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<? extends Residency> objList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction, so a failure undoes every row. Ids come back in input
      // order, with -1 for rows skipped by OR IGNORE.
      List<Long> _result = __insertionAdapterOfResidency.insertAndReturnIdsList(objList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Residency obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows that handle returns is discarded.
      __updateAdapterOfResidency.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends Residency> objList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every row is updated within the same transaction; one failure rolls them all back.
      __updateAdapterOfResidency.handleMultiple(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final Residency obj) {
    // The transaction opened by BaseDao's upsert logic joins this one, so its steps commit or roll
    // back together.
    __db.beginTransaction();
    try {
      super.upsert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<? extends Residency> objList) {
    __db.beginTransaction();
    try {
      // Runs the list version of BaseDao's upsert inside the same single transaction.
      super.upsertAll(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Residency>> getByAccountId(final long accountId) {
    // The statement is bound once here and reused each time the LiveData runs the query again.
    final String _sql = "SELECT * FROM residency WHERE accountId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, accountId);
    // Registers the query with the invalidation tracker for the Residency table, so it runs again
    // after writes to that table. The false flag runs the query outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Residency"}, false, new Callable<List<Residency>>() {
      @Override
      public List<Residency> call() throws Exception {
        // Queries without copying the cursor and without a cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name on each run; a missing column throws instead of
          // reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
          final int _cursorIndexOfUnitName = CursorUtil.getColumnIndexOrThrow(_cursor, "unitName");
          final int _cursorIndexOfDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "dateFrom");
          final int _cursorIndexOfDateTo = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTo");
          final int _cursorIndexOfTenant = CursorUtil.getColumnIndexOrThrow(_cursor, "tenant");
          final int _cursorIndexOfUnitAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "unitAdmin");
          final int _cursorIndexOfSuspended = CursorUtil.getColumnIndexOrThrow(_cursor, "suspended");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          // Sized to the row count. When no rows match, an empty list is emitted, not null.
          final List<Residency> _result = new ArrayList<Residency>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Residency _item;
            final long _tmp_id = _cursor.getLong(_cursorIndexOfId);
            final long _tmp_accountId = _cursor.getLong(_cursorIndexOfAccountId);
            final long _tmp_unit = _cursor.getLong(_cursorIndexOfUnit);
            final long _tmp_buildingId = _cursor.getLong(_cursorIndexOfBuildingId);
            final String _tmp_unitName = _cursor.getString(_cursorIndexOfUnitName);
            final String _tmp_dateFrom = _cursor.getString(_cursorIndexOfDateFrom);
            final String _tmp_dateTo = _cursor.getString(_cursorIndexOfDateTo);
            // Stored integers become booleans: 0 is false and any other value is true.
            final boolean _tmp_tenant = _cursor.getInt(_cursorIndexOfTenant) != 0;
            final boolean _tmp_unitAdmin = _cursor.getInt(_cursorIndexOfUnitAdmin) != 0;
            final boolean _tmp_suspended = _cursor.getInt(_cursorIndexOfSuspended) != 0;
            final String _tmp_email = _cursor.getString(_cursorIndexOfEmail);
            final String _tmp_firstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmp_lastName = _cursor.getString(_cursorIndexOfLastName);
            // The constructor arguments must follow the order of the Residency constructor, which
            // differs from the binding order only if the class changes.
            _item = new Residency(_tmp_id,_tmp_accountId,_tmp_unit,_tmp_buildingId,_tmp_unitName,_tmp_dateFrom,_tmp_dateTo,_tmp_tenant,_tmp_unitAdmin,_tmp_suspended,_tmp_email,_tmp_firstName,_tmp_lastName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the statement to Room's pool once the callable itself is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Residency> getByUnit(final long unitId) {
    // LIMIT 1 reads only the first row SQLite yields; the query has no ORDER BY.
    final String _sql = "SELECT * FROM residency WHERE unit = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, unitId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"Residency"}, false, new Callable<Residency>() {
      @Override
      public Residency call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
          final int _cursorIndexOfUnitName = CursorUtil.getColumnIndexOrThrow(_cursor, "unitName");
          final int _cursorIndexOfDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "dateFrom");
          final int _cursorIndexOfDateTo = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTo");
          final int _cursorIndexOfTenant = CursorUtil.getColumnIndexOrThrow(_cursor, "tenant");
          final int _cursorIndexOfUnitAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "unitAdmin");
          final int _cursorIndexOfSuspended = CursorUtil.getColumnIndexOrThrow(_cursor, "suspended");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final Residency _result;
          // No matching row gives null, which is the emission the ResidencyDao contract describes.
          if (_cursor.moveToFirst()) {
            final long _tmp_id = _cursor.getLong(_cursorIndexOfId);
            final long _tmp_accountId = _cursor.getLong(_cursorIndexOfAccountId);
            final long _tmp_unit = _cursor.getLong(_cursorIndexOfUnit);
            final long _tmp_buildingId = _cursor.getLong(_cursorIndexOfBuildingId);
            final String _tmp_unitName = _cursor.getString(_cursorIndexOfUnitName);
            final String _tmp_dateFrom = _cursor.getString(_cursorIndexOfDateFrom);
            final String _tmp_dateTo = _cursor.getString(_cursorIndexOfDateTo);
            final boolean _tmp_tenant = _cursor.getInt(_cursorIndexOfTenant) != 0;
            final boolean _tmp_unitAdmin = _cursor.getInt(_cursorIndexOfUnitAdmin) != 0;
            final boolean _tmp_suspended = _cursor.getInt(_cursorIndexOfSuspended) != 0;
            final String _tmp_email = _cursor.getString(_cursorIndexOfEmail);
            final String _tmp_firstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmp_lastName = _cursor.getString(_cursorIndexOfLastName);
            _result = new Residency(_tmp_id,_tmp_accountId,_tmp_unit,_tmp_buildingId,_tmp_unitName,_tmp_dateFrom,_tmp_dateTo,_tmp_tenant,_tmp_unitAdmin,_tmp_suspended,_tmp_email,_tmp_firstName,_tmp_lastName);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the transaction begins, and the statement goes back for reuse in
    // finally, after the transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      // The count of deleted rows is ignored; an unknown id simply deletes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every residency row in one statement inside its own transaction.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
