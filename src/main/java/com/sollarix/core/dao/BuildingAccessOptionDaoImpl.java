/*
 * Implements building access option storage on a Room database by turning each call into SQL run
 * through statements built once in the constructor. Every write runs in its own transaction, which
 * commits only after setTransactionSuccessful, so an exception leaves the table unchanged. Reads
 * go through observeByBuildingId, which returns LiveData that re-runs the query whenever the table
 * changes. Every write except upsertAll first asserts that it is not being called inside a
 * suspending transaction.
 */
package com.sollarix.core.dao;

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

import com.sollarix.core.model.accessoption.BuildingAccessOption;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BuildingAccessOptionDaoImpl extends BuildingAccessOptionDao {
    private final RoomDatabase __db;

    // Builds and binds the INSERT OR IGNORE statement; a row whose id already exists is skipped
    // rather than replaced, and Room reports -1 for it.
    private final EntityInsertionAdapter<BuildingAccessOption> __insertionAdapterOfBuildingAccessOption;

    // Runs the UPDATE matched on id; handle and handleMultiple both use it.
    private final EntityDeletionOrUpdateAdapter<BuildingAccessOption> __updateAdapterOfBuildingAccessOption;

    // Shared statements are compiled once and reused; each use must acquire the statement and
    // later release it, which the delete methods do in their finally blocks.
    private final SharedSQLiteStatement __preparedStmtOfDeleteByBuildingId;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public BuildingAccessOptionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBuildingAccessOption = new EntityInsertionAdapter<BuildingAccessOption>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `BuildingAccessOption` (`id`,`name`,`description`,`buildingId`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BuildingAccessOption value) {
                // Positions 1 to 4 follow the column order in the query above; null text fields
                // are stored as SQL NULL.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDescription());
                }
                stmt.bindLong(4, value.getBuildingId());
            }
        };
        this.__updateAdapterOfBuildingAccessOption = new EntityDeletionOrUpdateAdapter<BuildingAccessOption>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `BuildingAccessOption` SET `id` = ?,`name` = ?,`description` = ?,`buildingId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BuildingAccessOption value) {
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDescription());
                }
                stmt.bindLong(4, value.getBuildingId());
                // The id is bound twice, once as the new value and once in the WHERE clause, so
                // the row is found by its current id and its key stays the same; for example, an
                // object with id 7 updates only the row with id 7.
                stmt.bindLong(5, value.getId());
            }
        };
        this.__preparedStmtOfDeleteByBuildingId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM buildingaccessoption WHERE buildingId = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM buildingaccessoption";
            }
        };
    }

    @Override
    public long insert(BuildingAccessOption passed) {
        // Room rejects blocking calls made inside a suspending transaction; beginTransaction then
        // opens a transaction that endTransaction, in the finally block, commits only if
        // setTransactionSuccessful was reached.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            long _result = this.__insertionAdapterOfBuildingAccessOption.insertAndReturnId(passed);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(List<? extends BuildingAccessOption> array) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // All rows go in one transaction, and the returned list holds one id per input item,
            // in input order.
            List<Long> _result = this.__insertionAdapterOfBuildingAccessOption.insertAndReturnIdsList(array);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released after endTransaction, so
        // it goes back to the shared slot even when the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void deleteByBuildingId(long buildingId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByBuildingId.acquire();
        // The id is bound before the transaction begins; a building id that matches no row deletes
        // nothing and is not an error.
        _stmt.bindLong(1, buildingId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByBuildingId.release(_stmt);
        }
    }

    @Override
    public LiveData<List<BuildingAccessOption>> observeByBuildingId(long buildingId) {
        // Takes the query from Room's pool and binds it once; the same bound statement is reused
        // each time the LiveData re-runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM buildingaccessoption WHERE buildingId = ?", 1);
        _statement.bindLong(1, buildingId);
        // Registering the table name with the invalidation tracker makes any write to this table
        // re-run call. SQLite ignores case in table names, so this lowercase name and the quoted
        // one in the insert refer to the same table. The false flag means the query is not wrapped
        // in a transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"buildingaccessoption"}, false, new Callable<List<BuildingAccessOption>>() {
            public List<BuildingAccessOption> call() throws Exception {
                Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are resolved once per query rather than per row; a missing
                    // column throws instead of reading the wrong data.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "buildingId");
                    // Sized from the row count, so an empty result gives an empty list, never
                    // null.
                    List<BuildingAccessOption> _result = new ArrayList<BuildingAccessOption>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BuildingAccessOption _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        final long _tmpBuildingId;
                        _tmpBuildingId = _cursor.getLong(_cursorIndexOfBuildingId);
                        _item = new BuildingAccessOption(_tmpId,_tmpName,_tmpDescription,_tmpBuildingId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query only when the callable is garbage collected, because
                // the query must stay bound for as long as the LiveData might re-run.
                _statement.release();
            }
        });
    }

    @Override
    public void update(BuildingAccessOption passed) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // UPDATE OR ABORT fails the statement on a constraint conflict; the exception skips
            // setTransactionSuccessful, so the transaction rolls back.
            this.__updateAdapterOfBuildingAccessOption.handle(passed);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void upsertAll(List<? extends BuildingAccessOption> arr) {
        // Wraps whatever writes the inherited upsertAll makes in one transaction, so they commit
        // together or not at all; unlike the other writes, it makes no suspending-transaction
        // check.
        this.__db.beginTransaction();
        try {
            super.upsertAll(arr);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateAll(List<? extends BuildingAccessOption> arr) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Every item is updated in the same transaction, so one failure rolls back the whole
            // batch.
            this.__updateAdapterOfBuildingAccessOption.handleMultiple(arr);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
