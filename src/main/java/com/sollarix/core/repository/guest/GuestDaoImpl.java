/*
 * Implements the guest data-access contract on a Room database: writes go through reusable insert,
 * update and delete statements, each run inside its own transaction, and reads turn guest rows
 * into GuestWithVirtualKeys objects. Every read follows one path: the guest cursor is walked once
 * to collect guest ids, the virtual-key loader fills one list per guest id, and that loader in
 * turn collects virtual-key ids and hands them to the access-option loader before each level is
 * walked again to build its objects. The two observe methods wrap this path in LiveData that
 * reruns when the guest, VirtualKey or VirtualKeyAccessOption table changes, while findById runs
 * it once on the calling thread.
 */
package com.sollarix.core.repository.guest;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollarix.core.model.accessoption.VirtualKeyAccessOption;
import com.sollarix.core.model.guest.Guest;
import com.sollarix.core.model.guest.GuestWithVirtualKeys;
import com.sollarix.core.model.virtualkey.VirtualKey;
import com.sollarix.core.model.virtualkey.VirtualKeyWithAccessOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds one database handle and four reusable statements built in the constructor; every public
 * write and every read opens its own transaction and ends it in a finally block, so a thrown
 * exception always rolls the work back.
 */
@SuppressWarnings("unchecked")
public final class GuestDaoImpl extends GuestDao {
  /**
   * Database that every statement, transaction and LiveData in this class goes through; it is set
   * once in the constructor and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR IGNORE, so a guest row that breaks a uniqueness constraint is skipped instead
   * of raising an error, and the insert methods then get -1 as that row's id.
   */
  private final EntityInsertionAdapter<Guest> __insertionAdapterOfGuest;

  /**
   * Uses UPDATE OR ABORT, so a constraint failure throws and the surrounding transaction is rolled
   * back rather than committed.
   */
  private final EntityDeletionOrUpdateAdapter<Guest> __updateAdapterOfGuest;

  /**
   * Single reusable statement for wiping the guest table; callers must acquire it and release it
   * after use.
   */
  private final SharedSQLiteStatement __deleteAllStatement;

  /**
   * Reusable statement for deleting one guest; its one parameter is rebound on every call, so it
   * must be released before the next caller acquires it.
   */
  private final SharedSQLiteStatement __deleteByIdStatement;

