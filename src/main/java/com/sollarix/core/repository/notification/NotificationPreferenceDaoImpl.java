/*
 * Implements NotificationPreferenceDao over a Room database, mapping NotificationPreference
 * objects to five table columns. The constructor prepares an insert adapter, an update adapter and
 * a shared delete-all statement that later calls reuse, and each write runs in its own transaction
 * that commits only when the step finishes without throwing. The notify type passes through a
 * Converters instance in both directions, and the email and push flags are stored as 1 or 0.
 * Lookup by id is a blocking single query that yields the first matching row or null.
 */
package com.sollarix.core.repository.notification;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.SharedSQLiteStatement;

import com.sollarix.core.model.notification.NotificationPreference;
import com.sollarix.core.model.notification.NotificationPreferenceType;
import com.sollarix.core.util.Converters;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationPreferenceDaoImpl extends NotificationPreferenceDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<NotificationPreference> __insertionAdapterOfNotificationPreference;

    private final EntityDeletionOrUpdateAdapter<NotificationPreference> __updateAdapterOfNotificationPreference;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final Converters converter = new Converters();

    public NotificationPreferenceDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNotificationPreference = new EntityInsertionAdapter<NotificationPreference>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE leaves an existing row with the same key untouched, and
                // insertAndReturnId then reports -1 for it.
                return "INSERT OR IGNORE INTO `NotificationPreference` (`id`,`residentId`,`notifyType`,`email`,`push`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NotificationPreference value) {
                stmt.bindLong(1,value.getId());
                stmt.bindLong(2,value.getResidentId());
                // The converted string, not the enum itself, decides whether column 3 is NULL or
                // text.
                final String _tmp = converter.preferenceTypeToString(value.getNotifyType());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3,_tmp);
                }
                // Booleans become 1 or 0; getPreferenceById turns any nonzero value back into
                // true.
                stmt.bindLong(4,value.getEmail() ? 1L : 0L);
                stmt.bindLong(5,value.getPush() ? 1L : 0L);
            }
        };
        this.__updateAdapterOfNotificationPreference = new EntityDeletionOrUpdateAdapter<NotificationPreference>(__db) {
            @Override
            public String createQuery() {
                // Both the SET id and the WHERE key come from getId, so an update rewrites the row
                // in place and changes zero rows when the id is not stored.
                return "UPDATE OR ABORT `NotificationPreference` SET `id` = ?,`residentId` = ?,`notifyType` = ?,`email` = ?,`push` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NotificationPreference value) {
                stmt.bindLong(1,value.getId());
                stmt.bindLong(2,value.getResidentId());
                final String _tmp = converter.preferenceTypeToString(value.getNotifyType());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3,_tmp);
                }
                stmt.bindLong(4,value.getEmail() ? 1L : 0L);
                stmt.bindLong(5,value.getPush() ? 1L : 0L);
                // WHERE clause key
                stmt.bindLong(6,value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite table names ignore case, so this clears the NotificationPreference table.
                final String _query = "DELETE FROM `notificationpreference`";
                return _query;
            }
        };
    }

    @Override
    public long insert(NotificationPreference one) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the new row id, or -1 when the row was ignored as a duplicate.
            long _result = __insertionAdapterOfNotificationPreference.insertAndReturnId(one);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public NotificationPreference getPreferenceById(long id) {
        final String _sql = "SELECT * FROM `notificationpreference` WHERE id = ?";
        // Borrowed from Room's statement pool with room for one argument and handed back in the
        // finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex,id);
        __db.assertNotSuspendingTransaction();
        // Runs on the calling thread and blocks until the cursor is ready.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfResidentId = CursorUtil.getColumnIndexOrThrow(_cursor, "residentId");
            final int _cursorIndexOfNotifyType = CursorUtil.getColumnIndexOrThrow(_cursor, "notifyType");
            final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
            final int _cursorIndexOfPush = CursorUtil.getColumnIndexOrThrow(_cursor, "push");
            final NotificationPreference _result;
            // Only the first row is read, and an empty result returns null, so callers must handle
            // a missing preference.
            if(_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpResidentId;
                _tmpResidentId = _cursor.getLong(_cursorIndexOfResidentId);
                final NotificationPreferenceType _tmpNotifyType;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfNotifyType);
                // The stored notify type goes back through the same converter that wrote it.
                _tmpNotifyType = converter.stringToPreferenceType(_tmp);
                final boolean _tmpEmail;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfEmail);
                _tmpEmail = _tmp_1 != 0;
                final boolean _tmpPush;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfPush);
                _tmpPush = _tmp_2 != 0;
                _result = new NotificationPreference(_tmpId,_tmpResidentId,_tmpNotifyType,_tmpEmail,_tmpPush);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement run even when mapping throws, so the
            // pooled statement is always returned.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Long> insertAll(List<? extends NotificationPreference> objList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One transaction covers the list; ids return in input order with -1 for ignored rows,
            // and a failure leaves none written.
            List<Long> _result = __insertionAdapterOfNotificationPreference.insertAndReturnIdsList(objList);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Taken before the transaction and released in finally so the shared statement is handed
        // back even on failure.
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
    public void upsert(NotificationPreference one) {
        __db.beginTransaction();
        try {
            // Wraps the inherited upsert in a transaction so its steps commit or roll back
            // together.
            NotificationPreferenceDaoImpl.super.upsert(one);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void upsertAll(List<? extends NotificationPreference> objList) {
        __db.beginTransaction();
        try {
            // Same wrapping for the list form, so every item's writes commit or roll back as one.
            NotificationPreferenceDaoImpl.super.upsertAll(objList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(NotificationPreference one) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The affected-row count is discarded, so an unknown id is a silent no-op while a
            // constraint violation throws and rolls back.
            __updateAdapterOfNotificationPreference.handle(one);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAll(List<? extends NotificationPreference> objList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All objects update in one transaction; an abort on any of them undoes the earlier
            // ones too.
            __updateAdapterOfNotificationPreference.handleMultiple(objList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
