/*
 * Implements unit storage over a Room database and wraps every write in its own transaction, so
 * each write commits or rolls back as a whole. Inserts and updates go through two reusable
 * adapters that bind a unit's id, building and name, and the full delete reuses one shared
 * compiled statement. The live lookup reads the unit row and collects its id as a key in a map. It
 * passes that map to loadHubsForUnits, which fills the hub lists in place, and only then builds
 * the UnitWithHubs.
 */
package com.sollarix.core.repository.unit;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollarix.core.model.hub.Hub;
import com.sollarix.core.model.unit.Unit;
import com.sollarix.core.model.unit.UnitWithHubs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UnitDaoImpl extends UnitDao {
  // Every adapter and statement below is bound to this database, and every transaction begins and
  // ends on it.
  private final RoomDatabase database;

  // INSERT OR IGNORE: if a row with the same id already exists, it is kept and the new row is
  // skipped without an error.
  private final EntityInsertionAdapter<Unit> insertAdapter;

  // Used here only for updates, and rows are matched by id.
  private final EntityDeletionOrUpdateAdapter<Unit> updateAdapter;

  // One compiled DELETE that is reused across calls; each call acquires it and releases it after
  // its transaction ends.
  private final SharedSQLiteStatement deleteAllStatement;

  public UnitDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<Unit>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `Unit` (`id`,`building`,`name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Unit value) {
        // Placeholders are 1-based and follow the column order of the query: id, then building,
        // then name.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getBuilding());
        // A null name goes through bindNull, so it is stored as SQL NULL.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Unit>(database) {
      @Override
      public String createQuery() {
        // OR ABORT: a constraint failure aborts this statement and throws, so
        // setTransactionSuccessful is skipped and endTransaction rolls the work back.
        return "UPDATE OR ABORT `Unit` SET `id` = ?,`building` = ?,`name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Unit value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getBuilding());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        // The id is bound twice: slot 1 writes the id column with its own value and slot 4 selects
        // the row, so an update never moves a unit to another id.
        stmt.bindLong(4, value.getId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so lowercase unit names the same table as
        // `Unit` in the other queries.
        final String _query = "DELETE FROM unit";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Unit user) {
    // Rejects a call made inside a suspending transaction, because this write blocks the thread.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skips a row whose id already exists.
      long _result = this.insertAdapter.insertAndReturnId(user);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public LiveData<UnitWithHubs> findLiveDataById(long roomId) {
    // roomId is matched against the id column; only the first row the query returns is used below.
    final String _sql = "SELECT * FROM unit WHERE id = ?";
    // The query is acquired and bound once here and reused by every re-run of the callable, so it
    // is released only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, roomId);
    // Because both Hub and unit are listed, a write to either table re-runs the query, so hub
    // changes also refresh the result; the true flag makes each read run in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"Hub","unit"}, true, new Callable<UnitWithHubs>() {
      @Override
      public UnitWithHubs call() throws Exception {
        final UnitWithHubs _result;
        // The unit row and its hubs are read in one transaction, so no write can land between the
        // two queries.
        database.beginTransaction();
        try {
          Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBuilding = CursorUtil.getColumnIndexOrThrow(_cursor, "building");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final LongSparseArray<ArrayList<Hub>> _collectionHubs = new LongSparseArray<ArrayList<Hub>>();
            // This first pass only records each row's id as a key with an empty list; a repeated
            // id reuses the list it already has.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<Hub> _tmpHubsCollection = _collectionHubs.get(_tmpKey);
              if (_tmpHubsCollection == null) {
                _tmpHubsCollection = new ArrayList<Hub>();
                _collectionHubs.put(_tmpKey, _tmpHubsCollection);
              }
            }
            // Rewinds to before the first row so the cursor can be read again after the hub
            // lookup.
            _cursor.moveToPosition(-1);
            // Fills the lists held in the map in place; the same list objects are read back below.
            loadHubsForUnits(_collectionHubs);
            // Only the first row becomes the result; when there is no row, the result is null.
            if (_cursor.moveToFirst()) {
              final Unit _tmpUnit;
              // A Unit is built unless all three columns are NULL; in that case the wrapper holds
              // a null unit.
              if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfBuilding) && _cursor.isNull(_cursorIndexOfName))) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpBuilding;
                _tmpBuilding = _cursor.getLong(_cursorIndexOfBuilding);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _tmpUnit = new Unit(_tmpId,_tmpBuilding,_tmpName);
              }  else  {
                _tmpUnit = null;
              }
              // The list is looked up again by id; if none is found, an empty list is used, so
              // hubs is never null.
              ArrayList<Hub> _tmpHubsCollection_1 = _collectionHubs.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpHubsCollection_1 == null) {
                _tmpHubsCollection_1 = new ArrayList<Hub>();
              }
              _result = new UnitWithHubs(_tmpUnit);
              _result.hubs = _tmpHubsCollection_1;
            }  else  {
              _result = null;
            }
            // The transaction is marked successful only after the result is fully built; an
            // exception skips this line and the transaction rolls back.
            database.setTransactionSuccessful();
          } finally {
            _cursor.close();
          }
        } finally {
            database.endTransaction();
        }
        return _result;
      }

      @Override
      protected void finalize() {
          // The shared query is released only when the callable is finalized, because every re-run
          // needs it still bound.
          _statement.release();
      }
    });
  }

  // Fills each unit's hub list; large key sets are queried in chunks to stay within SQLite's bind-parameter limit.
  private void loadHubsForUnits(final LongSparseArray<ArrayList<Hub>> _map) {
    // With no keys there is nothing to look up, so an empty IN () list is never built.
    if (_map.isEmpty()) {
      return;
    }
    // Above the bind limit, the keys are split into chunks and each chunk recurses; with a limit
    // of 999 and 2,100 keys, the calls get 999, 999 and 102 keys.
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<Hub>> _tmpInnerMap = new LongSparseArray<ArrayList<Hub>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // A chunk holds the same list objects as the outer map, so hubs added for a chunk land in
        // the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          loadHubsForUnits(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<Hub>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the last partial chunk; when the key count is an exact multiple of the limit, no
      // keys are left.
      if (_tmpIndex > 0) {
        loadHubsForUnits(_tmpInnerMap);
      }
      // Returns so that the oversized map is never queried as a whole.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`serialNumber`,`unit`,`online` FROM `Hub` WHERE `unit` IN (");
    final int _inputSize = _map.size();
    // Appends one ? per key; for example, three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The keys are the only arguments, so the bind count equals the key count.
    final int _inputSize_1 = _inputSize + 0;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize_1);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "unit");
      // Without a unit column no hub can be matched to a key, so every list stays empty.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndex(_cursor, "serialNumber");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndex(_cursor, "unit");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndex(_cursor, "online");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<Hub> _tmpRelation = _map.get(_tmpKey);
        // A hub whose unit is not a key in this map is skipped.
        if (_tmpRelation != null) {
          final Hub _item_1;
          final long _tmpId;
          // A missing column falls back to a default: 0 for numbers, null for the serial number
          // and false for online.
          if (_cursorIndexOfId == -1) {
            _tmpId = 0;
          }  else  {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          final String _tmpSerialNumber;
          if (_cursorIndexOfSerialNumber == -1) {
            _tmpSerialNumber = null;
          }  else  {
            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
          }
          final long _tmpUnit;
          if (_cursorIndexOfUnit == -1) {
            _tmpUnit = 0;
          }  else  {
            _tmpUnit = _cursor.getLong(_cursorIndexOfUnit);
          }
          final boolean _tmpOnline;
          // online is stored as an integer, and any non-zero value reads as true.
          _tmpOnline = _cursorIndexOfOnline != -1 && _cursor.getInt(_cursorIndexOfOnline) != 0;
          _item_1 = new Hub(_tmpId,_tmpSerialNumber,_tmpUnit,_tmpOnline);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  @Override
  public List<Long> insertAll(final List<? extends Unit> users) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // All rows go in one transaction, so an exception from any row rolls back every row; a
      // skipped duplicate gets -1 at its position in the list.
      List<Long> _result = this.insertAdapter.insertAndReturnIdsList(users);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so it is released
    // even when the delete throws.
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
  public void upsert(final Unit user) {
    this.database.beginTransaction();
    try {
      // Whatever the base upsert runs happens inside this transaction, so its steps commit or roll
      // back together.
      super.upsert(user);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void update(final Unit user) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Updates the row whose id matches the unit; when no row matches, nothing changes.
      this.updateAdapter.handle(user);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends Unit> users) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // All units are updated in one transaction, so a failure on any of them rolls back the whole
      // batch.
      this.updateAdapter.handleMultiple(users);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
