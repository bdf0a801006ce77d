/*
 * Maps Feature objects to and from the Feature table of a RoomDatabase, including nullable
 * numeric, nullable text and three-state boolean columns. The constructor builds two entity
 * adapters and two shared statements, and every call reuses them. Inserts and full-row updates
 * bind every column through the adapters, while updateValue rewrites only the value column of one
 * id. Each write runs in its own transaction, which is marked successful only after the statement
 * returns, so an exception rolls the write back. findById queries once on the calling thread,
 * whereas findLiveById and findLiveByDevice give the invalidation tracker a callable that re-runs
 * on each change to the feature table.
 */
package com.sollarix.core.repository.feature;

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

import com.sollarix.core.model.feature.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation", "Convert2MethodRef"})
public final class FeatureDaoImpl extends FeatureDao {
  // Database whose transactions wrap the writes and whose invalidation tracker drives the LiveData
  // lookups.
  private final RoomDatabase database;

  // Shared by insert and insertAll; it binds all nine columns of one Feature per row.
  private final EntityInsertionAdapter<Feature> insertionAdapter;

  // Shared by update and updateAll; it binds the nine columns, then the id again for the WHERE
  // clause.
  private final EntityDeletionOrUpdateAdapter<Feature> updateAdapter;

  // Reusable two-parameter statement behind updateValue; each use must acquire it and then release
  // it.
  private final SharedSQLiteStatement updateValueStatement;

  // Reusable statement behind deleteAll; it takes no parameters.
  private final SharedSQLiteStatement deleteAllStatement;