  /**
   * Only builds the adapters and statements from their SQL text; no query runs here.
   */
  public GuestDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGuest = new EntityInsertionAdapter<Guest>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind indexes used below: id is 1, the four text fields are 2
        // to 5, hostResidencyId is 6 and hostUnitId is 7.
        return "INSERT OR IGNORE INTO `Guest` (`id`,`firstName`,`lastName`,`email`,`phone`,`hostResidencyId`,`hostUnitId`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Guest value) {
        // The id is a primitive long and always bound, while each text field below is checked for
        // null because a null string has to go through bindNull rather than bindString.
        stmt.bindLong(1, value.getId());
        if (value.getFirstName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhone());
        }
        // Both host ids are primitive longs, so they are bound directly with no null branch.
        stmt.bindLong(6, value.getHostResidencyId());
        stmt.bindLong(7, value.getHostUnitId());
      }
    };
    this.__updateAdapterOfGuest = new EntityDeletionOrUpdateAdapter<Guest>(__db) {
      @Override
      public String createQuery() {
        // The id is set to itself and also used in the WHERE clause, so an update never moves a
        // row to a new key; if no row has that id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `Guest` SET `id` = ?,`firstName` = ?,`lastName` = ?,`email` = ?,`phone` = ?,`hostResidencyId` = ?,`hostUnitId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Guest value) {
        // Parameters 1 to 7 follow the same layout as the insert binding so the SET list lines up
        // with the columns.
        stmt.bindLong(1, value.getId());
        if (value.getFirstName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastName());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhone());
        }
        stmt.bindLong(6, value.getHostResidencyId());
        stmt.bindLong(7, value.getHostUnitId());
        // The eighth parameter feeds the WHERE clause and is the same id as parameter 1.
        stmt.bindLong(8, value.getId());
      }
    };
    this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The lowercase table name still hits the Guest table because SQLite matches table names
        // without regard to case.
        final String _query = "DELETE FROM guest";
        return _query;
      }
    };
    this.__deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // An id with no matching row deletes nothing and raises no error.
        final String _query = "DELETE FROM guest WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(Guest guest) {
    // Fails fast when called from inside a suspending Room transaction's context, rather than
    // running this blocking write there.
    __db.assertNotSuspendingTransaction();
    // Begin, mark successful, then end in finally: the commit only happens if insertion returned
    // normally, otherwise endTransaction rolls back.
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped the row because of a conflict.
      long _result = __insertionAdapterOfGuest.insertAndReturnId(guest);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Guest guest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows that handle returns is discarded, so an update that matched no
      // row looks the same to the caller as one that did.
      __updateAdapterOfGuest.handle(guest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(List<? extends Guest> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows are updated in one transaction, so if any update aborts on a constraint, none of
      // the list's changes are kept.
      __updateAdapterOfGuest.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<? extends Guest> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in the same order as the input list, with -1 at each position whose row was
      // ignored.
      List<Long> _result = __insertionAdapterOfGuest.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(List<? extends Guest> list) {
    // Wraps the inherited upsertAll in one transaction so whatever writes it makes commit
    // together, or roll back together if it throws.
    __db.beginTransaction();
    try {
      super.upsertAll(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in the finally block
    // after it ends, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
    __db.beginTransaction();
    try {
      // Removes every guest row in one statement; rows in other tables are not touched by this
      // statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteByIdStatement.acquire();
    // Binding happens before the transaction starts; the acquired statement keeps this id until it
    // is released below.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<GuestWithVirtualKeys>> observeByHostUnitId(final long hostUnitId) {
    // The statement is acquired and bound once here and reused for every recomputation of the
    // LiveData, so it must stay alive as long as the callable does.
    final String _sql = "SELECT * FROM guest WHERE hostUnitId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hostUnitId);
    // The LiveData reruns the callable whenever any of these three tables changes, because a
    // guest's result also depends on its virtual keys and their access options.
    return __db.getInvalidationTracker().createLiveData(new String[] {"VirtualKeyAccessOption","VirtualKey","guest"}, true, new Callable<List<GuestWithVirtualKeys>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<GuestWithVirtualKeys> call() throws Exception {
        // Running the guest query and both relation loaders in one transaction means no write can
        // land between them, so guests, keys and options come from the same database state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
          try {
            // Each guest column is required; a missing column throws instead of defaulting, unlike
            // the relation loaders below.
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFirstName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
            final int _cursorIndexOfLastName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
            final int _cursorIndexOfEmail = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfPhone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            final int _cursorIndexOfHostResidencyId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hostResidencyId");
            final int _cursorIndexOfHostUnitId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hostUnitId");
            // Maps guest id to the list of that guest's virtual keys; it starts with one empty
            // list per id and the loader below fills them in place.
            final LongSparseArray<ArrayList<VirtualKeyWithAccessOptions>> _collectionVirtualKeys = new LongSparseArray<ArrayList<VirtualKeyWithAccessOptions>>();
            // First pass only collects ids; a repeated id reuses its list, so for rows with ids 7,
            // 9, 7 the map ends with two keys, 7 and 9.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<VirtualKeyWithAccessOptions> _tmpVirtualKeysCollection = _collectionVirtualKeys.get(_tmpKey);
              if (_tmpVirtualKeysCollection == null) {
                _tmpVirtualKeysCollection = new ArrayList<VirtualKeyWithAccessOptions>();
                _collectionVirtualKeys.put(_tmpKey, _tmpVirtualKeysCollection);
              }
            }
            // Rewinds to before the first row so the second loop's first moveToNext lands on row
            // one again.
            _cursor.moveToPosition(-1);
            // Must run before the second pass, because that pass reads the lists this call fills.
            __fetchRelationshipVirtualKeyAscomSollarixCoreModelVirtualkeyVirtualKey(_collectionVirtualKeys);
            // Sized to the row count since the second pass adds exactly one item per row.
            final List<GuestWithVirtualKeys> _result = new ArrayList<GuestWithVirtualKeys>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final GuestWithVirtualKeys _item;
              final Guest _tmpGuest;
              // A Guest is built unless every column of the row is null, in which case the item
              // wraps a null guest.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfPhone) && _cursor.isNull(_cursorIndexOfHostResidencyId) && _cursor.isNull(_cursorIndexOfHostUnitId))) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpFirstName;
                _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                final String _tmpLastName;
                _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                final String _tmpEmail;
                _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                final String _tmpPhone;
                _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                final long _tmpHostResidencyId;
                _tmpHostResidencyId = _cursor.getLong(_cursorIndexOfHostResidencyId);
                final long _tmpHostUnitId;
                _tmpHostUnitId = _cursor.getLong(_cursorIndexOfHostUnitId);
                _tmpGuest = new Guest(_tmpId,_tmpFirstName,_tmpLastName,_tmpEmail,_tmpPhone,_tmpHostResidencyId,_tmpHostUnitId);
              }  else  {
                _tmpGuest = null;
              }
              // Looks the keys up by the row's id; the fallback to a fresh empty list keeps
              // virtualKeys from ever being null.
              ArrayList<VirtualKeyWithAccessOptions> _tmpVirtualKeysCollection_1 = _collectionVirtualKeys.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpVirtualKeysCollection_1 == null) {
                _tmpVirtualKeysCollection_1 = new ArrayList<VirtualKeyWithAccessOptions>();
              }
              _item = new GuestWithVirtualKeys(_tmpGuest);
              _item.virtualKeys = _tmpVirtualKeysCollection_1;
              _result.add(_item);
            }
            // Marks the read-only transaction successful so ending it commits rather than rolls
            // back; the result is returned either way.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed on every path, while the statement stays open for the next
            // recomputation.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public LiveData<GuestWithVirtualKeys> observeById(final long id) {
    final String _sql = "SELECT * FROM guest WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Watches the same three tables as the list query, so edits to this guest's keys or options
    // also push a new value.
    return __db.getInvalidationTracker().createLiveData(new String[] {"VirtualKeyAccessOption","VirtualKey","guest"}, true, new Callable<GuestWithVirtualKeys>() {
      @Override
      protected void finalize() {
        // Releases the bound statement only when the callable is garbage-collected, because each
        // recomputation reuses it.
        _statement.release();
      }

      @Override
      public GuestWithVirtualKeys call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFirstName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
            final int _cursorIndexOfLastName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
            final int _cursorIndexOfEmail = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfPhone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            final int _cursorIndexOfHostResidencyId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hostResidencyId");
            final int _cursorIndexOfHostUnitId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hostUnitId");
            final LongSparseArray<ArrayList<VirtualKeyWithAccessOptions>> _collectionVirtualKeys = new LongSparseArray<ArrayList<VirtualKeyWithAccessOptions>>();
            // Walks every row to collect ids even though only the first row becomes the result.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<VirtualKeyWithAccessOptions> _tmpVirtualKeysCollection = _collectionVirtualKeys.get(_tmpKey);
              if (_tmpVirtualKeysCollection == null) {
                _tmpVirtualKeysCollection = new ArrayList<VirtualKeyWithAccessOptions>();
                _collectionVirtualKeys.put(_tmpKey, _tmpVirtualKeysCollection);
              }
            }
            // Rewinds so the relation loader and the read below start from a clean cursor
            // position.
            _cursor.moveToPosition(-1);
            __fetchRelationshipVirtualKeyAscomSollarixCoreModelVirtualkeyVirtualKey(_collectionVirtualKeys);
            final GuestWithVirtualKeys _result;
            // Only the first row is read; any further rows with the same id are ignored.
            if (_cursor.moveToFirst()) {
              final Guest _tmpGuest;
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfPhone) && _cursor.isNull(_cursorIndexOfHostResidencyId) && _cursor.isNull(_cursorIndexOfHostUnitId))) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpFirstName;
                _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
                final String _tmpLastName;
                _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
                final String _tmpEmail;
                _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                final String _tmpPhone;
                _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                final long _tmpHostResidencyId;
                _tmpHostResidencyId = _cursor.getLong(_cursorIndexOfHostResidencyId);
                final long _tmpHostUnitId;
                _tmpHostUnitId = _cursor.getLong(_cursorIndexOfHostUnitId);
                _tmpGuest = new Guest(_tmpId,_tmpFirstName,_tmpLastName,_tmpEmail,_tmpPhone,_tmpHostResidencyId,_tmpHostUnitId);
              }  else  {
                _tmpGuest = null;
              }
              // A guest without virtual keys gets an empty list, never null.
              ArrayList<VirtualKeyWithAccessOptions> _tmpVirtualKeysCollection_1 = _collectionVirtualKeys.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpVirtualKeysCollection_1 == null) {
                _tmpVirtualKeysCollection_1 = new ArrayList<VirtualKeyWithAccessOptions>();
              }
              _result = new GuestWithVirtualKeys(_tmpGuest);
              _result.virtualKeys = _tmpVirtualKeysCollection_1;
            } else {
              // When no row matches, the LiveData emits null, so observers must handle a missing
              // guest.
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public GuestWithVirtualKeys findById(final long id) {
    // Same query and mapping as observeById, but run once on the calling thread with no LiveData.
    final String _sql = "SELECT * FROM guest WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Fails fast when called from inside a suspending Room transaction's context, since this read
    // blocks.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfFirstName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
        final int _cursorIndexOfLastName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
        final int _cursorIndexOfEmail = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "email");
        final int _cursorIndexOfPhone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
        final int _cursorIndexOfHostResidencyId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hostResidencyId");
        final int _cursorIndexOfHostUnitId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "hostUnitId");
        final LongSparseArray<ArrayList<VirtualKeyWithAccessOptions>> _collectionVirtualKeys = new LongSparseArray<ArrayList<VirtualKeyWithAccessOptions>>();
        // Collects the guest id of each row into the map with an empty list, before the loader
        // below fills those lists.
        while (_cursor.moveToNext()) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
          ArrayList<VirtualKeyWithAccessOptions> _tmpVirtualKeysCollection = _collectionVirtualKeys.get(_tmpKey);
          if (_tmpVirtualKeysCollection == null) {
            _tmpVirtualKeysCollection = new ArrayList<VirtualKeyWithAccessOptions>();
            _collectionVirtualKeys.put(_tmpKey, _tmpVirtualKeysCollection);
          }
        }
        // Rewinds so moveToFirst below starts from the first row after the collection pass.
        _cursor.moveToPosition(-1);
        __fetchRelationshipVirtualKeyAscomSollarixCoreModelVirtualkeyVirtualKey(_collectionVirtualKeys);
        final GuestWithVirtualKeys _result;
        // Returns null when no guest has this id; otherwise only the first row is used.
        if (_cursor.moveToFirst()) {
          final Guest _tmpGuest;
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfFirstName) && _cursor.isNull(_cursorIndexOfLastName) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfPhone) && _cursor.isNull(_cursorIndexOfHostResidencyId) && _cursor.isNull(_cursorIndexOfHostUnitId))) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            final long _tmpHostResidencyId;
            _tmpHostResidencyId = _cursor.getLong(_cursorIndexOfHostResidencyId);
            final long _tmpHostUnitId;
            _tmpHostUnitId = _cursor.getLong(_cursorIndexOfHostUnitId);
            _tmpGuest = new Guest(_tmpId,_tmpFirstName,_tmpLastName,_tmpEmail,_tmpPhone,_tmpHostResidencyId,_tmpHostUnitId);
          }  else  {
            _tmpGuest = null;
          }
          // Missing key lists fall back to an empty list so virtualKeys is never null.
          ArrayList<VirtualKeyWithAccessOptions> _tmpVirtualKeysCollection_1 = _collectionVirtualKeys.get(_cursor.getLong(_cursorIndexOfId));
          if (_tmpVirtualKeysCollection_1 == null) {
            _tmpVirtualKeysCollection_1 = new ArrayList<VirtualKeyWithAccessOptions>();
          }
          _result = new GuestWithVirtualKeys(_tmpGuest);
          _result.virtualKeys = _tmpVirtualKeysCollection_1;
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // Unlike the LiveData variants, the statement is released right after the single use
        // because nothing reruns it.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Loads the virtual keys of the given guests into the map, keyed by guest id.
  private void __fetchRelationshipVirtualKeyAscomSollarixCoreModelVirtualkeyVirtualKey(
      final LongSparseArray<ArrayList<VirtualKeyWithAccessOptions>> _map) {
    // No guest ids means no query is needed; the caller's lists stay empty.
    if (_map.isEmpty()) {
      return;
    }
    // Split large maps into chunks that fit SQLite's bind parameter limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // The inner map holds the same list objects as the outer map, so each chunk's results land
      // in the caller's lists; with a limit of 999 and 2100 ids, this makes calls of 999, 999 and
      // 102 ids.
      LongSparseArray<ArrayList<VirtualKeyWithAccessOptions>> _tmpInnerMap = new LongSparseArray<ArrayList<VirtualKeyWithAccessOptions>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        final long _item = _map.keyAt(_mapIndex);
        final ArrayList<VirtualKeyWithAccessOptions> _append = _map.valueAt(_mapIndex);
        _tmpInnerMap.put(_item, _append);
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is loaded at once and a fresh map started, so no single query binds more
        // than the limit.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipVirtualKeyAscomSollarixCoreModelVirtualkeyVirtualKey(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<VirtualKeyWithAccessOptions>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Loads the last partial chunk; when the size is an exact multiple of the limit, the counter
      // is already zero and no empty call is made.
      if(_tmpIndex > 0) {
        __fetchRelationshipVirtualKeyAscomSollarixCoreModelVirtualkeyVirtualKey(_tmpInnerMap);
      }
      // Returns here because the chunked calls have already filled every list.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects virtual keys by guestId, so each returned row belongs to one of the guest ids in the
    // map.
    _stringBuilder.append("SELECT `id`,`guestId`,`startDate`,`endDate`,`startTime`,`endTime`,`daysOfWeek`,`expired`,`createdAt`,`message` FROM `VirtualKey` WHERE `guestId` IN (");
    final int _inputSize = _map.size();
    // Appends one placeholder per key, so three guest ids give "?,?,?" inside the IN clause.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the guest ids in the map's key order, one per placeholder starting at index 1.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _stmt, true, null);
    try {
      // If the guestId column is absent, no row can be matched to a guest, so the method returns
      // with every list left empty.
      final int _itemKeyIndex = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "guestId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // These lookups return -1 for an absent column, and each field below then takes a default of
      // 0, null or false instead of reading the cursor.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfGuestId = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "guestId");
      final int _cursorIndexOfStartDate = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "startDate");
      final int _cursorIndexOfEndDate = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "endDate");
      final int _cursorIndexOfStartTime = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "startTime");
      final int _cursorIndexOfEndTime = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "endTime");
      final int _cursorIndexOfDaysOfWeek = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "daysOfWeek");
      final int _cursorIndexOfExpired = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "expired");
      final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "createdAt");
      final int _cursorIndexOfMessage = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "message");
      // Maps virtual-key id to its list of access options; filled in place by the access-option
      // loader.
      final LongSparseArray<ArrayList<VirtualKeyAccessOption>> _collectionAccessOptions = new LongSparseArray<ArrayList<VirtualKeyAccessOption>>();
      // First pass collects the id of each virtual key into the map with an empty list, before any
      // key object is built.
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
        ArrayList<VirtualKeyAccessOption> _tmpAccessOptionsCollection = _collectionAccessOptions.get(_tmpKey);
        if (_tmpAccessOptionsCollection == null) {
          _tmpAccessOptionsCollection = new ArrayList<VirtualKeyAccessOption>();
          _collectionAccessOptions.put(_tmpKey, _tmpAccessOptionsCollection);
        }
      }
      // Rewinds so the second pass sees every virtual-key row again from the start.
      _cursor.moveToPosition(-1);
      // Must run before the second pass, which attaches the filled option lists to each key.
      __fetchRelationshipVirtualKeyAccessOptionAscomSollarixCoreModelAccessoptionVirtualKeyAccessOption(_collectionAccessOptions);
      while(_cursor.moveToNext()) {
        // Rows whose guestId is not a key in this map are skipped, so keys land only in the lists
        // of the requested guests.
        final ArrayList<VirtualKeyWithAccessOptions> _tmpRelation = _map.get(_cursor.getLong(_itemKeyIndex));
        if (_tmpRelation != null) {
          final VirtualKey _item_1;
          // A VirtualKey is built unless every column is absent or null, in which case the wrapper
          // holds a null key.
          if (! ((_cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId)) && (_cursorIndexOfGuestId == -1 || _cursor.isNull(_cursorIndexOfGuestId)) && (_cursorIndexOfStartDate == -1 || _cursor.isNull(_cursorIndexOfStartDate)) && (_cursorIndexOfEndDate == -1 || _cursor.isNull(_cursorIndexOfEndDate)) && (_cursorIndexOfStartTime == -1 || _cursor.isNull(_cursorIndexOfStartTime)) && (_cursorIndexOfEndTime == -1 || _cursor.isNull(_cursorIndexOfEndTime)) && (_cursorIndexOfDaysOfWeek == -1 || _cursor.isNull(_cursorIndexOfDaysOfWeek)) && (_cursorIndexOfExpired == -1 || _cursor.isNull(_cursorIndexOfExpired)) && (_cursorIndexOfCreatedAt == -1 || _cursor.isNull(_cursorIndexOfCreatedAt)) && (_cursorIndexOfMessage == -1 || _cursor.isNull(_cursorIndexOfMessage)))) {
            final long _tmpId;
            if (_cursorIndexOfId == -1) {
              _tmpId = 0;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final long _tmpGuestId;
            if (_cursorIndexOfGuestId == -1) {
              _tmpGuestId = 0;
            } else {
              _tmpGuestId = _cursor.getLong(_cursorIndexOfGuestId);
            }
            final String _tmpStartDate;
            if (_cursorIndexOfStartDate == -1) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            }
            final String _tmpEndDate;
            if (_cursorIndexOfEndDate == -1) {
              _tmpEndDate = null;
            } else {
              _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            }
            final String _tmpStartTime;
            if (_cursorIndexOfStartTime == -1) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            }
            final String _tmpEndTime;
            if (_cursorIndexOfEndTime == -1) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
            }
            final String _tmpDaysOfWeek;
            if (_cursorIndexOfDaysOfWeek == -1) {
              _tmpDaysOfWeek = null;
            } else {
              _tmpDaysOfWeek = _cursor.getString(_cursorIndexOfDaysOfWeek);
            }
            final boolean _tmpExpired;
            if (_cursorIndexOfExpired == -1) {
              _tmpExpired = false;
            } else {
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfExpired);
              // The expired flag is stored as an integer; any nonzero value reads as true, so 1
              // gives true and 0 gives false.
              _tmpExpired = _tmp != 0;
            }
            final String _tmpCreatedAt;
            if (_cursorIndexOfCreatedAt == -1) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            final String _tmpMessage;
            if (_cursorIndexOfMessage == -1) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            _item_1 = new VirtualKey(_tmpId,_tmpGuestId,_tmpStartDate,_tmpEndDate,_tmpStartTime,_tmpEndTime,_tmpDaysOfWeek,_tmpExpired,_tmpCreatedAt,_tmpMessage);
          }  else  {
            _item_1 = null;
          }
          // Looks the options up by the key's id, falling back to an empty list so accessOptions
          // is never null.
          ArrayList<VirtualKeyAccessOption> _tmpAccessOptionsCollection_1 = _collectionAccessOptions.get(_cursor.getLong(_cursorIndexOfId));
          if (_tmpAccessOptionsCollection_1 == null) {
            _tmpAccessOptionsCollection_1 = new ArrayList<VirtualKeyAccessOption>();
          }
          final VirtualKeyWithAccessOptions _pojoResult = new VirtualKeyWithAccessOptions(_item_1);
          _pojoResult.accessOptions = _tmpAccessOptionsCollection_1;
          // Appending to the shared list is how the result reaches the caller's
          // GuestWithVirtualKeys.
          _tmpRelation.add(_pojoResult);
        }
      }
    } finally {
      // The cursor is closed even when the early return above is taken.
      _cursor.close();
    }
  }

  // Loads the access options of the given virtual keys into the map, keyed by virtual key id.
  private void __fetchRelationshipVirtualKeyAccessOptionAscomSollarixCoreModelAccessoptionVirtualKeyAccessOption(
      final LongSparseArray<ArrayList<VirtualKeyAccessOption>> _map) {
    // No virtual-key ids means no query is needed; the lists stay empty.
    if (_map.isEmpty()) {
      return;
    }
    // Split large maps into chunks that fit SQLite's bind parameter limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // The inner map shares its list objects with the outer map, so chunked results fill the
      // caller's lists; 1500 ids with a limit of 999 load as 999 then 501.
      LongSparseArray<ArrayList<VirtualKeyAccessOption>> _tmpInnerMap = new LongSparseArray<ArrayList<VirtualKeyAccessOption>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        final long _item = _map.keyAt(_mapIndex);
        final ArrayList<VirtualKeyAccessOption> _append = _map.valueAt(_mapIndex);
        _tmpInnerMap.put(_item, _append);
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is loaded and a fresh map started, so no query exceeds the bind limit.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipVirtualKeyAccessOptionAscomSollarixCoreModelAccessoptionVirtualKeyAccessOption(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<VirtualKeyAccessOption>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Loads the trailing partial chunk; an exact multiple of the limit leaves nothing extra to
      // load.
      if(_tmpIndex > 0) {
        __fetchRelationshipVirtualKeyAccessOptionAscomSollarixCoreModelAccessoptionVirtualKeyAccessOption(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects options by virtualKeyId, so each row belongs to one of the requested virtual keys.
    _stringBuilder.append("SELECT `id`,`accessOptionId`,`virtualKeyId`,`name`,`description`,`buildingId` FROM `VirtualKeyAccessOption` WHERE `virtualKeyId` IN (");
    final int _inputSize = _map.size();
    // Appends one placeholder per virtual-key id inside the IN clause.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the virtual-key ids in map key order, one per placeholder.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _stmt, false, null);
    try {
      // Without a virtualKeyId column no option can be matched to a key, so the lists are left
      // empty.
      final int _itemKeyIndex = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "virtualKeyId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfAccessOptionId = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "accessOptionId");
      final int _cursorIndexOfVirtualKeyId = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "virtualKeyId");
      final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "description");
      final int _cursorIndexOfBuildingId = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "buildingId");
      // Single pass: this level has no further relation, so each row is mapped and appended
      // directly.
      while(_cursor.moveToNext()) {
        // Rows for keys not in this map are skipped.
        final ArrayList<VirtualKeyAccessOption> _tmpRelation = _map.get(_cursor.getLong(_itemKeyIndex));
        if (_tmpRelation != null) {
          final VirtualKeyAccessOption _item_1;
          final long _tmpAccessOptionId;
          // Absent columns default to 0 for numbers and null for text instead of reading the
          // cursor.
          if (_cursorIndexOfAccessOptionId == -1) {
            _tmpAccessOptionId = 0;
          } else {
            _tmpAccessOptionId = _cursor.getLong(_cursorIndexOfAccessOptionId);
          }
          final long _tmpVirtualKeyId;
          if (_cursorIndexOfVirtualKeyId == -1) {
            _tmpVirtualKeyId = 0;
          } else {
            _tmpVirtualKeyId = _cursor.getLong(_cursorIndexOfVirtualKeyId);
          }
          final String _tmpName;
          if (_cursorIndexOfName == -1) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpDescription;
          if (_cursorIndexOfDescription == -1) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
          }
          final long _tmpBuildingId;
          if (_cursorIndexOfBuildingId == -1) {
            _tmpBuildingId = 0;
          } else {
            _tmpBuildingId = _cursor.getLong(_cursorIndexOfBuildingId);
          }
          // The id is not a constructor argument, so the object is built first and its id is set
          // afterward.
          _item_1 = new VirtualKeyAccessOption(_tmpAccessOptionId,_tmpVirtualKeyId,_tmpName,_tmpDescription,_tmpBuildingId);
          // The id is set only when the column is present; otherwise it keeps whatever value the
          // constructor gives it.
          if (_cursorIndexOfId != -1) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item_1.setId(_tmpId);
          }
          // Adding to the shared list is what attaches this option to its virtual key.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closes the option cursor on every path, including the early return when virtualKeyId is
      // missing.
      _cursor.close();
    }
  }
}
