/*
 * Implements SceneDao on a Room database with prepared SQL for scenes, plus a second query on the
 * SceneAction table when one scene is read with its actions. The constructor builds an insert
 * adapter, an update adapter and two shared delete statements over the one database. Each write
 * runs in its own transaction and rolls back if it throws. getScenes and getSceneWithActions
 * return LiveData that re-queries when its watched tables change. getSceneWithActions reads the
 * scene row, collects its id as a key, and passes that key map to loadSceneActions, which fills
 * the action lists in place before the result is built.
 */
package com.sollarix.core.repository.scene;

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

import com.sollarix.core.model.action.SceneAction;
import com.sollarix.core.model.scene.Scene;
import com.sollarix.core.model.scene.SceneWithActions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SceneDaoImpl extends SceneDao {
    /**
     * Shared by every adapter and statement below and by loadSceneActions; it also supplies
     * transactions and change tracking for the LiveData reads.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<Scene> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<Scene> updateAdapter;

    /**
     * Compiled once and reused: callers acquire it, bind the id, run it and release it after the
     * transaction ends.
     */
    private final SharedSQLiteStatement deleteByIdStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public SceneDaoImpl(RoomDatabase database_) {
        database = database_;
        insertionAdapter = new EntityInsertionAdapter<Scene>(database_) {
            @Override
            public String createQuery() {
                // The id is bound as given, so an id of 0 is written as 0. OR IGNORE skips a row
                // that breaks a constraint, such as a duplicate key, and the insert then reports
                // -1 instead of throwing.
                return "INSERT OR IGNORE INTO `Scene` (`id`,`unit`,`name`,`backgroundPhoto`,`isInARoutine`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Scene value) {
                statement.bindLong(1, value.getId());
                // unit is a boxed Long, so null is kept as SQL NULL rather than becoming 0.
                if (value.getUnit() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, value.getUnit());
                }
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                if (value.getBackgroundPhoto() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getBackgroundPhoto());
                }
                // Stored as 1 or 0 and read back with != 0.
                statement.bindLong(5, value.isInARoutine() ? 1 : 0);
            }
        };

        updateAdapter = new EntityDeletionOrUpdateAdapter<Scene>(database_) {
            @Override
            public String createQuery() {
                // Matches on the current id and writes the same id back, so the key stays fixed;
                // if no row matches, nothing changes. OR ABORT throws and undoes this statement on
                // a constraint failure.
                return "UPDATE OR ABORT `Scene` SET `id` = ?,`unit` = ?,`name` = ?,`backgroundPhoto` = ?,`isInARoutine` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Scene value) {
                statement.bindLong(1, value.getId());
                if (value.getUnit() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, value.getUnit());
                }
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                if (value.getBackgroundPhoto() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getBackgroundPhoto());
                }
                statement.bindLong(5, value.isInARoutine() ? 1 : 0);
                // This is the WHERE placeholder, and it repeats the id bound first.
                statement.bindLong(6, value.getId());
            }
        };

        deleteByIdStatement = new SharedSQLiteStatement(database_) {
            @Override
            public String createQuery() {
                // Lowercase scene names the same table as `Scene`, because SQLite ignores case in
                // table names.
                return "DELETE FROM scene WHERE id = ?";
            }
        };

        deleteAllStatement = new SharedSQLiteStatement(database_) {
            @Override
            public String createQuery() {
                return "DELETE FROM scene";
            }
        };
    }

    @Override
    public long insert(final Scene action) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the row id, or -1 when OR IGNORE skipped the row.
            long _result = insertionAdapter.insertAndReturnId(action);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(final List<? extends Scene> values) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Ids line up with the values by position, and skipped rows give -1.
            List<Long> _result = insertionAdapter.insertAndReturnIdsList(values);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // Held from before the transaction until after it ends, then released for reuse.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // Removes every scene row; running it on an empty table is not an error.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void deleteById(final long sceneId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        int _argIndex = 1;
        // Only one placeholder: sceneId 12 runs DELETE FROM scene WHERE id = 12, and an unknown id
        // deletes nothing.
        _stmt.bindLong(_argIndex, sceneId);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByIdStatement.release(_stmt);
        }
    }

    @Override
    public LiveData<List<Scene>> getScenes() {
        final String _sql = "SELECT * FROM scene";
        // Acquired once and reused on each re-run; it is released when the Callable is
        // garbage-collected.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Re-runs whenever the scene table changes while observed. Changes to SceneAction do not
        // trigger it, because only scene is listed.
        return database.getInvalidationTracker().createLiveData(new String[]{"scene"}, false, new Callable<List<Scene>>() {
            @Override
            public List<Scene> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfBackgroundPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPhoto");
                    final int _cursorIndexOfIsInARoutine = CursorUtil.getColumnIndexOrThrow(_cursor, "isInARoutine");
                    final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Scene _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final Long _tmpUnit;
                        // getLong would not give null, so a NULL unit is mapped to null
                        // explicitly.
                        if (_cursor.isNull(_cursorIndexOfUnit)) {
                            _tmpUnit = null;
                        } else {
                            _tmpUnit = _cursor.getLong(_cursorIndexOfUnit);
                        }
                        final String _tmpName;
                        // A NULL name or backgroundPhoto comes back as null from getString.
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpBackgroundPhoto;
                        _tmpBackgroundPhoto = _cursor.getString(_cursorIndexOfBackgroundPhoto);
                        final boolean _tmpIsInARoutine;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsInARoutine);
                        _tmpIsInARoutine = _tmp != 0;
                        // Scene takes its id in the constructor, so no setter call follows.
                        _item = new Scene(_tmpId, _tmpUnit, _tmpName, _tmpBackgroundPhoto, _tmpIsInARoutine);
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
    public LiveData<SceneWithActions> getSceneWithActions(final long sceneId) {
        final String _sql = "SELECT * FROM scene WHERE id = ?";
        // One argument slot for the id placeholder; the query is bound once here and reused across
        // re-runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, sceneId);
        // Watches both SceneAction and scene, so adding or changing an action also re-runs this.
        // true marks the read as transactional, and the Callable opens that transaction itself.
        return database.getInvalidationTracker().createLiveData(new String[]{"SceneAction", "scene"}, true, new Callable<SceneWithActions>() {
            @Override
            public SceneWithActions call() throws Exception {
                // Keeps the scene read and the action read in one transaction so both see the same
                // database state.
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _statement, true, null);
                    try {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
                        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        final int _cursorIndexOfBackgroundPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPhoto");
                        final int _cursorIndexOfIsInARoutine = CursorUtil.getColumnIndexOrThrow(_cursor, "isInARoutine");
                        // Maps each scene id found to the list its actions will be added to; for
                        // example, after this pass the map holds 12 -> [].
                        final LongSparseArray<ArrayList<SceneAction>> _collectionActions = new LongSparseArray<ArrayList<SceneAction>>();
                        while(_cursor.moveToNext()) {
                            final long _tmpKey;
                            _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            // A key seen twice reuses its first list, so each id gets exactly one
                            // list.
                            ArrayList<SceneAction> _tmpActionsCollection = _collectionActions.get(_tmpKey);
                            if (null == _tmpActionsCollection) {
                                _tmpActionsCollection = new ArrayList<SceneAction>();
                                _collectionActions.put(_tmpKey, _tmpActionsCollection);
                            }
                        }
                        _cursor.moveToPosition(-1);
                        // Fills the lists held in _collectionActions in place and returns nothing;
                        // these same list objects go into the result below.
                        loadSceneActions(_collectionActions);
                        final SceneWithActions _result;
                        // Only the first row becomes the result; when no scene has this id, the
                        // LiveData receives null.
                        if (_cursor.moveToFirst()) {
                            final Scene _tmpScene;
                            // The Scene is left null only when every column of the row is NULL;
                            // otherwise it is built, and a NULL unit stays null.
                            if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUnit) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfBackgroundPhoto) && _cursor.isNull(_cursorIndexOfIsInARoutine))) {
                                final long _tmpId;
                                _tmpId = _cursor.getLong(_cursorIndexOfId);
                                final Long _tmpUnit;
                                if (_cursor.isNull(_cursorIndexOfUnit)) {
                                    _tmpUnit = null;
                                } else {
                                    _tmpUnit = _cursor.getLong(_cursorIndexOfUnit);
                                }
                                final String _tmpName;
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                                final String _tmpBackgroundPhoto;
                                _tmpBackgroundPhoto = _cursor.getString(_cursorIndexOfBackgroundPhoto);
                                final boolean _tmpIsInARoutine;
                                final int _tmp;
                                _tmp = _cursor.getInt(_cursorIndexOfIsInARoutine);
                                _tmpIsInARoutine = _tmp != 0;
                                _tmpScene = new Scene(_tmpId, _tmpUnit, _tmpName, _tmpBackgroundPhoto, _tmpIsInARoutine);
                            } else {
                                _tmpScene = null;
                            }
                            ArrayList<SceneAction> _tmpActionsCollection;
                            final long _tmpKey_1;
                            _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
                            // Looks the list up again by id; a missing entry falls back to an
                            // empty list, so actions is never null.
                            _tmpActionsCollection = _collectionActions.get(_tmpKey_1);
                            if (null == _tmpActionsCollection) {
                                _tmpActionsCollection = new ArrayList<SceneAction>();
                            }
                            // The actions field is set after construction. For example, scene 12
                            // with two SceneAction rows whose scene is 12 yields a wrapper holding
                            // that scene and both actions.
                            _result = new SceneWithActions(_tmpScene);
                            _result.actions = _tmpActionsCollection;
                        } else {
                            _result = null;
                        }
                        // The inner finally closes the cursor before the outer finally ends the
                        // transaction.
                        database.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    database.endTransaction();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Fills each scene's action list; large key sets are split into batches of 999.
    private void loadSceneActions(
            final LongSparseArray<ArrayList<SceneAction>> _map) {
        // With no keys, no query runs, so an empty IN list is never built.
        if (_map.isEmpty()) {
            return;
        }
        // The reason for batching is SQLite's default limit of 999 bound parameters per statement.
        if (_map.size() > 999) {
            LongSparseArray<ArrayList<SceneAction>> _tmpInnerMap = new LongSparseArray<ArrayList<SceneAction>>(999);
            int _mapIndex = 0;
            final int _limit = _map.size();
            int cnt = 0;
            while ( _mapIndex < _limit) {
                // Each chunk holds the same list objects as _map, so actions added through a chunk
                // land in the caller's lists.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                cnt++;
                // A full chunk is loaded by recursion, which takes the query path because it has
                // at most 999 keys, and then a fresh chunk starts. For example, 2500 keys give
                // chunks of 999, 999 and 502.
                if (cnt == 999) {
                    loadSceneActions( _tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<ArrayList<SceneAction>>(999);
                    cnt = 0;
                }
            }
            // Loads the leftover keys that did not fill a chunk; this is skipped when the count
            // was an exact multiple of 999.
            if (cnt > 0) {
                loadSceneActions( _tmpInnerMap);
            }
            // The chunks have done all the work, so this call runs no query of its own.
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`device`,`room`,`scene`,`feature`,`active`,`value`,`canDelete` FROM `SceneAction` WHERE `scene` IN (");
        final int _inputSize = _map.size();
        // Adds one ? per key; for example, 3 keys make the clause IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds keys in LongSparseArray order, which is ascending by key, starting at placeholder
        // 1.
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Opens no transaction of its own; when called from getSceneWithActions it runs inside
        // that caller's transaction.
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            // getColumnIndex gives -1 for a missing column. Without the scene column no row could
            // be matched to a list, so the lists stay empty.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "scene");
            if (_itemKeyIndex == -1) {
                return;
            }
            // Other missing columns fall back to defaults below: id 0, device, room, scene and
            // feature null, active and canDelete false, and value 0.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfDevice = CursorUtil.getColumnIndex(_cursor, "device");
            final int _cursorIndexOfRoom = CursorUtil.getColumnIndex(_cursor, "room");
            final int _cursorIndexOfScene = CursorUtil.getColumnIndex(_cursor, "scene");
            final int _cursorIndexOfFeature = CursorUtil.getColumnIndex(_cursor, "feature");
            final int _cursorIndexOfActive = CursorUtil.getColumnIndex(_cursor, "active");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "value");
            final int _cursorIndexOfCanDelete = CursorUtil.getColumnIndex(_cursor, "canDelete");
            while (_cursor.moveToNext()) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_itemKeyIndex);
                // Rows whose scene is not one of the keys are skipped; each matched row is
                // appended to its scene's list in cursor order.
                final ArrayList<SceneAction> _tmpActionsCollection = _map.get(_tmpKey);
                if (_tmpActionsCollection != null) {
                    final SceneAction _item_1;
                    final long _tmpId;
                    if (_cursorIndexOfId == -1) {
                        _tmpId = 0;
                    } else {
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                    }
                    final Long _tmpDevice;
                    // A NULL device, like the other nullable Long columns below, stays null
                    // instead of becoming 0.
                    if (_cursorIndexOfDevice == -1 || _cursor.isNull(_cursorIndexOfDevice)) {
                        _tmpDevice = null;
                    } else {
                        _tmpDevice = _cursor.getLong(_cursorIndexOfDevice);
                    }
                    final Long _tmpRoom;
                    if (_cursorIndexOfRoom == -1 || _cursor.isNull(_cursorIndexOfRoom)) {
                        _tmpRoom = null;
                    } else {
                        _tmpRoom = _cursor.getLong(_cursorIndexOfRoom);
                    }
                    final Long _tmpScene;
                    if (_cursorIndexOfScene == -1 || _cursor.isNull(_cursorIndexOfScene)) {
                        _tmpScene = null;
                    } else {
                        _tmpScene = _cursor.getLong(_cursorIndexOfScene);
                    }
                    final Long _tmpFeature;
                    if (_cursorIndexOfFeature == -1 || _cursor.isNull(_cursorIndexOfFeature)) {
                        _tmpFeature = null;
                    } else {
                        _tmpFeature = _cursor.getLong(_cursorIndexOfFeature);
                    }
                    final boolean _tmpActive;
                    if (_cursorIndexOfActive == -1) {
                        _tmpActive = false;
                    } else {
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfActive);
                        _tmpActive = _tmp_1 != 0;
                    }
                    final float _tmpValue;
                    if (_cursorIndexOfValue == -1) {
                        _tmpValue = 0;
                    } else {
                        _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
                    }
                    final boolean _tmpCanDelete;
                    if (_cursorIndexOfCanDelete == -1) {
                        _tmpCanDelete = false;
                    } else {
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfCanDelete);
                        _tmpCanDelete = _tmp_2 != 0;
                    }
                    // The scene field comes from the same column as the lookup key, so it always
                    // equals the key of the list the action joins.
                    _item_1 = new SceneAction(_tmpId, _tmpDevice, _tmpRoom, _tmpScene, _tmpFeature, _tmpActive, _tmpValue, _tmpCanDelete);
                    _tmpActionsCollection.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    @Override
    public void upsert(final Scene scene) {
        // Wraps the inherited upsert so its writes commit together, or all roll back if it throws.
        database.beginTransaction();
        try {
            super.upsert(scene);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(final Scene scene) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Updates the row with scene's id; if no row matches, nothing changes.
            updateAdapter.handle(scene);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateAll(final List<? extends Scene> scenes) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Updates each scene in turn inside one transaction, so if one update throws, none of
            // them are kept.
            updateAdapter.handleMultiple(scenes);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
