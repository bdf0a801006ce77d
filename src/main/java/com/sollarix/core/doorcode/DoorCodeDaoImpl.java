/*
 * Room data access for DoorCodeDetail rows. One insertion adapter and one update adapter turn an
 * entity's six fields into bound statement arguments, and each query maps cursor columns back into
 * a new DoorCodeDetail, using the shared Converters for the type column. Every write runs in its
 * own database transaction that commits only once setTransactionSuccessful is reached, so an
 * exception leaves the table unchanged. The two observe methods give a query to the invalidation
 * tracker, which re-runs it whenever the doorcodedetail table changes while the LiveData is
 * active. getDetailById runs the same single-row query once, on the calling thread.
 */
package com.sollarix.core.doorcode;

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

import com.sollarix.core.model.doorcode.DoorCodeDetail;
import com.sollarix.core.model.doorcode.DoorCodeDetailType;
import com.sollarix.core.util.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DoorCodeDaoImpl extends DoorCodeDao {
  /**
   * Database that owns the connection and the transactions; every adapter and shared statement
   * below is bound to it.
   */
  private final RoomDatabase __db;

  /**
   * Shared by insert and insertAll; it uses INSERT OR IGNORE, so a row whose id already exists is
   * left as it is and is not overwritten.
   */
  private final EntityInsertionAdapter<DoorCodeDetail> __insertionAdapterOfDoorCodeDetail;

  private final EntityDeletionOrUpdateAdapter<DoorCodeDetail> __updateAdapterOfDoorCodeDetail;

  /**
   * Converts the type column between DoorCodeDetailType and its stored string, both in the write
   * adapters and in every read.
   */
  private final Converters __converters = new Converters();

  /**
   * Prepared once and reused across deleteAll calls, so each acquire must be paired with a
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DoorCodeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDoorCodeDetail = new EntityInsertionAdapter<DoorCodeDetail>(__db) {
        @Override
        public String createQuery() {
          // The column order here fixes the bind indexes 1 to 6 used in bind below.
          return "INSERT OR IGNORE INTO `DoorCodeDetail` (`id`,`deviceId`,`unitId`,`pinCode`,`isCodeSet`,`type`) VALUES (?,?,?,?,?,?)";
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, DoorCodeDetail value) {
          stmt.bindLong(1, value.getId());
          stmt.bindLong(2, value.getDeviceId());
          stmt.bindLong(3, value.getUnitId());
          if (value.getPinCode() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, value.getPinCode());
          }
          final int _tmp;
          // Booleans are stored as integers: true becomes 1 and false becomes 0; reads treat any
          // nonzero value as true.
          _tmp = value.isCodeSet() ? 1 : 0;
          stmt.bindLong(5, _tmp);
          final String _tmp_1;
          // When the converter yields null, the column is bound as NULL rather than as a string.
          _tmp_1 = __converters.fromDetailType(value.getType());
          if (_tmp_1 == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmp_1);
          }
        }
      };
    this.__updateAdapterOfDoorCodeDetail = new EntityDeletionOrUpdateAdapter<DoorCodeDetail>(__db) {
        @Override
        public String createQuery() {
          // Seven placeholders: six for SET and a seventh for WHERE. Both id slots get the same
          // value, so the row is matched and its key stays the same. OR ABORT makes a constraint
          // violation throw, which rolls back the enclosing transaction.
          return "UPDATE OR ABORT `DoorCodeDetail` SET `id` = ?,`deviceId` = ?,`unitId` = ?,`pinCode` = ?,`isCodeSet` = ?,`type` = ? WHERE `id` = ?";
        }

        @Override
        public void bind(SupportSQLiteStatement stmt, DoorCodeDetail value) {
          stmt.bindLong(1, value.getId());
          stmt.bindLong(2, value.getDeviceId());
          stmt.bindLong(3, value.getUnitId());
          if (value.getPinCode() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, value.getPinCode());
          }
          final int _tmp;
          _tmp = value.isCodeSet() ? 1 : 0;
          stmt.bindLong(5, _tmp);
          final String _tmp_1;
          _tmp_1 = __converters.fromDetailType(value.getType());
          if (_tmp_1 == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmp_1);
          }
          // Index 7 feeds the WHERE clause; an id with no matching row updates nothing and raises
          // no error.
          stmt.bindLong(7, value.getId());
        }
      };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
        @Override
        public String createQuery() {
          // SQLite matches table names without regard to case, so this clears the same table the
          // adapters write to.
          final String _query = "DELETE FROM `doorcodedetail`";
          return _query;
        }
      };
  }

  @Override
  public long insert(final DoorCodeDetail detail) {
    // Room rejects this call on a thread that is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new rowid, or -1 when INSERT OR IGNORE skipped the row because of a conflict
      // such as an existing id.
      long _result = __insertionAdapterOfDoorCodeDetail.insertAndReturnId(detail);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<DoorCodeDetail> observeDetailById(final long id) {
    final String _sql = "SELECT * FROM `doorcodedetail` WHERE id = ?";
    // Pooled query object; every re-run of the callable below reuses it, and it is released only
    // in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The callable runs off the calling thread each time the LiveData becomes active or
    // doorcodedetail is invalidated; false means it is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"doorcodedetail"}, false, new Callable<DoorCodeDetail>() {
      @Override
      public DoorCodeDetail call() throws Exception {
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved once by name; a missing column throws instead of reading
          // the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
          final int _cursorIndexOfPinCode = CursorUtil.getColumnIndexOrThrow(_cursor, "pinCode");
          final int _cursorIndexOfIsCodeSet = CursorUtil.getColumnIndexOrThrow(_cursor, "isCodeSet");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final DoorCodeDetail _result;
          // Only the first row is read. If there is no row, the result is null, and the LiveData
          // emits null.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpDeviceId;
            _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
            final long _tmpUnitId;
            _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
            final String _tmpPinCode;
            _tmpPinCode = _cursor.getString(_cursorIndexOfPinCode);
            final boolean _tmpIsCodeSet;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCodeSet);
            _tmpIsCodeSet = _tmp != 0;
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final DoorCodeDetailType _tmpType_1;
            _tmpType_1 = __converters.toDetailType(_tmpType);
            _result = new DoorCodeDetail(_tmpId,_tmpDeviceId,_tmpUnitId,_tmpPinCode,_tmpIsCodeSet,_tmpType_1);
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
        // Released only when the callable is collected, because the same bound statement serves
        // every re-run.
        _statement.release();
      }
    });
  }

  @Override
  public List<Long> insertAll(final List<? extends DoorCodeDetail> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one rowid per element in list order, with -1 for each element ignored on conflict;
      // all rows are inserted within one transaction.
      List<Long> _result = __insertionAdapterOfDoorCodeDetail.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after it in finally, so the shared statement
    // goes back for reuse even if the delete throws.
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
  public DoorCodeDetail getDetailById(final long id) {
    final String _sql = "SELECT * FROM `doorcodedetail` WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final DoorCodeDetail _result;
    // Runs synchronously and blocks the calling thread until the row is read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
      final int _cursorIndexOfPinCode = CursorUtil.getColumnIndexOrThrow(_cursor, "pinCode");
      final int _cursorIndexOfIsCodeSet = CursorUtil.getColumnIndexOrThrow(_cursor, "isCodeSet");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // Example: an id with no row gives null; a row with isCodeSet stored as 1 gives a detail
      // whose isCodeSet is true.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpDeviceId;
        _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        final long _tmpUnitId;
        _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
        final String _tmpPinCode;
        _tmpPinCode = _cursor.getString(_cursorIndexOfPinCode);
        final boolean _tmpIsCodeSet;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCodeSet);
        _tmpIsCodeSet = _tmp != 0;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final DoorCodeDetailType _tmpType_1;
        _tmpType_1 = __converters.toDetailType(_tmpType);
        _result = new DoorCodeDetail(_tmpId,_tmpDeviceId,_tmpUnitId,_tmpPinCode,_tmpIsCodeSet,_tmpType_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the pooled query are both freed on every path, including when a column
      // lookup throws.
      _statement.release();
    }
  }

  @Override
  public void upsert(final DoorCodeDetail doorCodeDetail) {
    // Whatever super.upsert writes runs in one transaction, so its steps commit or roll back
    // together.
    __db.beginTransaction();
    try {
      super.upsert(doorCodeDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<? extends DoorCodeDetail> doorCodeDetails) {
    // The whole list is handled in one transaction: if any element throws, the changes for every
    // element are discarded.
    __db.beginTransaction();
    try {
      super.upsertAll(doorCodeDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<DoorCodeDetail>> observeDetailsByDeviceId(final long deviceId) {
    final String _sql = "SELECT * FROM `doorcodedetail` WHERE deviceId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"doorcodedetail"}, false, new Callable<List<DoorCodeDetail>>() {
      @Override
      public List<DoorCodeDetail> call() throws Exception {
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
          final int _cursorIndexOfPinCode = CursorUtil.getColumnIndexOrThrow(_cursor, "pinCode");
          final int _cursorIndexOfIsCodeSet = CursorUtil.getColumnIndexOrThrow(_cursor, "isCodeSet");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // Sized to the row count; no matching rows gives an empty list, never null.
          final List<DoorCodeDetail> _result = new ArrayList<DoorCodeDetail>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DoorCodeDetail _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpDeviceId;
            _tmpDeviceId = _cursor.getLong(_cursorIndexOfDeviceId);
            final long _tmpUnitId;
            _tmpUnitId = _cursor.getLong(_cursorIndexOfUnitId);
            final String _tmpPinCode;
            _tmpPinCode = _cursor.getString(_cursorIndexOfPinCode);
            final boolean _tmpIsCodeSet;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCodeSet);
            _tmpIsCodeSet = _tmp != 0;
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final DoorCodeDetailType _tmpType_1;
            _tmpType_1 = __converters.toDetailType(_tmpType);
            _item = new DoorCodeDetail(_tmpId,_tmpDeviceId,_tmpUnitId,_tmpPinCode,_tmpIsCodeSet,_tmpType_1);
            _result.add(_item);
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
  public void update(final DoorCodeDetail doorCodeDetail) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Writes every column of the row with the same id; the number of changed rows is not
      // returned to the caller.
      __updateAdapterOfDoorCodeDetail.handle(doorCodeDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends DoorCodeDetail> doorCodeDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update once per element inside the single transaction; a constraint failure on
      // any element rolls back all of them.
      __updateAdapterOfDoorCodeDetail.handleMultiple(doorCodeDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
