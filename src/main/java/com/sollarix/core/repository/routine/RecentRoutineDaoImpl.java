/*
 * Implements RecentRoutineDao on a Room database by pairing each operation with prepared SQL. The
 * constructor builds an insert adapter, an update adapter and two shared statements, all tied to
 * the one database. The methods then bind values into these and run them. Each write runs inside
 * its own database transaction and commits only if its statement finished without throwing, so a
 * failure rolls back the whole call. Reads come back as LiveData whose query runs again whenever
 * the recentroutine table changes.
 */
package com.sollarix.core.repository.routine;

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

import com.sollarix.core.model.routine.RecentRoutine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class RecentRoutineDaoImpl extends RecentRoutineDao {
    /**
     * Shared by every adapter and statement below; it also supplies the transactions and the
     * invalidation tracker used for the live read.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<RecentRoutine> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<RecentRoutine> updateAdapter;

    /**
     * Compiled once and reused: each call acquires it, binds its arguments, runs it and releases
     * it after the transaction ends.
     */
    private final SharedSQLiteStatement setActiveStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public RecentRoutineDaoImpl(RoomDatabase database_) {
        database = database_;
        insertionAdapter = new EntityInsertionAdapter<RecentRoutine>(database_) {
            @Override
            public String createQuery() {
                // nullif binds an id of 0 as NULL, so an entity not yet saved is not written with
                // key 0. OR IGNORE skips a row that breaks a constraint instead of throwing, and
                // the insert then reports -1 rather than a row id.
                return "INSERT OR IGNORE INTO `RecentRoutine` (`id`,`timestamp`,`routineId`,`routineName`,`routineActive`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecentRoutine value) {
                // Placeholders follow the column list: 1 id, 2 timestamp, 3 routineId, 4
                // routineName, 5 routineActive.
                statement.bindLong(1, value.getId());
                // Null strings have to go through bindNull, because bindString does not accept
                // null.
                if (value.getTimestamp() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getTimestamp());
                }
                statement.bindLong(3, value.getRoutineId());
                if (value.getRoutineName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getRoutineName());
                }
                // Booleans are stored as 1 or 0, which getRecentRoutines reads back with != 0.
                statement.bindLong(5, value.getRoutineActive() ? 1 : 0);
            }
        };

        updateAdapter = new EntityDeletionOrUpdateAdapter<RecentRoutine>(database_) {
            @Override
            public String createQuery() {
                // The row is matched by its current id and the same id is written back, so the key
                // never changes. If no row has that id, nothing is written and no error is raised.
                // OR ABORT makes a constraint failure throw and undo this statement.
                return "UPDATE OR ABORT `RecentRoutine` SET `id` = ?,`timestamp` = ?,`routineId` = ?,`routineName` = ?,`routineActive` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecentRoutine value) {
                statement.bindLong(1, value.getId());
                if (value.getTimestamp() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getTimestamp());
                }
                statement.bindLong(3, value.getRoutineId());
                if (value.getRoutineName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getRoutineName());
                }
                statement.bindLong(5, value.getRoutineActive() ? 1 : 0);
                // The sixth placeholder is the WHERE id; binding the same id as the first keeps
                // the key unchanged.
                statement.bindLong(6, value.getId());
            }
        };

        setActiveStatement = new SharedSQLiteStatement(database_) {
            @Override
            public String createQuery() {
                // Matches on routineId, not on id, so every recent entry of that routine gets the
                // flag. The lowercase table name still reaches RecentRoutine because SQLite table
                // names ignore case.
                return "UPDATE recentroutine SET routineActive = ? WHERE routineId = ?";
            }
        };

        deleteAllStatement = new SharedSQLiteStatement(database_) {
            @Override
            public String createQuery() {
                return "DELETE FROM recentroutine";
            }
        };
    }

    @Override
    public long insert(final RecentRoutine recent) {
        // Guards this blocking write against being called from inside a suspending Room
        // transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the new row id, or -1 when OR IGNORE skipped the row, for example on a
            // duplicate key.
            long _result = insertionAdapter.insertAndReturnId(recent);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            // If setTransactionSuccessful has not run, ending the transaction rolls back the
            // insert.
            database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(final List<? extends RecentRoutine> values) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns one id per input, in input order, with -1 wherever a row was ignored; an
            // empty list inserts nothing.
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
        // Held from before the transaction opens until after it ends, then handed back for reuse.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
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
    public void setRoutineActive(final long routineId, final boolean active) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = setActiveStatement.acquire();
        int _argIndex = 1;
        // active is stored as 1 or 0; for example, active=true and routineId=7 runs SET
        // routineActive = 1 WHERE routineId = 7.
        _stmt.bindLong(_argIndex, active ? 1 : 0);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, routineId);
        database.beginTransaction();
        try {
            // Zero matching rows is not an error; the table is simply left as it was.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            setActiveStatement.release(_stmt);
        }
    }

    @Override
    public LiveData<List<RecentRoutine>> getRecentRoutines() {
        final String _sql = "SELECT * FROM recentroutine";
        // Acquired once and reused on every re-run of the query below; it is released only when
        // the Callable is garbage-collected.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watches the recentroutine table, and false means the query runs without a transaction.
        // The Callable runs again each time that table changes while the LiveData is observed.
        return database.getInvalidationTracker().createLiveData(new String[]{"recentroutine"}, false, new Callable<List<RecentRoutine>>() {
            @Override
            public List<RecentRoutine> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column indexes are looked up once per run; a missing column throws instead
                    // of reading the wrong field.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfRoutineId = CursorUtil.getColumnIndexOrThrow(_cursor, "routineId");
                    final int _cursorIndexOfRoutineName = CursorUtil.getColumnIndexOrThrow(_cursor, "routineName");
                    final int _cursorIndexOfRoutineActive = CursorUtil.getColumnIndexOrThrow(_cursor, "routineActive");
                    // There is no ORDER BY, so the list follows whatever order SQLite returns; an
                    // empty table gives an empty list, not null.
                    final List<RecentRoutine> _result = new ArrayList<RecentRoutine>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RecentRoutine _item;
                        final String _tmpTimestamp;
                        // A NULL timestamp or routineName comes back as null.
                        _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
                        final long _tmpRoutineId;
                        _tmpRoutineId = _cursor.getLong(_cursorIndexOfRoutineId);
                        final String _tmpRoutineName;
                        _tmpRoutineName = _cursor.getString(_cursorIndexOfRoutineName);
                        final boolean _tmpRoutineActive;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfRoutineActive);
                        // Any nonzero stored value counts as true, so a stored 1 becomes true and
                        // 0 becomes false.
                        _tmpRoutineActive = _tmp != 0;
                        // This constructor takes no id, so the key is set afterwards with setId.
                        _item = new RecentRoutine(_tmpTimestamp, _tmpRoutineId, _tmpRoutineName, _tmpRoutineActive);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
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
    public void update(final RecentRoutine recentRoutine) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Updates the row whose id equals recentRoutine's id; an id with no row changes
            // nothing.
            updateAdapter.handle(recentRoutine);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void upsertAll(List<? extends RecentRoutine> recentRoutines) {
        // Wraps the inherited upsertAll so all of its writes commit together or, if it throws,
        // none of them do.
        database.beginTransaction();
        try {
            super.upsertAll(recentRoutines);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateAll(final List<? extends RecentRoutine> recentRoutines) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Runs the update once per element inside the one transaction, so a failure partway
            // also undoes the rows already updated.
            updateAdapter.handleMultiple(recentRoutines);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
