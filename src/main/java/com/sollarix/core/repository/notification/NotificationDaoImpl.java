/*
 * Implements NotificationDao against a Room database, mapping Notification objects to and from six
 * table columns. The constructor builds an insert adapter, an update adapter and a shared
 * delete-all statement once, and each write method reuses them inside its own transaction so a
 * failure rolls the whole call back. Category values pass through a Converters instance in both
 * directions, while the read flag is stored as 1 or 0. Reads are exposed as LiveData that Room
 * re-runs whenever the notification table changes, and the id-list methods build their SQL per
 * call with one placeholder per id.
 */
package com.sollarix.core.repository.notification;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.SharedSQLiteStatement;

import com.sollarix.core.model.notification.Notification;
import com.sollarix.core.model.notification.NotificationCategory;
import com.sollarix.core.util.Converters;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDaoImpl extends NotificationDao {
    // Shared by every method as the source of transactions, compiled statements and the
    // invalidation tracker.
    private final RoomDatabase __db;

    // Uses INSERT OR IGNORE, so a row whose key already exists is left untouched and its returned
    // row id is -1.
    private final EntityInsertionAdapter<Notification> __insertionAdapterOfNotification;

    // UPDATE OR ABORT makes a constraint violation throw, which skips setTransactionSuccessful and
    // rolls back the calling method's transaction.
    private final EntityDeletionOrUpdateAdapter<Notification> __updateAdapterOfNotification;

    // Compiled once and lent out per call through acquire and release, so repeated deleteAll calls
    // reuse one statement.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final Converters converter = new Converters();

    public NotificationDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNotification = new EntityInsertionAdapter<Notification>(__db) {
            @Override
            public String createQuery() {
                // The column order fixes the bind indices below: 1 id, 2 read, 3 title, 4 body, 5
                // sentAt, 6 category.
                return "INSERT OR IGNORE INTO `Notification` (`id`,`read`,`title`,`body`,`sentAt`,`category`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Notification value) {
                stmt.bindLong(1,value.getId());
                // SQLite has no boolean type, so read is stored as 1 for true and 0 for false.
                stmt.bindLong(2,value.getRead() ? 1L : 0L);
                // Nullable strings need an explicit bindNull; the same pattern repeats for body,
                // sentAt and the converted category.
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3,value.getTitle());
                }
                if (value.getBody() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4,value.getBody());
                }
                if (value.getSentAt() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5,value.getSentAt());
                }
                // The converter's string result, not the enum, decides whether column 6 gets NULL
                // or text.
                final String _tmp = converter.categoryToString(value.getCategory());
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6,_tmp);
                }
            }
        };
        this.__updateAdapterOfNotification = new EntityDeletionOrUpdateAdapter<Notification>(__db) {
            @Override
            public String createQuery() {
                // SET id takes the same value the WHERE clause matches on, so an update rewrites a
                // row in place, and a missing id simply changes zero rows.
                return "UPDATE OR ABORT `Notification` SET `id` = ?,`read` = ?,`title` = ?,`body` = ?,`sentAt` = ?,`category` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Notification value) {
                stmt.bindLong(1,value.getId());
                stmt.bindLong(2,value.getRead() ? 1L : 0L);
                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3,value.getTitle());
                }
                if (value.getBody() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4,value.getBody());
                }
                if (value.getSentAt() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5,value.getSentAt());
                }
                final String _tmp = converter.categoryToString(value.getCategory());
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6,_tmp);
                }
                // WHERE clause key
                stmt.bindLong(7,value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite table names are case-insensitive, so the lower-case name still clears the
                // Notification table.
                final String _query = "DELETE FROM `notification`";
                return _query;
            }
        };
    }

    @Override
    public long insert(Notification one) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the new row id, or -1 when OR IGNORE skipped the row.
            long _result = __insertionAdapterOfNotification.insertAndReturnId(one);
            // Marking success before endTransaction commits; if the insert throws, this line is
            // skipped and endTransaction rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(List<? extends Notification> objList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One transaction covers the whole list, so a failure part-way leaves none of the rows
            // written; ids come back in input order, with -1 for ignored duplicates.
            List<Long> _result = __insertionAdapterOfNotification.insertAndReturnIdsList(objList);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally so the shared statement is
        // handed back even when the delete throws.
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

    @Override
    public LiveData<List<Notification>> getAllNotifications() {
        // Every column is selected and then located by name below, so the cursor's column order
        // does not matter.
        final String _sql = "SELECT * FROM `notification`";
        // Kept for the life of the LiveData rather than released after one query, because the
        // callable runs again on each table change.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watching the notification table makes Room re-run the callable and deliver a fresh list
        // after writes to it; false means the query is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"notification"},false,new Callable<List<Notification>>() {
            @Override
            public List<Notification> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // getColumnIndexOrThrow throws when a column is absent, so a schema lacking
                    // any of these six columns fails instead of producing partial objects.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
                    final int _cursorIndexOfSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sentAt");
                    final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                    // getCount only sizes the list; an empty table yields an empty list, not null.
                    final List<Notification> _result = new ArrayList<Notification>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Notification _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final boolean _tmpRead;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfRead);
                        // Any nonzero stored value reads back as true, matching the 1/0 written by
                        // the adapters.
                        _tmpRead = _tmp != 0;
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpBody;
                        _tmpBody = _cursor.getString(_cursorIndexOfBody);
                        final String _tmpSentAt;
                        _tmpSentAt = _cursor.getString(_cursorIndexOfSentAt);
                        final NotificationCategory _tmpCategory;
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfCategory);
                        // Category text goes back through the same converter that wrote it, so
                        // both directions must agree on the string form.
                        _tmpCategory = converter.stringToCategory(_tmp_1);
                        _item = new Notification(_tmpId,_tmpRead,_tmpTitle,_tmpBody,_tmpSentAt,_tmpCategory);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the query once the observed callable is collected
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public void update(Notification one) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The affected-row count from handle is discarded, so updating an id that is not
            // stored changes nothing and raises no error.
            __updateAdapterOfNotification.handle(one);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void upsertAll(List<? extends Notification> objList) {
        // Wraps the inherited upsertAll in one transaction so all of its writes for the list
        // commit or roll back together.
        __db.beginTransaction();
        try {
            NotificationDaoImpl.super.upsertAll(objList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAll(List<? extends Notification> objList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each object is matched by its own id; an abort on any one also rolls back the
            // earlier updates in the list.
            __updateAdapterOfNotification.handleMultiple(objList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByIds(List<Long> ids) {
        __db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The IN list length varies per call, so the SQL is assembled and compiled fresh each time
        // instead of using a shared statement.
        _stringBuilder.append("DELETE FROM `notification` WHERE id IN (");
        final int _inputSize = ids.size();
        // One placeholder per id
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // For ids [4, 9, 12] the finished text is DELETE FROM `notification` WHERE id IN (?,?,?).
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // Bind indices start at 1 and follow list order: in that example 4 goes to index 1, 9 to 2
        // and 12 to 3.
        int _argIndex = 1;
        for (Long _item : ids) {
            // A null entry binds NULL, and id IN (NULL) matches no row, so null ids are skipped
            // rather than failing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex,_item);
            }
            _argIndex++;
        }
        // Compiling and binding happen before the transaction opens; only the execution runs
        // inside it.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void markAsRead(List<Long> ids) {
        __db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Writes 1, the same encoding the adapters use for true; rows already read are rewritten
        // with the same value.
        _stringBuilder.append("UPDATE `notification` SET read = 1 WHERE id IN (");
        final int _inputSize = ids.size();
        // One placeholder per id
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Bound as in deleteByIds: one index per id in list order, with null entries matching
        // nothing.
        for (Long _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex,_item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
