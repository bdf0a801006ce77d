/*
 * Stores and reads routines through Room and SQLite, and loads each routine's actions and both
 * kinds of triggers for a single-routine lookup. Writes go through two entity adapters
 * (insert-or-ignore and update-or-abort) or through three cached statements that clear a scene
 * link, delete one row or delete every row. Each write runs in its own transaction. The two
 * routine-with-relations readers first collect routine ids from the main query. They then fill
 * per-id lists with three batched IN queries and build the result from the first row. The LiveData
 * readers re-run their query whenever any table they watch changes.
 */
package com.sollarix.core.repository.routine;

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

import com.sollarix.core.model.action.RoutineAction;
import com.sollarix.core.model.routine.Routine;
import com.sollarix.core.model.routine.RoutineWithTriggersAndActions;
import com.sollarix.core.model.trigger.FeatureTypeTrigger;
import com.sollarix.core.model.trigger.RoutineTrigger;
import com.sollarix.core.model.trigger.RoutineTriggerType;
import com.sollarix.core.util.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * RoutineDao implementation backed by one RoomDatabase; every field is set once in the constructor
 * and shared by all calls, so the adapters and statements must be reused rather than rebuilt per
 * call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RoutineDaoImpl extends RoutineDao {
  // Database handle used for transactions, queries and the invalidation tracker that drives the
  // LiveData readers.
  private final RoomDatabase __db;

  // Adapter behind insert and insertAll; its SQL uses OR IGNORE, so a row whose id already exists
  // is skipped instead of raising a constraint error.
  private final EntityInsertionAdapter<Routine> __insertionAdapterOfRoutine;

  // Adapter behind update and updateAll; it matches rows by id and rewrites every column,
  // including id itself.
  private final EntityDeletionOrUpdateAdapter<Routine> __updateAdapterOfRoutine;

  // One converter instance handles the RoutineTriggerType mapping in both directions: enum to text
  // on writes, text to enum on reads.
  private final Converters typeConverter = new Converters();

  // Cached compiled statement that sets sceneActionId to null for one routine id; used only by
  // setActive.
  private final SharedSQLiteStatement __preparedStmtOfClearSceneActionIdStatement;

  // Cached compiled statement that deletes one routine by id; used only by deleteById.
  private final SharedSQLiteStatement __preparedStmtOfDeleteStatement;

  // Cached compiled statement with no parameters that empties the routine table; used only by
  // deleteAll.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStatement;

  // Builds every adapter and shared statement up front against the given database; none of them
  // compile SQL until first used.
  public RoutineDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Binds all fourteen Routine columns in table order; the placeholder positions in createQuery
    // and the bindX indexes below must stay in step.
    this.__insertionAdapterOfRoutine = new EntityInsertionAdapter<Routine>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR IGNORE, a duplicate id leaves the stored row untouched and the insert
        // reports no new row id, so callers cannot use this path to overwrite.
        return "INSERT OR IGNORE INTO `Routine` (`id`,`unit`,`name`,`description`,`active`,`anyTrigger`,`daysOfWeek`,`startTime`,`endTime`,`email`,`notify`,`allDay`,`sceneActionId`,`routineTriggerType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Routine value) {
        // The id is a primitive long and is always bound; an id of 0 is stored as 0, not as NULL.
        stmt.bindLong(1, value.getId());
        // Nullable boxed and String fields bind SQL NULL explicitly, because binding a null value
        // would otherwise fail.
        if (value.getUnit() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getUnit());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        final int _tmp;
        // Booleans are stored as integers 1 and 0; the readers turn any non-zero value back into
        // true.
        _tmp = value.getActive() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getAnyTrigger() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getDaysOfWeek() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDaysOfWeek());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEndTime());
        }
        final int _tmp_2;
        _tmp_2 = value.getEmail() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getNotify() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getAllDay() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
        if (value.getSceneActionId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getSceneActionId());
        }
        // The trigger type is stored as text produced by the converter; if the converter returns
        // null, the column gets NULL rather than an empty string.
        final String _tmp_5 = typeConverter.routineTriggerTypeToString(value.getRoutineTriggerType());
        if (_tmp_5 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_5);
        }
      }
    };
    // Binds the same fourteen columns as the insert adapter plus a fifteenth parameter for the
    // WHERE clause, so any new column must be added in both bind methods.
    this.__updateAdapterOfRoutine = new EntityDeletionOrUpdateAdapter<Routine>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT fails the statement on a constraint conflict; a Routine whose id matches
        // no row changes nothing and raises no error.
        return "UPDATE OR ABORT `Routine` SET `id` = ?,`unit` = ?,`name` = ?,`description` = ?,`active` = ?,`anyTrigger` = ?,`daysOfWeek` = ?,`startTime` = ?,`endTime` = ?,`email` = ?,`notify` = ?,`allDay` = ?,`sceneActionId` = ?,`routineTriggerType` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Routine value) {
        // Position 1 rewrites id with its own value, since position 15 below selects the same row.
        stmt.bindLong(1, value.getId());
        if (value.getUnit() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getUnit());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        final int _tmp;
        _tmp = value.getActive() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getAnyTrigger() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getDaysOfWeek() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDaysOfWeek());
        }
        if (value.getStartTime() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEndTime());
        }
        final int _tmp_2;
        _tmp_2 = value.getEmail() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getNotify() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getAllDay() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
        if (value.getSceneActionId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getSceneActionId());
        }
        final String _tmp_5 = typeConverter.routineTriggerTypeToString(value.getRoutineTriggerType());
        if (_tmp_5 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_5);
        }
        // Parameter 15 feeds WHERE id = ?, so the row being updated is chosen by the Routine's
        // current id.
        stmt.bindLong(15, value.getId());
      }
    };
    // Only sceneActionId is nulled; the active column and every other column are left as they are.
    this.__preparedStmtOfClearSceneActionIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE routine SET sceneActionId = null WHERE id = ?";
        return _query;
      }
    };
    // Deletes by primary key; an id with no row deletes nothing.
    this.__preparedStmtOfDeleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM routine WHERE id = ?";
        return _query;
      }
    };
    // No WHERE clause, so every routine row is removed in one statement.
    this.__preparedStmtOfDeleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM routine";
        return _query;
      }
    };
  }

  // Inserts one routine in its own transaction and returns the new row id; for an ignored
  // duplicate the library reports no inserted row rather than the existing row's id.
  @Override
  public long insert(final Routine routine) {
    // Fails fast if the calling thread is inside a suspending transaction, where this blocking
    // call must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only if the insert did not throw; otherwise
      // endTransaction in finally rolls the insert back.
      final long _result = __insertionAdapterOfRoutine.insertAndReturnId(routine);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole list inside one transaction, so an exception on any element rolls back all
  // earlier elements in the same call.
  @Override
  public List<Long> insertAll(final List<? extends Routine> routines) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned ids follow the input order, one per element; skipped duplicates get no-insert
      // entries, while the list keeps its length.
      List<Long> _result = __insertionAdapterOfRoutine.insertAndReturnIdsList(routines);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every routine row in a transaction; the statement is taken from the shared cache
  // before the transaction opens.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the cached compiled statement; it must be released in finally, or later
    // calls would have to compile a fresh one each time.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after endTransaction, so it is never handed to another
      // caller while still in use here.
      __preparedStmtOfDeleteAllStatement.release(_stmt);
    }
  }

  // Deletes one routine by id inside a transaction; the id is bound before the transaction starts,
  // which is fine since binding does not touch the database.
  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStatement.acquire();
    int _argIndex = 1;
    // Parameter positions start at 1, matching the single ? in the DELETE statement.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStatement.release(_stmt);
    }
  }

  // Returns a LiveData of all routines that re-runs the query each time the routine table changes
  // while the LiveData is observed.
  @Override
  public LiveData<List<Routine>> getRoutines() {
    final String _sql = "SELECT * FROM routine";
    // Acquires a pooled query object with zero bind arguments; it is released only when the
    // Callable below is finalized, so the same object serves every re-run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only the routine table, and the false flag runs each query without a wrapping
    // transaction; relation tables are not watched here because no relations are loaded.
    return __db.getInvalidationTracker().createLiveData(new String[]{"routine"}, false, new Callable<List<Routine>>() {
      @Override
      public List<Routine> call() throws Exception {
        // Each emission opens a fresh cursor over the whole table and closes it in finally, even
        // if building a Routine throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query; a missing column throws here
          // instead of silently reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfAnyTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "anyTrigger");
          final int _cursorIndexOfDaysOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "daysOfWeek");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "notify");
          final int _cursorIndexOfAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "allDay");
          final int _cursorIndexOfSceneActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneActionId");
          final int _cursorIndexOfRoutineTriggerType = CursorUtil.getColumnIndexOrThrow(_cursor, "routineTriggerType");
          // Presizing to the row count avoids regrowth; an empty table yields an empty list, never
          // null.
          final List<Routine> _result = new ArrayList<Routine>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Routine _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Long _tmpUnit;
            // Nullable integer columns are checked with isNull first, because getLong on NULL
            // would return 0 and a null unit would read back as 0.
            if (_cursor.isNull(_cursorIndexOfUnit)) {
              _tmpUnit = null;
            } else {
              _tmpUnit = _cursor.getLong(_cursorIndexOfUnit);
            }
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final boolean _tmpActive;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActive);
            // Any non-zero stored value reads as true; for example 1 gives true and 0 gives false,
            // matching how the adapters write booleans.
            _tmpActive = _tmp != 0;
            final boolean _tmpAnyTrigger;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAnyTrigger);
            _tmpAnyTrigger = _tmp_1 != 0;
            final String _tmpDaysOfWeek;
            _tmpDaysOfWeek = _cursor.getString(_cursorIndexOfDaysOfWeek);
            final String _tmpStartTime;
            _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            final String _tmpEndTime;
            _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
            final boolean _tmpEmail;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfEmail);
            _tmpEmail = _tmp_2 != 0;
            final boolean _tmpNotify;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfNotify);
            _tmpNotify = _tmp_3 != 0;
            final boolean _tmpAllDay;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfAllDay);
            _tmpAllDay = _tmp_4 != 0;
            final Long _tmpSceneActionId;
            if (_cursor.isNull(_cursorIndexOfSceneActionId)) {
              _tmpSceneActionId = null;
            } else {
              _tmpSceneActionId = _cursor.getLong(_cursorIndexOfSceneActionId);
            }
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfRoutineTriggerType);
            final RoutineTriggerType _tmpRoutineTriggerType;
            // The stored text goes back through the converter, so the enum names written by the
            // adapters must stay readable by stringToRoutineTriggerType.
            _tmpRoutineTriggerType = typeConverter.stringToRoutineTriggerType(_tmp_5);
            _item = new Routine(_tmpId,_tmpUnit,_tmpName,_tmpDescription,_tmpActive,_tmpAnyTrigger,_tmpDaysOfWeek,_tmpStartTime,_tmpEndTime,_tmpEmail,_tmpNotify,_tmpAllDay,_tmpSceneActionId,_tmpRoutineTriggerType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query object only when the Callable is garbage collected, since the
      // LiveData may re-run the query at any time before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Despite the method name, this runs the statement that sets sceneActionId to null for the given
  // id; the active column is not written.
  @Override
  public void setActive(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearSceneActionIdStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports the number of changed rows, but the count is discarded; an
      // unknown id changes nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearSceneActionIdStatement.release(_stmt);
    }
  }

  // Runs the base implementation inside a single transaction.
  @Override
  public void upsert(final Routine routine) {
    // Any writes the base method makes on this database open nested transactions that join this
    // one, so they all commit or roll back together.
    __db.beginTransaction();
    try {
      super.upsert(routine);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites one routine matched by its id inside a transaction; a missing row is silently left
  // unchanged.
  @Override
  public void update(final Routine routine) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the affected-row count, which is ignored here, so callers cannot tell
      // whether a row was actually found.
      __updateAdapterOfRoutine.handle(routine);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Applies every update in a single transaction, so an exception on any element undoes the
  // earlier updates in the same list.
  @Override
  public void updateAll(final List<? extends Routine> routines) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRoutine.handleMultiple(routines);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns a LiveData holding one routine with its actions, triggers and feature-type triggers,
  // or null when no routine has this id.
  @Override
  public LiveData<RoutineWithTriggersAndActions> getRoutineWithTriggersAndActions(final long id) {
    final String _sql = "SELECT * FROM routine WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // All four tables are watched, so a change to any related action or trigger row re-runs the
    // whole load; true makes the tracker wrap the query in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"RoutineAction", "RoutineTrigger", "FeatureTypeTrigger", "routine"}, true, new Callable<RoutineWithTriggersAndActions>() {
      @Override
      public RoutineWithTriggersAndActions call() throws Exception {
        // The main query and the three relation queries run in one transaction, so they all read
        // the same database state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
            final int _cursorIndexOfAnyTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "anyTrigger");
            final int _cursorIndexOfDaysOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "daysOfWeek");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "notify");
            final int _cursorIndexOfAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "allDay");
            final int _cursorIndexOfSceneActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneActionId");
            final int _cursorIndexOfRoutineTriggerType = CursorUtil.getColumnIndexOrThrow(_cursor, "routineTriggerType");
            // Three maps keyed by routine id, each holding the list that the matching relation
            // fetch will fill; LongSparseArray keeps the keys in sorted order.
            final LongSparseArray<ArrayList<RoutineAction>> _collectionActions = new LongSparseArray<ArrayList<RoutineAction>>();
            final LongSparseArray<ArrayList<RoutineTrigger>> _collectionTriggers = new LongSparseArray<ArrayList<RoutineTrigger>>();
            final LongSparseArray<ArrayList<FeatureTypeTrigger>> _collectionFeatureTypeTriggers = new LongSparseArray<ArrayList<FeatureTypeTrigger>>();
            // First pass over the cursor only registers each routine id with an empty list in each
            // map; duplicate ids reuse the list already present.
            while(_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<RoutineAction> _tmpActionsCollection = _collectionActions.get(_tmpKey);
              if (_tmpActionsCollection == null) {
                _tmpActionsCollection = new ArrayList<RoutineAction>();
                _collectionActions.put(_tmpKey, _tmpActionsCollection);
              }
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              ArrayList<RoutineTrigger> _tmpTriggersCollection = _collectionTriggers.get(_tmpKey_1);
              if (_tmpTriggersCollection == null) {
                _tmpTriggersCollection = new ArrayList<RoutineTrigger>();
                _collectionTriggers.put(_tmpKey_1, _tmpTriggersCollection);
              }
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
              ArrayList<FeatureTypeTrigger> _tmpFeatureTypeTriggersCollection = _collectionFeatureTypeTriggers.get(_tmpKey_2);
              if (_tmpFeatureTypeTriggersCollection == null) {
                _tmpFeatureTypeTriggersCollection = new ArrayList<FeatureTypeTrigger>();
                _collectionFeatureTypeTriggers.put(_tmpKey_2, _tmpFeatureTypeTriggersCollection);
              }
            }
            // Rewinds the cursor before the relation fetches, since the rows are read again after
            // the lists are filled.
            _cursor.moveToPosition(-1);
            // Each fetch adds rows to the lists already stored in its map, so the lists must be
            // registered before these calls and read only after them.
            __fetchRelationshipRoutineActionAscomSollarixCoreModelActionRoutineAction(_collectionActions);
            __fetchRelationshipRoutineTriggerAscomSollarixCoreModelTriggerRoutineTrigger(_collectionTriggers);
            __fetchRelationshipFeatureTypeTriggerAscomSollarixCoreModelTriggerFeatureTypeTrigger(_collectionFeatureTypeTriggers);
            final RoutineWithTriggersAndActions _result;
            // Only the first row becomes the result; with WHERE id = ? there is at most one row to
            // read.
            if(_cursor.moveToFirst()) {
              final Routine _tmpRoutine;
              // The Routine is left null only when every column of the row is NULL; otherwise a
              // Routine is built from the row.
              if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUnit) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfActive) && _cursor.isNull(_cursorIndexOfAnyTrigger) && _cursor.isNull(_cursorIndexOfDaysOfWeek) && _cursor.isNull(_cursorIndexOfStartTime) && _cursor.isNull(_cursorIndexOfEndTime) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfNotify) && _cursor.isNull(_cursorIndexOfAllDay) && _cursor.isNull(_cursorIndexOfSceneActionId) && _cursor.isNull(_cursorIndexOfRoutineTriggerType))) {
                final long _tmpId_1;
                _tmpId_1 = _cursor.getLong(_cursorIndexOfId);
                final Long _tmpUnit_1;
                if (_cursor.isNull(_cursorIndexOfUnit)) {
                  _tmpUnit_1 = null;
                } else {
                  _tmpUnit_1 = _cursor.getLong(_cursorIndexOfUnit);
                }
                final String _tmpName_1;
                _tmpName_1 = _cursor.getString(_cursorIndexOfName);
                final String _tmpDescription_1;
                _tmpDescription_1 = _cursor.getString(_cursorIndexOfDescription);
                final boolean _tmpActive_1;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfActive);
                _tmpActive_1 = _tmp != 0;
                final boolean _tmpAnyTrigger_1;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfAnyTrigger);
                _tmpAnyTrigger_1 = _tmp_1 != 0;
                final String _tmpDaysOfWeek_1;
                _tmpDaysOfWeek_1 = _cursor.getString(_cursorIndexOfDaysOfWeek);
                final String _tmpStartTime_1;
                _tmpStartTime_1 = _cursor.getString(_cursorIndexOfStartTime);
                final String _tmpEndTime_1;
                _tmpEndTime_1 = _cursor.getString(_cursorIndexOfEndTime);
                final boolean _tmpEmail_1;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfEmail);
                _tmpEmail_1 = _tmp_2 != 0;
                final boolean _tmpNotify_1;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfNotify);
                _tmpNotify_1 = _tmp_3 != 0;
                final boolean _tmpAllDay_1;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfAllDay);
                _tmpAllDay_1 = _tmp_4 != 0;
                final Long _tmpSceneActionId_1;
                if (_cursor.isNull(_cursorIndexOfSceneActionId)) {
                  _tmpSceneActionId_1 = null;
                } else {
                  _tmpSceneActionId_1 = _cursor.getLong(_cursorIndexOfSceneActionId);
                }
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfRoutineTriggerType);
                final RoutineTriggerType _tmpRoutineTriggerType;
                _tmpRoutineTriggerType = typeConverter.stringToRoutineTriggerType(_tmp_5);
                _tmpRoutine = new Routine(_tmpId_1,_tmpUnit_1,_tmpName_1,_tmpDescription_1,_tmpActive_1,_tmpAnyTrigger_1,_tmpDaysOfWeek_1,_tmpStartTime_1,_tmpEndTime_1,_tmpEmail_1,_tmpNotify_1,_tmpAllDay_1,_tmpSceneActionId_1,_tmpRoutineTriggerType);
              }  else  {
                _tmpRoutine = null;
              }
              // Falls back to an empty list if an id has no entry, so the result's lists are never
              // null.
              ArrayList<RoutineAction> _tmpActionsCollection_1 = _collectionActions.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpActionsCollection_1 == null) {
                _tmpActionsCollection_1 = new ArrayList<RoutineAction>();
              }
              ArrayList<RoutineTrigger> _tmpTriggersCollection_1 = _collectionTriggers.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpTriggersCollection_1 == null) {
                _tmpTriggersCollection_1 = new ArrayList<RoutineTrigger>();
              }
              ArrayList<FeatureTypeTrigger> _tmpFeatureTypeTriggersCollection_1 = _collectionFeatureTypeTriggers.get(_cursor.getLong(_cursorIndexOfId));
              if (_tmpFeatureTypeTriggersCollection_1 == null) {
                _tmpFeatureTypeTriggersCollection_1 = new ArrayList<FeatureTypeTrigger>();
              }
              // The relation lists are assigned after construction, so the result holds the same
              // list objects that the fetches filled.
              _result = new RoutineWithTriggersAndActions(_tmpRoutine       );
              _result.actions = _tmpActionsCollection_1;
              _result.triggers = _tmpTriggersCollection_1;
              _result.featureTypeTriggers = _tmpFeatureTypeTriggersCollection_1;
            } else {
              // No row for this id gives null, which the LiveData emits to observers.
              _result = null;
            }
            // Marked successful only after the result is fully built; an exception ends the
            // transaction without it.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Synchronous form of the routine-with-relations lookup: it runs once on the calling thread and
  // returns the result or null instead of a LiveData.
  @Override
  public RoutineWithTriggersAndActions getRoutineWithTriggersAndActionsSync(final long id) {
    final String _sql = "SELECT * FROM routine WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The check comes after binding and before the transaction, so a call from a suspending
    // transaction fails before touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same two-pass load as the LiveData version: register ids, fill relation lists, then build
      // the result from the first row.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
        final int _cursorIndexOfAnyTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "anyTrigger");
        final int _cursorIndexOfDaysOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "daysOfWeek");
        final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
        final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
        final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
        final int _cursorIndexOfNotify = CursorUtil.getColumnIndexOrThrow(_cursor, "notify");
        final int _cursorIndexOfAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "allDay");
        final int _cursorIndexOfSceneActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sceneActionId");
        final int _cursorIndexOfRoutineTriggerType = CursorUtil.getColumnIndexOrThrow(_cursor, "routineTriggerType");
        final LongSparseArray<ArrayList<RoutineAction>> _collectionActions = new LongSparseArray<ArrayList<RoutineAction>>();
        final LongSparseArray<ArrayList<RoutineTrigger>> _collectionTriggers = new LongSparseArray<ArrayList<RoutineTrigger>>();
        final LongSparseArray<ArrayList<FeatureTypeTrigger>> _collectionFeatureTypeTriggers = new LongSparseArray<ArrayList<FeatureTypeTrigger>>();
        while(_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfId);
          ArrayList<RoutineAction> _tmpActionsCollection = _collectionActions.get(_tmpKey);
          if (_tmpActionsCollection == null) {
            _tmpActionsCollection = new ArrayList<RoutineAction>();
            _collectionActions.put(_tmpKey, _tmpActionsCollection);
          }
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
          ArrayList<RoutineTrigger> _tmpTriggersCollection = _collectionTriggers.get(_tmpKey_1);
          if (_tmpTriggersCollection == null) {
            _tmpTriggersCollection = new ArrayList<RoutineTrigger>();
            _collectionTriggers.put(_tmpKey_1, _tmpTriggersCollection);
          }
          final long _tmpKey_2;
          _tmpKey_2 = _cursor.getLong(_cursorIndexOfId);
          ArrayList<FeatureTypeTrigger> _tmpFeatureTypeTriggersCollection = _collectionFeatureTypeTriggers.get(_tmpKey_2);
          if (_tmpFeatureTypeTriggersCollection == null) {
            _tmpFeatureTypeTriggersCollection = new ArrayList<FeatureTypeTrigger>();
            _collectionFeatureTypeTriggers.put(_tmpKey_2, _tmpFeatureTypeTriggersCollection);
          }
        }
        // Rewinds the cursor so the later moveToFirst reads from the start after the relation
        // queries run.
        _cursor.moveToPosition(-1);
        __fetchRelationshipRoutineActionAscomSollarixCoreModelActionRoutineAction(_collectionActions);
        __fetchRelationshipRoutineTriggerAscomSollarixCoreModelTriggerRoutineTrigger(_collectionTriggers);
        __fetchRelationshipFeatureTypeTriggerAscomSollarixCoreModelTriggerFeatureTypeTrigger(_collectionFeatureTypeTriggers);
        final RoutineWithTriggersAndActions _result;
        // An empty cursor skips construction and leaves the result null.
        if(_cursor.moveToFirst()) {
          final Routine _tmpRoutine;
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUnit) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfActive) && _cursor.isNull(_cursorIndexOfAnyTrigger) && _cursor.isNull(_cursorIndexOfDaysOfWeek) && _cursor.isNull(_cursorIndexOfStartTime) && _cursor.isNull(_cursorIndexOfEndTime) && _cursor.isNull(_cursorIndexOfEmail) && _cursor.isNull(_cursorIndexOfNotify) && _cursor.isNull(_cursorIndexOfAllDay) && _cursor.isNull(_cursorIndexOfSceneActionId) && _cursor.isNull(_cursorIndexOfRoutineTriggerType))) {
            final long _tmpId_1;
            _tmpId_1 = _cursor.getLong(_cursorIndexOfId);
            final Long _tmpUnit_1;
            if (_cursor.isNull(_cursorIndexOfUnit)) {
              _tmpUnit_1 = null;
            } else {
              _tmpUnit_1 = _cursor.getLong(_cursorIndexOfUnit);
            }
            final String _tmpName_1;
            _tmpName_1 = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription_1;
            _tmpDescription_1 = _cursor.getString(_cursorIndexOfDescription);
            final boolean _tmpActive_1;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfActive);
            _tmpActive_1 = _tmp != 0;
            final boolean _tmpAnyTrigger_1;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAnyTrigger);
            _tmpAnyTrigger_1 = _tmp_1 != 0;
            final String _tmpDaysOfWeek_1;
            _tmpDaysOfWeek_1 = _cursor.getString(_cursorIndexOfDaysOfWeek);
            final String _tmpStartTime_1;
            _tmpStartTime_1 = _cursor.getString(_cursorIndexOfStartTime);
            final String _tmpEndTime_1;
            _tmpEndTime_1 = _cursor.getString(_cursorIndexOfEndTime);
            final boolean _tmpEmail_1;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfEmail);
            _tmpEmail_1 = _tmp_2 != 0;
            final boolean _tmpNotify_1;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfNotify);
            _tmpNotify_1 = _tmp_3 != 0;
            final boolean _tmpAllDay_1;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfAllDay);
            _tmpAllDay_1 = _tmp_4 != 0;
            final Long _tmpSceneActionId_1;
            if (_cursor.isNull(_cursorIndexOfSceneActionId)) {
              _tmpSceneActionId_1 = null;
            } else {
              _tmpSceneActionId_1 = _cursor.getLong(_cursorIndexOfSceneActionId);
            }
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfRoutineTriggerType);
            final RoutineTriggerType _tmpRoutineTriggerType;
            _tmpRoutineTriggerType = typeConverter.stringToRoutineTriggerType(_tmp_5);
            _tmpRoutine = new Routine(_tmpId_1,_tmpUnit_1,_tmpName_1,_tmpDescription_1,_tmpActive_1,_tmpAnyTrigger_1,_tmpDaysOfWeek_1,_tmpStartTime_1,_tmpEndTime_1,_tmpEmail_1,_tmpNotify_1,_tmpAllDay_1,_tmpSceneActionId_1,_tmpRoutineTriggerType);
          }  else  {
            _tmpRoutine = null;
          }
          ArrayList<RoutineAction> _tmpActionsCollection_1 = _collectionActions.get(_cursor.getLong(_cursorIndexOfId));
          if (_tmpActionsCollection_1 == null) {
            _tmpActionsCollection_1 = new ArrayList<RoutineAction>();
          }
          ArrayList<RoutineTrigger> _tmpTriggersCollection_1 = _collectionTriggers.get(_cursor.getLong(_cursorIndexOfId));
          if (_tmpTriggersCollection_1 == null) {
            _tmpTriggersCollection_1 = new ArrayList<RoutineTrigger>();
          }
          ArrayList<FeatureTypeTrigger> _tmpFeatureTypeTriggersCollection_1 = _collectionFeatureTypeTriggers.get(_cursor.getLong(_cursorIndexOfId));
          if (_tmpFeatureTypeTriggersCollection_1 == null) {
            _tmpFeatureTypeTriggersCollection_1 = new ArrayList<FeatureTypeTrigger>();
          }
          _result = new RoutineWithTriggersAndActions(_tmpRoutine       );
          _result.actions = _tmpActionsCollection_1;
          _result.triggers = _tmpTriggersCollection_1;
          _result.featureTypeTriggers = _tmpFeatureTypeTriggersCollection_1;
        } else {
          _result = null;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // This pooled query is used only once, so it is released right after the cursor closes.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Fills each list in the map with the RoutineAction rows whose routine column equals that list's
  // key; it adds rows to the given lists and returns nothing.
  private void __fetchRelationshipRoutineActionAscomSollarixCoreModelActionRoutineAction(
      final LongSparseArray<ArrayList<RoutineAction>> _map) {
    // An empty map means no routine ids, so no query is run and no list changes.
    if (_map.isEmpty()) {
      return;
    }
    // More keys than the bind-parameter limit are split into chunks of at most that size, and each
    // chunk is fetched by a recursive call; for a limit of 999, 2500 keys give chunks of 999, 999
    // and 502.
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<RoutineAction>> _tmpInnerMap = new LongSparseArray<ArrayList<RoutineAction>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        // Each chunk stores the caller's own list objects, so rows the recursive call adds land in
        // the original map's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if(_tmpIndex == androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipRoutineActionAscomSollarixCoreModelActionRoutineAction(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<RoutineAction>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the last partial chunk, for example the final 502 keys in the 2500-key case.
      if(_tmpIndex > 0) {
        __fetchRelationshipRoutineActionAscomSollarixCoreModelActionRoutineAction(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The routine column is the foreign key matched against the routine ids; the IN list is closed
    // after the placeholders are added.
    _stringBuilder.append("SELECT `id`,`device`,`room`,`routine`,`feature`,`active`,`value`,`canDelete` FROM `RoutineAction` WHERE `routine` IN (");
    final int _inputSize = _map.size();
    // Appends one ? per key, separated by commas; for three keys the clause becomes IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's sorted order, from parameter 1 up to the key count.
    for (int i = 0; i < _map.size(); i++) {
      long _item;
      _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    // No transaction is opened here; the method relies on the caller's transaction, as both
    // callers provide.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 rather than throwing; without the routine column no row can be
      // matched, so all lists stay empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "routine");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndex(_cursor, "device");
      final int _cursorIndexOfRoom = CursorUtil.getColumnIndex(_cursor, "room");
      final int _cursorIndexOfRoutine = CursorUtil.getColumnIndex(_cursor, "routine");
      final int _cursorIndexOfFeature = CursorUtil.getColumnIndex(_cursor, "feature");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndex(_cursor, "active");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "value");
      final int _cursorIndexOfCanDelete = CursorUtil.getColumnIndex(_cursor, "canDelete");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // A row whose routine value is not a requested key is skipped; a NULL routine reads as 0
        // and is skipped unless 0 was requested.
        final ArrayList<RoutineAction> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final RoutineAction _item_1;
          final long _tmpId;
          // A column missing from the cursor yields a default of 0, null or false instead of an
          // error, so a row can still be built.
          if (_cursorIndexOfId == -1) {
            _tmpId = 0;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          final Long _tmpDevice;
          if (_cursorIndexOfDevice == -1) {
            _tmpDevice = null;
          } else {
            // Nullable Long fields stay null for SQL NULL instead of becoming 0.
            if (_cursor.isNull(_cursorIndexOfDevice)) {
              _tmpDevice = null;
            } else {
              _tmpDevice = _cursor.getLong(_cursorIndexOfDevice);
            }
          }
          final Long _tmpRoom;
          if (_cursorIndexOfRoom == -1) {
            _tmpRoom = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfRoom)) {
              _tmpRoom = null;
            } else {
              _tmpRoom = _cursor.getLong(_cursorIndexOfRoom);
            }
          }
          final Long _tmpRoutine;
          if (_cursorIndexOfRoutine == -1) {
            _tmpRoutine = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfRoutine)) {
              _tmpRoutine = null;
            } else {
              _tmpRoutine = _cursor.getLong(_cursorIndexOfRoutine);
            }
          }
          final Long _tmpFeature;
          if (_cursorIndexOfFeature == -1) {
            _tmpFeature = null;
          } else {
            if (_cursor.isNull(_cursorIndexOfFeature)) {
              _tmpFeature = null;
            } else {
              _tmpFeature = _cursor.getLong(_cursorIndexOfFeature);
            }
          }
          // A missing active column reads as 0, which makes the action inactive.
          final boolean _tmpActive;
          final int _tmp;
          if (_cursorIndexOfActive == -1) {
            _tmp = 0;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfActive);
          }
          _tmpActive = _tmp != 0;
          // The value is read as a float; a SQL NULL here gives 0.
          final float _tmpValue;
          if (_cursorIndexOfValue == -1) {
            _tmpValue = 0;
          } else {
            _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
          }
          final boolean _tmpCanDelete;
          final int _tmp_1;
          if (_cursorIndexOfCanDelete == -1) {
            _tmp_1 = 0;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfCanDelete);
          }
          _tmpCanDelete = _tmp_1 != 0;
          // Rows are appended in cursor order; the query has no ORDER BY, so list order is
          // whatever SQLite returns.
          _item_1 = new RoutineAction(_tmpId,_tmpDevice,_tmpRoom,_tmpRoutine,_tmpFeature,_tmpActive,_tmpValue,_tmpCanDelete);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills each list with the RoutineTrigger rows whose routine column matches its key, using the
  // same chunking and defaults as the action fetch.
  private void __fetchRelationshipRoutineTriggerAscomSollarixCoreModelTriggerRoutineTrigger(
      final LongSparseArray<ArrayList<RoutineTrigger>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Same split at the bind-parameter limit as the action fetch; each recursive chunk holds the
    // original lists.
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<RoutineTrigger>> _tmpInnerMap = new LongSparseArray<ArrayList<RoutineTrigger>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if(_tmpIndex == androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipRoutineTriggerAscomSollarixCoreModelTriggerRoutineTrigger(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<RoutineTrigger>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipRoutineTriggerAscomSollarixCoreModelTriggerRoutineTrigger(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Reads nine columns, including the text featureTypeCategory and operator columns that the
    // action query lacks.
    _stringBuilder.append("SELECT `id`,`device`,`room`,`routine`,`feature`,`featureTypeCategory`,`value`,`condition`,`operator` FROM `RoutineTrigger` WHERE `routine` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item;
      _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without a routine column the method returns at once, and the finally block still closes
      // the cursor.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "routine");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfDevice = CursorUtil.getColumnIndex(_cursor, "device");
      final int _cursorIndexOfRoom = CursorUtil.getColumnIndex(_cursor, "room");
      final int _cursorIndexOfRoutine = CursorUtil.getColumnIndex(_cursor, "routine");
      final int _cursorIndexOfFeature = CursorUtil.getColumnIndex(_cursor, "feature");
      final int _cursorIndexOfFeatureTypeCategory = CursorUtil.getColumnIndex(_cursor, "featureTypeCategory");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "value");
      final int _cursorIndexOfCondition = CursorUtil.getColumnIndex(_cursor, "condition");
      final int _cursorIndexOfOperator = CursorUtil.getColumnIndex(_cursor, "operator");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<RoutineTrigger> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final RoutineTrigger _item_1;
          final long _tmpId;
          if (_cursorIndexOfId == -1) {
            _tmpId = 0;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          // Unlike the action fetch, device, room, routine and feature are primitive longs here,
          // so a SQL NULL in these columns reads as 0.
          final long _tmpDevice;
          if (_cursorIndexOfDevice == -1) {
            _tmpDevice = 0;
          } else {
            _tmpDevice = _cursor.getLong(_cursorIndexOfDevice);
          }
          final long _tmpRoom;
          if (_cursorIndexOfRoom == -1) {
            _tmpRoom = 0;
          } else {
            _tmpRoom = _cursor.getLong(_cursorIndexOfRoom);
          }
          final long _tmpRoutine;
          if (_cursorIndexOfRoutine == -1) {
            _tmpRoutine = 0;
          } else {
            _tmpRoutine = _cursor.getLong(_cursorIndexOfRoutine);
          }
          final long _tmpFeature;
          if (_cursorIndexOfFeature == -1) {
            _tmpFeature = 0;
          } else {
            _tmpFeature = _cursor.getLong(_cursorIndexOfFeature);
          }
          // Text columns are read directly; SQL NULL gives a null String, and a missing column
          // also gives null.
          final String _tmpFeatureTypeCategory;
          if (_cursorIndexOfFeatureTypeCategory == -1) {
            _tmpFeatureTypeCategory = null;
          } else {
            _tmpFeatureTypeCategory = _cursor.getString(_cursorIndexOfFeatureTypeCategory);
          }
          final float _tmpValue;
          if (_cursorIndexOfValue == -1) {
            _tmpValue = 0;
          } else {
            _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
          }
          final boolean _tmpCondition;
          final int _tmp;
          if (_cursorIndexOfCondition == -1) {
            _tmp = 0;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfCondition);
          }
          _tmpCondition = _tmp != 0;
          final String _tmpOperator;
          if (_cursorIndexOfOperator == -1) {
            _tmpOperator = null;
          } else {
            _tmpOperator = _cursor.getString(_cursorIndexOfOperator);
          }
          // The constructor arguments must stay in this order: id, device, room, routine, feature,
          // featureTypeCategory, value, condition, operator.
          _item_1 = new RoutineTrigger(_tmpId,_tmpDevice,_tmpRoom,_tmpRoutine,_tmpFeature,_tmpFeatureTypeCategory,_tmpValue,_tmpCondition,_tmpOperator);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills each list with the FeatureTypeTrigger rows whose routine column matches its key; this
  // table has no device, room or feature columns.
  private void __fetchRelationshipFeatureTypeTriggerAscomSollarixCoreModelTriggerFeatureTypeTrigger(
      final LongSparseArray<ArrayList<FeatureTypeTrigger>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // Chunks keys above the bind-parameter limit exactly like the other two fetches.
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<FeatureTypeTrigger>> _tmpInnerMap = new LongSparseArray<ArrayList<FeatureTypeTrigger>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if(_tmpIndex == androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipFeatureTypeTriggerAscomSollarixCoreModelTriggerFeatureTypeTrigger(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<FeatureTypeTrigger>>(androidx.room.RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipFeatureTypeTriggerAscomSollarixCoreModelTriggerFeatureTypeTrigger(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects the six columns this trigger type stores, matched on routine like the other relation
    // queries.
    _stringBuilder.append("SELECT `id`,`routine`,`featureTypeCategory`,`value`,`condition`,`operator` FROM `FeatureTypeTrigger` WHERE `routine` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item;
      _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Checked once before the loop; if the routine column is absent, every list for this
      // relation stays empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "routine");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfRoutine = CursorUtil.getColumnIndex(_cursor, "routine");
      final int _cursorIndexOfFeatureTypeCategory = CursorUtil.getColumnIndex(_cursor, "featureTypeCategory");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "value");
      final int _cursorIndexOfCondition = CursorUtil.getColumnIndex(_cursor, "condition");
      final int _cursorIndexOfOperator = CursorUtil.getColumnIndex(_cursor, "operator");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<FeatureTypeTrigger> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final FeatureTypeTrigger _item_1;
          final long _tmpId;
          if (_cursorIndexOfId == -1) {
            _tmpId = 0;
          } else {
            _tmpId = _cursor.getLong(_cursorIndexOfId);
          }
          final long _tmpRoutine;
          if (_cursorIndexOfRoutine == -1) {
            _tmpRoutine = 0;
          } else {
            _tmpRoutine = _cursor.getLong(_cursorIndexOfRoutine);
          }
          // The featureTypeCategory column is passed to the constructor as its third argument.
          final String _tmpType;
          if (_cursorIndexOfFeatureTypeCategory == -1) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfFeatureTypeCategory);
          }
          final float _tmpValue;
          if (_cursorIndexOfValue == -1) {
            _tmpValue = 0;
          } else {
            _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
          }
          final boolean _tmpCondition;
          final int _tmp;
          if (_cursorIndexOfCondition == -1) {
            _tmp = 0;
          } else {
            _tmp = _cursor.getInt(_cursorIndexOfCondition);
          }
          _tmpCondition = _tmp != 0;
          final String _tmpOperator;
          if (_cursorIndexOfOperator == -1) {
            _tmpOperator = null;
          } else {
            _tmpOperator = _cursor.getString(_cursorIndexOfOperator);
          }
          // Built only for rows whose routine key was requested; unrelated rows never create
          // objects.
          _item_1 = new FeatureTypeTrigger(_tmpId,_tmpRoutine,_tmpType,_tmpValue,_tmpCondition,_tmpOperator);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closing in finally frees the cursor even when a row fails to convert or the early return
      // runs.
      _cursor.close();
    }
  }
}