  public FeatureDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Feature>(database) {
      @Override
      public String createQuery() {
        // The backticks around `values` are needed because VALUES is an SQL keyword. OR IGNORE
        // skips a row that conflicts with an existing one instead of replacing it.
        return "INSERT OR IGNORE INTO `Feature` (`id`,`physical`,`device`,`value`,`values`,`featureTypeName`,`eventTypeName`,`featureTypeSettable`,`isLight`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Feature value) {
        // Positions follow the column list above: 1 id, 2 physical, 3 device, 4 value, 5 values, 6
        // featureTypeName, 7 eventTypeName, 8 featureTypeSettable, 9 isLight.
        stmt.bindLong(1, value.getId());
        // physical and device are nullable Longs. A null is bound as SQL NULL rather than unboxed,
        // because unboxing null would throw a NullPointerException.
        if (value.getPhysical() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getPhysical());
        }
        if (value.getDevice() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getDevice());
        }
        // value is a nullable Float that is widened to double for binding; for example, 0.5f binds
        // as 0.5, and the readers turn it back into a Float with getFloat.
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getValue());
        }
        if (value.getValues() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getValues());
        }
        if (value.getFeatureTypeName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFeatureTypeName());
        }
        if (value.getEventTypeName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEventTypeName());
        }
        // featureTypeSettable is a three-state Boolean stored as NULL, 0 or 1: null stays NULL,
        // true becomes 1 and false becomes 0.
        final Integer _tmp;
        if (value.getFeatureTypeSettable() == null) {
          _tmp = null;
        } else {
          _tmp = value.getFeatureTypeSettable() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        // isLight is a primitive boolean, so it is never NULL and is always stored as 1 or 0.
        stmt.bindLong(9, value.isLight() ? 1 : 0);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Feature>(database) {
      @Override
      public String createQuery() {
        // Rewrites all nine columns of the row matched by id. With OR ABORT, a constraint failure
        // throws, and the caller's transaction then rolls back.
        return "UPDATE OR ABORT `Feature` SET `id` = ?,`physical` = ?,`device` = ?,`value` = ?,`values` = ?,`featureTypeName` = ?,`eventTypeName` = ?,`featureTypeSettable` = ?,`isLight` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Feature value) {
        // These are the same nine bindings as in the insertion adapter; when a column is added,
        // both adapters must be updated to keep them in step with their column lists.
        stmt.bindLong(1, value.getId());
        if (value.getPhysical() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getPhysical());
        }
        if (value.getDevice() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getDevice());
        }
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getValue());
        }
        if (value.getValues() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getValues());
        }
        if (value.getFeatureTypeName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFeatureTypeName());
        }
        if (value.getEventTypeName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEventTypeName());
        }
        final Integer _tmp;
        if (value.getFeatureTypeSettable() == null) {
          _tmp = null;
        } else {
          _tmp = value.getFeatureTypeSettable() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        stmt.bindLong(9, value.isLight() ? 1 : 0);
        // Parameter 10 feeds WHERE id = ?. It is the same id as parameter 1, so the row keeps its
        // key, and an unknown id updates nothing.
        stmt.bindLong(10, value.getId());
      }
    };
    this.updateValueStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new value and parameter 2 is the id; updateValue binds them in that
        // order.
        final String _query = "UPDATE feature SET value = ? WHERE id = ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes every feature row; LiveData watching the feature table re-queries once this
        // commits.
        final String _query = "DELETE FROM feature";
        return _query;
      }
    };
  }

  @Override
  public long insert(Feature feature) {
    // Throws when called on the main thread; the insert then runs in its own transaction, so a
    // failure commits nothing.
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      // Returns the new row id, or -1 on Android when a conflicting row is ignored.
      long _result = insertionAdapter.insertAndReturnId(feature);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<Feature> findLiveById(long id) {
    final String _sql = "SELECT * FROM feature WHERE id = ?";
    // The single parameter is the id. The bound statement stays pooled for the life of the
    // LiveData and is reused on every re-run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Watches the whole feature table, so a change to any feature, not only this id, re-runs the
    // query. The false flag skips wrapping the read in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"feature"}, false, new Callable<Feature>() {
      @Override
      public Feature call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name, so the order of columns from SELECT * does not
          // matter, and a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPhysical = CursorUtil.getColumnIndexOrThrow(_cursor, "physical");
          final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfValues = CursorUtil.getColumnIndexOrThrow(_cursor, "values");
          final int _cursorIndexOfFeatureTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "featureTypeName");
          final int _cursorIndexOfEventTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTypeName");
          final int _cursorIndexOfFeatureTypeSettable = CursorUtil.getColumnIndexOrThrow(_cursor, "featureTypeSettable");
          final int _cursorIndexOfIsLight = CursorUtil.getColumnIndexOrThrow(_cursor, "isLight");
          final Feature _result;
          // Only the first row is read. When no feature has this id, the callable returns null and
          // observers receive null, for example after deleteAll.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Long _tmpPhysical;
            // isNull is checked first so that SQL NULL becomes a null Long, rather than whatever
            // getLong returns for NULL.
            if (_cursor.isNull(_cursorIndexOfPhysical)) {
              _tmpPhysical = null;
            } else {
              _tmpPhysical = _cursor.getLong(_cursorIndexOfPhysical);
            }
            final Long _tmpDevice;
            if (_cursor.isNull(_cursorIndexOfDevice)) {
              _tmpDevice = null;
            } else {
              _tmpDevice = _cursor.getLong(_cursorIndexOfDevice);
            }
            final Float _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
            }
            final String _tmpValues;
            _tmpValues = _cursor.getString(_cursorIndexOfValues);
            final String _tmpFeatureTypeName;
            _tmpFeatureTypeName = _cursor.getString(_cursorIndexOfFeatureTypeName);
            final String _tmpEventTypeName;
            _tmpEventTypeName = _cursor.getString(_cursorIndexOfEventTypeName);
            final Boolean _tmpFeatureTypeSettable;
            final Integer _tmp;
            // Decodes the three-state flag: NULL gives null, 0 gives false and any other integer
            // gives true, so a stored 2 would also read as true.
            if (_cursor.isNull(_cursorIndexOfFeatureTypeSettable)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfFeatureTypeSettable);
            }
            if (_tmp == null) {
              _tmpFeatureTypeSettable = null;
            } else {
              _tmpFeatureTypeSettable = _tmp != 0;
            }
            final boolean _tmpIsLight;
            final int _tmp_1;
            // isLight gets no null check because the entity field is primitive; any nonzero
            // integer reads as true.
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsLight);
            _tmpIsLight = _tmp_1 != 0;
            // The arguments are positional and must stay in this order: id, physical, device,
            // value, values, featureTypeName, eventTypeName, featureTypeSettable, isLight.
            _result = new Feature(_tmpId,_tmpPhysical,_tmpDevice,_tmpValue,_tmpValues,_tmpFeatureTypeName,_tmpEventTypeName,_tmpFeatureTypeSettable,_tmpIsLight);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed after each run, but the statement is not, because later runs
          // reuse it.
          _cursor.close();
        }
      }

      // Returns the pooled query once this callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Long> insertAll(List<? extends Feature> feature) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      // Inserts every element in one transaction and returns their row ids in input order; an
      // exception on any element rolls all of them back.
      List<Long> _result = insertionAdapter.insertAndReturnIdsList(feature);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotMainThread();
    // Acquired before the transaction and released after endTransaction in the finally block, so
    // the pooled statement is returned even if the delete throws.
    SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public void updateValue(long id, float value) {
    database.assertNotMainThread();
    SupportSQLiteStatement _stmt = updateValueStatement.acquire();
    int _argIndex = 1;
    // The float is widened to double for binding: 0.1f binds as 0.10000000149011612, and a later
    // getFloat reads it back as exactly 0.1f.
    _stmt.bindDouble(_argIndex, value);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    database.beginTransaction();
    try {
      // An id with no row changes nothing and raises no error; the count of affected rows is
      // discarded.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateValueStatement.release(_stmt);
    }
  }

  @Override
  public Feature findById(long id) {
    final String _sql = "SELECT * FROM feature WHERE id = ?";
    // Unlike the statements in the LiveData lookups, this one serves a single query, so the
    // finally block below releases it together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The query runs on the calling thread, so this throws when called from the main thread.
    database.assertNotMainThread();
    // Stays null when no row has this id, so callers must handle a null Feature.
    Feature _result = null;
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPhysical = CursorUtil.getColumnIndexOrThrow(_cursor, "physical");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfValues = CursorUtil.getColumnIndexOrThrow(_cursor, "values");
      final int _cursorIndexOfFeatureTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "featureTypeName");
      final int _cursorIndexOfEventTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTypeName");
      final int _cursorIndexOfFeatureTypeSettable = CursorUtil.getColumnIndexOrThrow(_cursor, "featureTypeSettable");
      final int _cursorIndexOfIsLight = CursorUtil.getColumnIndexOrThrow(_cursor, "isLight");
      // Decodes the row the same way as findLiveById: nullable numbers through isNull, the
      // three-state flag from NULL, 0 or nonzero, and isLight as nonzero.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Long _tmpPhysical;
        if (_cursor.isNull(_cursorIndexOfPhysical)) {
          _tmpPhysical = null;
        } else {
          _tmpPhysical = _cursor.getLong(_cursorIndexOfPhysical);
        }
        final Long _tmpDevice;
        if (_cursor.isNull(_cursorIndexOfDevice)) {
          _tmpDevice = null;
        } else {
          _tmpDevice = _cursor.getLong(_cursorIndexOfDevice);
        }
        final Float _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
        }
        final String _tmpValues;
        _tmpValues = _cursor.getString(_cursorIndexOfValues);
        final String _tmpFeatureTypeName;
        _tmpFeatureTypeName = _cursor.getString(_cursorIndexOfFeatureTypeName);
        final String _tmpEventTypeName;
        _tmpEventTypeName = _cursor.getString(_cursorIndexOfEventTypeName);
        final Boolean _tmpFeatureTypeSettable;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfFeatureTypeSettable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfFeatureTypeSettable);
        }
        if (_tmp == null) {
          _tmpFeatureTypeSettable = null;
        } else {
          _tmpFeatureTypeSettable = _tmp != 0;
        }
        final boolean _tmpIsLight;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsLight);
        _tmpIsLight = _tmp_1 != 0;
        _result = new Feature(_tmpId,_tmpPhysical,_tmpDevice,_tmpValue,_tmpValues,_tmpFeatureTypeName,_tmpEventTypeName,_tmpFeatureTypeSettable,_tmpIsLight);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void upsert(Feature feature) {
    // Wraps the inherited upsert in one transaction, so whatever statements it runs commit
    // together or not at all.
    database.beginTransaction();
    try {
      super.upsert(feature);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void upsertAll(List<? extends Feature> entities) {
    database.beginTransaction();
    try {
      // Every row the inherited upsertAll writes commits in one transaction, and an exception from
      // any row rolls them all back.
      super.upsertAll(entities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<Feature>> findLiveByDevice(long device) {
    // Equality never matches SQL NULL, so features whose device is null are never returned,
    // whatever the argument.
    final String _sql = "SELECT * FROM feature WHERE device = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, device);
    // Any write to the feature table re-runs this query and posts a fresh list, including
    // updateValue on a feature that belongs to another device.
    return database.getInvalidationTracker().createLiveData(new String[]{"feature"}, false, new Callable<List<Feature>>() {
      @Override
      public List<Feature> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPhysical = CursorUtil.getColumnIndexOrThrow(_cursor, "physical");
          final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfValues = CursorUtil.getColumnIndexOrThrow(_cursor, "values");
          final int _cursorIndexOfFeatureTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "featureTypeName");
          final int _cursorIndexOfEventTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTypeName");
          final int _cursorIndexOfFeatureTypeSettable = CursorUtil.getColumnIndexOrThrow(_cursor, "featureTypeSettable");
          final int _cursorIndexOfIsLight = CursorUtil.getColumnIndexOrThrow(_cursor, "isLight");
          // The list is sized from the row count; a device with no features yields an empty list,
          // never null.
          final List<Feature> _result = new ArrayList<Feature>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Feature _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Long _tmpPhysical;
            if (_cursor.isNull(_cursorIndexOfPhysical)) {
              _tmpPhysical = null;
            } else {
              _tmpPhysical = _cursor.getLong(_cursorIndexOfPhysical);
            }
            final Long _tmpDevice;
            if (_cursor.isNull(_cursorIndexOfDevice)) {
              _tmpDevice = null;
            } else {
              _tmpDevice = _cursor.getLong(_cursorIndexOfDevice);
            }
            final Float _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
            }
            final String _tmpValues;
            _tmpValues = _cursor.getString(_cursorIndexOfValues);
            final String _tmpFeatureTypeName;
            _tmpFeatureTypeName = _cursor.getString(_cursorIndexOfFeatureTypeName);
            final String _tmpEventTypeName;
            _tmpEventTypeName = _cursor.getString(_cursorIndexOfEventTypeName);
            final Boolean _tmpFeatureTypeSettable;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfFeatureTypeSettable)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfFeatureTypeSettable);
            }
            if (_tmp == null) {
              _tmpFeatureTypeSettable = null;
            } else {
              _tmpFeatureTypeSettable = _tmp != 0;
            }
            final boolean _tmpIsLight;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsLight);
            _tmpIsLight = _tmp_1 != 0;
            // Each row is decoded as in findLiveById, giving one Feature per row in cursor order.
            _item = new Feature(_tmpId,_tmpPhysical,_tmpDevice,_tmpValue,_tmpValues,_tmpFeatureTypeName,_tmpEventTypeName,_tmpFeatureTypeSettable,_tmpIsLight);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query once this callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void update(Feature feature) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      // Replaces every column of the row with this id; an entity whose id has no row is skipped
      // without error.
      updateAdapter.handle(feature);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateAll(List<? extends Feature> entities) {
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      // All entities share one transaction, so an OR ABORT constraint failure on any of them also
      // rolls back the updates already made to the others.
      updateAdapter.handleMultiple(entities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
