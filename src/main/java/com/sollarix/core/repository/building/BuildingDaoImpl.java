/*
 * Turns Building objects into rows of the `Building` table and back. Inserts and updates bind the
 * seven columns in one fixed order, and queries read them back by column name. Every write runs
 * inside its own transaction on the shared RoomDatabase, so a batch either commits whole or rolls
 * back if an exception escapes. Both lookups use the same row-to-object mapping: getBuilding runs
 * once and blocks, while getBuildingLiveData re-runs whenever Room reports that the Building table
 * changed. The adapters and the delete statement are built once in the constructor and reused for
 * every call.
 */
package com.sollarix.core.repository.building;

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
import com.sollarix.core.model.building.Building;
import com.sollarix.core.model.building.BuildingTemperatureUnit;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room's implementation of BuildingDao: table `Building`, keyed by `id`.
 */
public final class BuildingDaoImpl extends BuildingDao {
  /**
   * Every statement and transaction in this class goes through this one database, which also
   * supplies the invalidation tracker behind getBuildingLiveData.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Building> __insertionAdapterOfBuilding;

  private final EntityDeletionOrUpdateAdapter<Building> __updateAdapterOfBuilding;

  /**
   * Reused across deleteAll calls; acquire and release in deleteAll must pair so the cached
   * statement is free again for the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BuildingDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBuilding = new EntityInsertionAdapter<Building>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a Building whose id already exists is skipped without error and
        // insertAndReturnId reports -1 for it instead of a row id, so changing an existing row
        // needs update or upsert.
        return "INSERT OR IGNORE INTO `Building` (`id`,`city`,`state`,`facilityName`,`unitCount`,`timezoneName`,`temperatureUnits`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Building value) {
        // Placeholders are numbered from 1 in the column order of the query above; the primitive
        // id is bound directly, while each nullable field gets bindNull when absent.
        stmt.bindLong(1, value.getId());
        if (value.getCity() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCity());
        }
        if (value.getState() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getState());
        }
        if (value.getFacilityName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFacilityName());
        }
        if (value.getUnitCount() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUnitCount());
        }
        if (value.getTimezoneName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTimezoneName());
        }
        if (value.getTemperatureUnits() == null) {
          stmt.bindNull(7);
        } else {
          // The enum is stored by its constant name, so renaming a constant leaves old rows that
          // the reads below can no longer turn back into a value.
          stmt.bindString(7, value.getTemperatureUnits().name());
        }
      }
    };
    this.__updateAdapterOfBuilding = new EntityDeletionOrUpdateAdapter<Building>(__db) {
      @Override
      public String createQuery() {
        // The row is found by the id in the WHERE clause, and `id` is set to that same value, so
        // the key never changes; OR ABORT undoes this statement on a constraint violation and the
        // error propagates out of update.
        return "UPDATE OR ABORT `Building` SET `id` = ?,`city` = ?,`state` = ?,`facilityName` = ?,`unitCount` = ?,`timezoneName` = ?,`temperatureUnits` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Building value) {
        stmt.bindLong(1, value.getId());
        if (value.getCity() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCity());
        }
        if (value.getState() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getState());
        }
        if (value.getFacilityName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFacilityName());
        }
        if (value.getUnitCount() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getUnitCount());
        }
        if (value.getTimezoneName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTimezoneName());
        }
        if (value.getTemperatureUnits() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTemperatureUnits().name());
        }
        // Parameter 8 is the WHERE id; a Building whose id matches no row changes nothing and
        // raises no error.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names case-insensitively, so lowercase building targets the
        // `Building` table.
        return "DELETE FROM building";
      }
    };
  }

  @Override
  public long insert(final Building obj) {
    // Even a single insert runs in an explicit transaction; reaching setTransactionSuccessful is
    // what commits it, and an exception skips that call so endTransaction rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfBuilding.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<? extends Building> objList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per element in list order, with -1 for each element skipped by OR IGNORE;
      // since id is the integer primary key, inserting ids 3 and 7 when 3 already exists yields
      // [-1, 7].
      List<Long> _result = __insertionAdapterOfBuilding.insertAndReturnIdsList(objList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Building obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches by primary key; the count of changed rows that handle returns is dropped.
      __updateAdapterOfBuilding.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends Building> objList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All updates share one transaction, so an abort on any element rolls back the elements
      // updated before it.
      __updateAdapterOfBuilding.handleMultiple(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final Building obj) {
    __db.beginTransaction();
    try {
      // Whatever steps BaseDao.upsert performs run inside this transaction, so they commit
      // together or not at all.
      super.upsert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<? extends Building> objList) {
    __db.beginTransaction();
    try {
      // The same wrapping for a list: one transaction covers every element.
      super.upsertAll(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<Building> getBuildingLiveData(final long id) {
    // The statement is acquired once here and reused by every re-run of the query below, so it is
    // not released after each run.
    final String _sql = "SELECT * FROM building WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    // Observers get a fresh value each time Room reports a change to Building; false means the
    // callable is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Building"}, false, new Callable<Building>() {
      @Override
      public Building call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfFacilityName = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityName");
          final int _cursorIndexOfUnitCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unitCount");
          final int _cursorIndexOfTimezoneName = CursorUtil.getColumnIndexOrThrow(_cursor, "timezoneName");
          final int _cursorIndexOfTemperatureUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureUnits");
          final Building _result;
          // Only the first row is read, and since id is the primary key there is at most one; when
          // there is none the result is null, which observers must handle.
          if (_cursor.moveToFirst()) {
            final long _tmp_id = _cursor.getLong(_cursorIndexOfId);
            final String _tmp_city = _cursor.getString(_cursorIndexOfCity);
            final String _tmp_state = _cursor.getString(_cursorIndexOfState);
            final String _tmp_facilityName = _cursor.getString(_cursorIndexOfFacilityName);
            // getLong returns 0 for a NULL cell, so isNull is checked first to keep a missing unit
            // count as null rather than 0.
            final Long _tmp_unitCount = _cursor.isNull(_cursorIndexOfUnitCount) ? null : _cursor.getLong(_cursorIndexOfUnitCount);
            final String _tmp_timezoneName = _cursor.getString(_cursorIndexOfTimezoneName);
            // valueOf throws IllegalArgumentException when the stored text names no constant,
            // which fails the whole read.
            final BuildingTemperatureUnit _tmp_temperatureUnits = _cursor.isNull(_cursorIndexOfTemperatureUnits) ? null : BuildingTemperatureUnit.valueOf(_cursor.getString(_cursorIndexOfTemperatureUnits));
            _result = new Building(_tmp_id,_tmp_city,_tmp_state,_tmp_facilityName,_tmp_unitCount,_tmp_timezoneName,_tmp_temperatureUnits);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed after every run, while the statement stays held for the next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when the callable is garbage-collected, because the
        // LiveData may re-run the query at any time until then.
        _statement.release();
      }
    });
  }

  @Override
  public Building getBuilding(final long id) {
    final String _sql = "SELECT * FROM building WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    // Runs on the caller's thread and blocks until the cursor has been read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfFacilityName = CursorUtil.getColumnIndexOrThrow(_cursor, "facilityName");
      final int _cursorIndexOfUnitCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unitCount");
      final int _cursorIndexOfTimezoneName = CursorUtil.getColumnIndexOrThrow(_cursor, "timezoneName");
      final int _cursorIndexOfTemperatureUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureUnits");
      final Building _result;
      if (_cursor.moveToFirst()) {
        final long _tmp_id = _cursor.getLong(_cursorIndexOfId);
        final String _tmp_city = _cursor.getString(_cursorIndexOfCity);
        final String _tmp_state = _cursor.getString(_cursorIndexOfState);
        final String _tmp_facilityName = _cursor.getString(_cursorIndexOfFacilityName);
        final Long _tmp_unitCount = _cursor.isNull(_cursorIndexOfUnitCount) ? null : _cursor.getLong(_cursorIndexOfUnitCount);
        final String _tmp_timezoneName = _cursor.getString(_cursorIndexOfTimezoneName);
        final BuildingTemperatureUnit _tmp_temperatureUnits = _cursor.isNull(_cursorIndexOfTemperatureUnits) ? null : BuildingTemperatureUnit.valueOf(_cursor.getString(_cursorIndexOfTemperatureUnits));
        _result = new Building(_tmp_id,_tmp_city,_tmp_state,_tmp_facilityName,_tmp_unitCount,_tmp_timezoneName,_tmp_temperatureUnits);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData version, the statement is released right after this single read.
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released in finally after it
    // ends, so it is freed on both success and failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; once the commit invalidates the table, observers of getBuildingLiveData
      // re-run their query and receive null.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
