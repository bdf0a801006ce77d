/*
 * Persists SceneAction rows through Room with statements prepared once in the constructor: an
 * insert that ignores conflicting rows, an update keyed by id, and reusable deletes for one id or
 * every row. Each write opens its own transaction and marks it successful only after the statement
 * completes, so a thrown exception leaves nothing committed. findByDeviceAndScene reads matching
 * rows back into SceneAction objects, mapping NULL to null Longs and 0/1 to booleans. The upsert
 * methods only put a transaction around BaseDao's own upsert.
 */
package com.sollarix.core.repository.action;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.sollarix.core.model.action.SceneAction;
import java.util.ArrayList;
import java.util.List;

/**
 * Room's implementation of SceneActionDao: table `SceneAction`, keyed by `id`.
 */
public final class SceneActionDaoImpl extends SceneActionDao {
  /**
   * Source of transactions and cursors; the adapters and shared statements below are all tied to
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter whose bind order must match the eight columns named in its query.
   */
  private final EntityInsertionAdapter<SceneAction> __insertionAdapterOfSceneAction;

  private final EntityDeletionOrUpdateAdapter<SceneAction> __updateAdapterOfSceneAction;

  /**
   * Compiled once and shared; deleteById acquires it per call and releases it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SceneActionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSceneAction = new EntityInsertionAdapter<SceneAction>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means a row clashing with a constraint, such as an id already stored, is
        // skipped rather than raising an error.
        return "INSERT OR IGNORE INTO `SceneAction` (`id`,`device`,`room`,`scene`,`feature`,`active`,`value`,`canDelete`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SceneAction value) {
        stmt.bindLong(1, value.getId());
        // device, room, scene and feature are nullable Longs; a null is bound as SQL NULL, since
        // unboxing it would throw.
        if (value.getDevice() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getDevice());
        }
        if (value.getRoom() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getRoom());
        }
        if (value.getScene() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getScene());
        }
        if (value.getFeature() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getFeature());
        }
        // active and canDelete become 1 or 0 and value widens to double, so canDelete=false and
        // value 2.5f bind as 0 and 2.5.
        stmt.bindLong(6, value.getActive() ? 1 : 0);
        stmt.bindDouble(7, value.getValue());
        stmt.bindLong(8, value.getCanDelete() ? 1 : 0);
      }
    };
    this.__updateAdapterOfSceneAction = new EntityDeletionOrUpdateAdapter<SceneAction>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT throws on a constraint violation; an id with no stored row updates nothing.
        return "UPDATE OR ABORT `SceneAction` SET `id` = ?,`device` = ?,`room` = ?,`scene` = ?,`feature` = ?,`active` = ?,`value` = ?,`canDelete` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SceneAction value) {
        stmt.bindLong(1, value.getId());
        if (value.getDevice() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getDevice());
        }
        if (value.getRoom() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getRoom());
        }
        if (value.getScene() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getScene());
        }
        if (value.getFeature() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getFeature());
        }
        stmt.bindLong(6, value.getActive() ? 1 : 0);
        stmt.bindDouble(7, value.getValue());
        stmt.bindLong(8, value.getCanDelete() ? 1 : 0);
        // The last placeholder is the WHERE id, so the row is found by its id and keeps that same
        // id.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Lower-case sceneaction names the same table as `SceneAction`, because SQLite ignores
        // case in table names.
        return "DELETE FROM sceneaction WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM sceneaction";
      }
    };
  }

  @Override
  public long insert(final SceneAction obj) {
    // Throws when called from within a suspending (coroutine) transaction, where blocking database
    // access is refused.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Gives the row id of the inserted row, or -1 when the insert was ignored.
      long _result = __insertionAdapterOfSceneAction.insertAndReturnId(obj);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(final List<? extends SceneAction> objList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One id per input row in input order, with -1 where a row was ignored; all rows share one
      // transaction.
      List<Long> _result = __insertionAdapterOfSceneAction.insertAndReturnIdsList(objList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SceneAction obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSceneAction.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends SceneAction> objList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An exception on any row skips setTransactionSuccessful, so endTransaction discards the
      // whole batch.
      __updateAdapterOfSceneAction.handleMultiple(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final SceneAction obj) {
    // Puts BaseDao's upsert inside one transaction so its steps take effect together or not at
    // all.
    __db.beginTransaction();
    try {
      super.upsert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<? extends SceneAction> objList) {
    __db.beginTransaction();
    try {
      super.upsertAll(objList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SceneAction> findByDeviceAndScene(final long deviceId, final long sceneId) {
    // A NULL device or scene column never equals a bound id, so such rows are not returned.
    final String _sql = "SELECT * FROM sceneaction WHERE device = ? AND scene = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, deviceId);
    _statement.bindLong(2, sceneId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "device");
      final int _cursorIndexOfRoom = CursorUtil.getColumnIndexOrThrow(_cursor, "room");
      final int _cursorIndexOfScene = CursorUtil.getColumnIndexOrThrow(_cursor, "scene");
      final int _cursorIndexOfFeature = CursorUtil.getColumnIndexOrThrow(_cursor, "feature");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfCanDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "canDelete");
      // With no matching rows the result is an empty list, not null.
      final List<SceneAction> _result = new ArrayList<SceneAction>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SceneAction _item;
        final long _tmp_id = _cursor.getLong(_cursorIndexOfId);
        // getLong would read NULL as 0, so isNull is tested first to keep a missing reference as
        // null.
        final Long _tmp_device = _cursor.isNull(_cursorIndexOfDevice) ? null : _cursor.getLong(_cursorIndexOfDevice);
        final Long _tmp_room = _cursor.isNull(_cursorIndexOfRoom) ? null : _cursor.getLong(_cursorIndexOfRoom);
        final Long _tmp_scene = _cursor.isNull(_cursorIndexOfScene) ? null : _cursor.getLong(_cursorIndexOfScene);
        final Long _tmp_feature = _cursor.isNull(_cursorIndexOfFeature) ? null : _cursor.getLong(_cursorIndexOfFeature);
        final boolean _tmp_active = _cursor.getInt(_cursorIndexOfActive) != 0;
        // Reading as float narrows the stored double; 0.3 comes back as 0.3f.
        final float _tmp_value = _cursor.getFloat(_cursorIndexOfValue);
        final boolean _tmp_canDelete = _cursor.getInt(_cursorIndexOfCanDelete) != 0;
        _item = new SceneAction(_tmp_id,_tmp_device,_tmp_room,_tmp_scene,_tmp_feature,_tmp_active,_tmp_value,_tmp_canDelete);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and query are released even when mapping throws, so the pooled RoomSQLiteQuery goes
      // back to Room.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // Borrowed shared statement; finally hands it back for later calls.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      // Deleting an unknown id changes no rows and is not an error.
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
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
