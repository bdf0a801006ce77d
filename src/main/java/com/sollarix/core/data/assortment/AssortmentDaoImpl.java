/*
 * Stores Assortment rows in the assortment table of a Room database and reads them back per unit.
 * Writes go through three statements set up once in the constructor: an insert that ignores
 * conflicts, an update keyed on tableId, and a delete of every row. Each write runs inside a
 * transaction that commits only if the statement succeeds. Reads bind the unit id to a query
 * filtered on parentType 'unit' and one entityType, then map the first row into an Assortment. A
 * shared converter turns the two list columns into strings and back. The observe methods wrap the
 * same mapping in LiveData that reruns after changes to the table.
 */
package com.sollarix.core.data.assortment;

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

import com.sollarix.core.model.assortment.Assortment;
import com.sollarix.core.util.Converters;

import java.util.List;
import java.util.concurrent.Callable;

public final class AssortmentDaoImpl extends AssortmentDao {
    /**
     * Every statement here runs against this database, and its invalidation tracker is what reruns
     * the observe queries after a write to the assortment table.
     */
    private final RoomDatabase database;

    /**
     * Shared by insert and insertAll; it prepares the INSERT OR IGNORE statement and fills its six
     * placeholders from an Assortment in bind.
     */
    private final EntityInsertionAdapter<Assortment> insertionAdapter;

    /**
     * Shared by update and updateAll; its bind fills seven placeholders, and the last one is the
     * tableId that picks the row to change.
     */
    private final EntityDeletionOrUpdateAdapter<Assortment> updateAdapter;

    /**
     * Reusable DELETE statement; deleteAll must acquire it and hand it back with release so later
     * calls can reuse the same compiled statement.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Flattens sortedIds and children into single strings for their columns and restores them on
     * read; both adapters and every read path use this one instance.
     */
    private final Converters converter = new Converters();

    /**
     * Only sets up the adapters and the statement; no SQL runs here, because each createQuery is
     * called only when its statement is first acquired.
     */
    public AssortmentDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Assortment>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE makes a row that would break a constraint be skipped instead of
                // failing the transaction. nullif(?, 0) stores a tableId of 0 as NULL and keeps
                // any other value, e.g. tableId 0 becomes NULL while tableId 42 is written as 42.
                return "INSERT OR IGNORE INTO `Assortment` (`parentId`,`parentType`,`entityType`,`sortedIds`,`children`,`tableId`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Assortment value) {
                // Each nullable String gets bindNull when absent, because bindString cannot take
                // null; placeholder numbers follow the column order in the query, so parentId is
                // 1, parentType 2 and entityType 3.
                if (value.getParentId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getParentId());
                }

                if (value.getParentType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getParentType());
                }

                if (value.getEntityType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEntityType());
                }

                final String _tmp;
                // The converter flattens the list to one string; a null result from it is bound as
                // NULL.
                _tmp = converter.fromStringList(value.getSortedIds());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }

                final String _tmp_1;
                // Child assortments are kept in this same row as one string rather than as rows of
                // their own, so reading them back also goes through the converter.
                _tmp_1 = converter.fromAssortmentList(value.getChildren());
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_1);
                }

                // Bound as a plain long with no null check; the nullif in the query is what turns
                // 0 into NULL.
                stmt.bindLong(6, value.getTableId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Assortment>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure throw, which skips setTransactionSuccessful
                // in update and rolls the transaction back. The row is found by its current
                // tableId; if none matches, nothing changes and no error is raised.
                return "UPDATE OR ABORT `Assortment` SET `parentId` = ?,`parentType` = ?,`entityType` = ?,`sortedIds` = ?,`children` = ?,`tableId` = ? WHERE `tableId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Assortment value) {
                if (value.getParentId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getParentId());
                }

                if (value.getParentType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getParentType());
                }

                if (value.getEntityType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEntityType());
                }

                final String _tmp;
                _tmp = converter.fromStringList(value.getSortedIds());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }

                final String _tmp_1;
                _tmp_1 = converter.fromAssortmentList(value.getChildren());
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_1);
                }

                // Placeholder 6 writes tableId back to the value it already has, so the key never
                // changes through this statement.
                stmt.bindLong(6, value.getTableId());

                // Placeholder 7 feeds the WHERE clause; for tableId 42 the statement becomes SET
                // ... tableId = 42 WHERE tableId = 42.
                stmt.bindLong(7, value.getTableId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Has no placeholders, so the same compiled statement can be reused on every call
                // without rebinding.
                return "DELETE FROM assortment";
            }
        };
    }

    @Override
    public long insert(final Assortment assortment) {
        // Throws if called from a coroutine context inherited from a suspending Room transaction,
        // before any transaction is opened here.
        this.database.assertNotSuspendingTransaction();
        // The insert runs in its own transaction so the write and the returned row id come from
        // one committed unit.
        this.database.beginTransaction();
        try {
            // Returns the new rowid, or -1 when OR IGNORE skipped the row, so callers can tell a
            // skipped insert from a stored one.
            long _result = this.insertionAdapter.insertAndReturnId(assortment);
            // Must come before endTransaction; if insertAndReturnId throws, this line is skipped
            // and the transaction rolls back.
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            // In finally so the transaction is always closed, whether it commits or rolls back.
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(final List<? extends Assortment> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All rows share one transaction, so an exception on any of them rolls back the whole
            // batch; the returned ids follow the order of the list, with -1 for each row that was
            // ignored.
            List<Long> _result = this.insertionAdapter.insertAndReturnIdsList(list);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(final Assortment entry) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Runs the UPDATE for this one entry; a tableId that matches no row is not an error.
            this.updateAdapter.handle(entry);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateAll(final List<? extends Assortment> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Binds and runs the UPDATE once per entry inside the single transaction opened above,
            // so the batch commits together or not at all.
            this.updateAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void upsertAll(List<? extends Assortment> entries) {
        // Wraps the inherited upsert so that everything it writes commits together; any
        // transaction begun by methods called from super.upsertAll nests inside this one, so a
        // failure anywhere rolls back every entry.
        database.beginTransaction();
        try {
            super.upsertAll(entries);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared compiled statement is borrowed before the transaction opens; the finally
        // block hands it back after the transaction closes, even when the delete throws.
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // Removes every row in one statement; on an empty table it changes nothing.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Returns the statement for reuse; without this, the next acquire would have to build
            // a fresh statement.
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public LiveData<Assortment> observeFavoriteDevice(final long unitId) {
        // Matches rows whose parentId equals the unit id, whose parentType is 'unit' and whose
        // entityType is 'favorite_device'; the 1 is the number of placeholders to reserve.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM assortment WHERE parentId = ? AND parentType = 'unit' AND entityType = 'favorite_device'", 1);
        int _argIndex = 1;
        // The unit id fills placeholder 1, the parentId comparison.
        _statement.bindLong(_argIndex, unitId);
        // The LiveData watches the assortment table and reruns the Callable while it is observed
        // and after each change to that table; false means the query is not wrapped in a
        // transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"assortment"}, false, new Callable<Assortment>() {
            @Override
            public Assortment call() throws Exception {
                // Every rerun reuses the one statement bound above, which is why it cannot be
                // released after the first query.
                final Cursor _cursor = DBUtil.query(AssortmentDaoImpl.this.database, _statement, false, null);
                try {
                    // Column positions are looked up by name and throw if the result lacks a
                    // column, so a renamed column fails here instead of being read from the wrong
                    // position.
                    final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
                    final int _cursorIndexOfParentType = CursorUtil.getColumnIndexOrThrow(_cursor, "parentType");
                    final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
                    final int _cursorIndexOfSortedIds = CursorUtil.getColumnIndexOrThrow(_cursor, "sortedIds");
                    final int _cursorIndexOfChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "children");
                    final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "tableId");
                    final Assortment _result;
                    // Only the first matching row is read; if several rows match, the rest are
                    // ignored, and with no match the LiveData emits null.
                    if(_cursor.moveToFirst()) {
                        final String _tmpParentId;
                        _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                        final String _tmpParentType;
                        _tmpParentType = _cursor.getString(_cursorIndexOfParentType);
                        final String _tmpEntityType;
                        _tmpEntityType = _cursor.getString(_cursorIndexOfEntityType);
                        final List<String> _tmpSortedIds;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfSortedIds);
                        // The stored string is turned back into a list by the same converter the
                        // adapters use when writing.
                        _tmpSortedIds = converter.toStringList(_tmp);
                        final List<Assortment> _tmpChildren;
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfChildren);
                        _tmpChildren = converter.toAssortmentList(_tmp_1);
                        final long _tmpTableId;
                        _tmpTableId = _cursor.getLong(_cursorIndexOfTableId);
                        _result = new Assortment(_tmpParentId,_tmpParentType,_tmpEntityType,_tmpSortedIds,_tmpChildren,_tmpTableId);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor closes here; the statement must outlive this call because
                    // later reruns use it.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {

                // The statement goes back to the pool only when the Callable is garbage collected,
                // since each rerun of the LiveData still needs it.
                _statement.release();

            }
        });
    }

    @Override
    public Assortment getFavoriteDevice(final long unitId) {
        // Same query as observeFavoriteDevice, but run once on the calling thread, with its result
        // returned directly.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM assortment WHERE parentId = ? AND parentType = 'unit' AND entityType = 'favorite_device'", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, unitId);
        this.database.assertNotSuspendingTransaction();
        // Runs outside a transaction, and the cursor is read in place rather than copied.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfParentType = CursorUtil.getColumnIndexOrThrow(_cursor, "parentType");
            final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
            final int _cursorIndexOfSortedIds = CursorUtil.getColumnIndexOrThrow(_cursor, "sortedIds");
            final int _cursorIndexOfChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "children");
            final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "tableId");
            final Assortment _result;
            // With no matching row for this unit the method returns null, so callers must handle a
            // missing 'favorite_device' row.
            if(_cursor.moveToFirst()) {
                final String _tmpParentId;
                _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                final String _tmpParentType;
                _tmpParentType = _cursor.getString(_cursorIndexOfParentType);
                final String _tmpEntityType;
                _tmpEntityType = _cursor.getString(_cursorIndexOfEntityType);
                final List<String> _tmpSortedIds;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfSortedIds);
                _tmpSortedIds = this.converter.toStringList(_tmp);
                final List<Assortment> _tmpChildren;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfChildren);
                _tmpChildren = this.converter.toAssortmentList(_tmp_1);
                final long _tmpTableId;
                _tmpTableId = _cursor.getLong(_cursorIndexOfTableId);
                _result = new Assortment(_tmpParentId,_tmpParentType,_tmpEntityType,_tmpSortedIds,_tmpChildren,_tmpTableId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed first and the statement then released, both in finally so they
            // happen even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<Assortment> observeFavoriteScene(final long unitId) {
        // Differs from observeFavoriteDevice only in matching entityType 'favorite_scene'; the
        // mapping and the statement lifetime are the same.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM assortment WHERE parentId = ? AND parentType = 'unit' AND entityType = 'favorite_scene'", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, unitId);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"assortment"}, false, new Callable<Assortment>() {
            @Override
            public Assortment call() throws Exception {
                final Cursor _cursor = DBUtil.query(AssortmentDaoImpl.this.database, _statement, false, null);
                try {
                    final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
                    final int _cursorIndexOfParentType = CursorUtil.getColumnIndexOrThrow(_cursor, "parentType");
                    final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
                    final int _cursorIndexOfSortedIds = CursorUtil.getColumnIndexOrThrow(_cursor, "sortedIds");
                    final int _cursorIndexOfChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "children");
                    final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "tableId");
                    final Assortment _result;
                    if(_cursor.moveToFirst()) {
                        final String _tmpParentId;
                        _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                        final String _tmpParentType;
                        _tmpParentType = _cursor.getString(_cursorIndexOfParentType);
                        final String _tmpEntityType;
                        _tmpEntityType = _cursor.getString(_cursorIndexOfEntityType);
                        final List<String> _tmpSortedIds;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfSortedIds);
                        _tmpSortedIds = converter.toStringList(_tmp);
                        final List<Assortment> _tmpChildren;
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfChildren);
                        _tmpChildren = converter.toAssortmentList(_tmp_1);
                        final long _tmpTableId;
                        _tmpTableId = _cursor.getLong(_cursorIndexOfTableId);
                        _result = new Assortment(_tmpParentId,_tmpParentType,_tmpEntityType,_tmpSortedIds,_tmpChildren,_tmpTableId);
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

                // Released on finalize for the same reason as in observeFavoriteDevice: every
                // rerun still reuses the statement.
                _statement.release();

            }
        });
    }

    @Override
    public Assortment getFavoriteScene(final long unitId) {
        // Blocking counterpart of observeFavoriteScene; returns the first 'favorite_scene' row for
        // the unit, or null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM assortment WHERE parentId = ? AND parentType = 'unit' AND entityType = 'favorite_scene'", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, unitId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfParentType = CursorUtil.getColumnIndexOrThrow(_cursor, "parentType");
            final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
            final int _cursorIndexOfSortedIds = CursorUtil.getColumnIndexOrThrow(_cursor, "sortedIds");
            final int _cursorIndexOfChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "children");
            final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "tableId");
            final Assortment _result;
            if(_cursor.moveToFirst()) {
                final String _tmpParentId;
                _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                final String _tmpParentType;
                _tmpParentType = _cursor.getString(_cursorIndexOfParentType);
                final String _tmpEntityType;
                _tmpEntityType = _cursor.getString(_cursorIndexOfEntityType);
                final List<String> _tmpSortedIds;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfSortedIds);
                _tmpSortedIds = this.converter.toStringList(_tmp);
                final List<Assortment> _tmpChildren;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfChildren);
                _tmpChildren = this.converter.toAssortmentList(_tmp_1);
                final long _tmpTableId;
                _tmpTableId = _cursor.getLong(_cursorIndexOfTableId);
                _result = new Assortment(_tmpParentId,_tmpParentType,_tmpEntityType,_tmpSortedIds,_tmpChildren,_tmpTableId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Assortment getRoomAssortment(final long unitId) {
        // Looks up the unit's row with entityType 'room'; like the other getters it maps only the
        // first match and returns null when none exists.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM assortment WHERE parentId = ? AND parentType = 'unit' AND entityType = 'room'", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, unitId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfParentType = CursorUtil.getColumnIndexOrThrow(_cursor, "parentType");
            final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
            final int _cursorIndexOfSortedIds = CursorUtil.getColumnIndexOrThrow(_cursor, "sortedIds");
            final int _cursorIndexOfChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "children");
            final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "tableId");
            final Assortment _result;
            if(_cursor.moveToFirst()) {
                final String _tmpParentId;
                _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                final String _tmpParentType;
                _tmpParentType = _cursor.getString(_cursorIndexOfParentType);
                final String _tmpEntityType;
                _tmpEntityType = _cursor.getString(_cursorIndexOfEntityType);
                final List<String> _tmpSortedIds;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfSortedIds);
                _tmpSortedIds = this.converter.toStringList(_tmp);
                final List<Assortment> _tmpChildren;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfChildren);
                _tmpChildren = this.converter.toAssortmentList(_tmp_1);
                final long _tmpTableId;
                _tmpTableId = _cursor.getLong(_cursorIndexOfTableId);
                _result = new Assortment(_tmpParentId,_tmpParentType,_tmpEntityType,_tmpSortedIds,_tmpChildren,_tmpTableId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Assortment getRoutineAssortment(final long unitId) {
        // Same lookup for entityType 'routine'.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM assortment WHERE parentId = ? AND parentType = 'unit' AND entityType = 'routine'", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, unitId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfParentType = CursorUtil.getColumnIndexOrThrow(_cursor, "parentType");
            final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
            final int _cursorIndexOfSortedIds = CursorUtil.getColumnIndexOrThrow(_cursor, "sortedIds");
            final int _cursorIndexOfChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "children");
            final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "tableId");
            final Assortment _result;
            if(_cursor.moveToFirst()) {
                final String _tmpParentId;
                _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                final String _tmpParentType;
                _tmpParentType = _cursor.getString(_cursorIndexOfParentType);
                final String _tmpEntityType;
                _tmpEntityType = _cursor.getString(_cursorIndexOfEntityType);
                final List<String> _tmpSortedIds;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfSortedIds);
                _tmpSortedIds = this.converter.toStringList(_tmp);
                final List<Assortment> _tmpChildren;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfChildren);
                _tmpChildren = this.converter.toAssortmentList(_tmp_1);
                final long _tmpTableId;
                _tmpTableId = _cursor.getLong(_cursorIndexOfTableId);
                _result = new Assortment(_tmpParentId,_tmpParentType,_tmpEntityType,_tmpSortedIds,_tmpChildren,_tmpTableId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Assortment getSceneAssortment(final long unitId) {
        // Same lookup for entityType 'scene', which matches a different row from the one marked
        // 'favorite_scene'.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM assortment WHERE parentId = ? AND parentType = 'unit' AND entityType = 'scene'", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, unitId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
            final int _cursorIndexOfParentType = CursorUtil.getColumnIndexOrThrow(_cursor, "parentType");
            final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
            final int _cursorIndexOfSortedIds = CursorUtil.getColumnIndexOrThrow(_cursor, "sortedIds");
            final int _cursorIndexOfChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "children");
            final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "tableId");
            final Assortment _result;
            if(_cursor.moveToFirst()) {
                final String _tmpParentId;
                _tmpParentId = _cursor.getString(_cursorIndexOfParentId);
                final String _tmpParentType;
                _tmpParentType = _cursor.getString(_cursorIndexOfParentType);
                final String _tmpEntityType;
                _tmpEntityType = _cursor.getString(_cursorIndexOfEntityType);
                final List<String> _tmpSortedIds;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfSortedIds);
                _tmpSortedIds = this.converter.toStringList(_tmp);
                final List<Assortment> _tmpChildren;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfChildren);
                _tmpChildren = this.converter.toAssortmentList(_tmp_1);
                final long _tmpTableId;
                _tmpTableId = _cursor.getLong(_cursorIndexOfTableId);
                _result = new Assortment(_tmpParentId,_tmpParentType,_tmpEntityType,_tmpSortedIds,_tmpChildren,_tmpTableId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int count() {
        // No placeholders, so 0 arguments are reserved; COUNT(*) counts every row whatever its
        // parentType or entityType.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM assortment", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
                // COUNT(*) yields one row whose value sits in column 0, so an empty table gives 0
                // here.
                _result = _cursor.getInt(0);
            } else {
                // Fallback for a cursor with no rows, returning 0 as for an empty table.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
