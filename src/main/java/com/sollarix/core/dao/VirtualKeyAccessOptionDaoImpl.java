/*
 * Stores virtual key access options in a Room database with statements prepared once in the
 * constructor. Each write is wrapped in its own transaction, which rolls back if the write throws.
 * There are no read queries: rows are inserted, updated in place by id, or deleted either by
 * virtual key id or all at once.
 */
package com.sollarix.core.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollarix.core.model.accessoption.VirtualKeyAccessOption;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VirtualKeyAccessOptionDaoImpl extends VirtualKeyAccessOptionDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<VirtualKeyAccessOption> __insertionAdapterOfVirtualKeyAccessOption;

    private final EntityDeletionOrUpdateAdapter<VirtualKeyAccessOption> __updateAdapterOfVirtualKeyAccessOption;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByVirtualKeyId;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public VirtualKeyAccessOptionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVirtualKeyAccessOption = new EntityInsertionAdapter<VirtualKeyAccessOption>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL, so an object that has not been saved
                // gets a key the database chooses. A nonzero id such as 42 is inserted as given
                // and is skipped by OR IGNORE if 42 already exists.
                return "INSERT OR IGNORE INTO `VirtualKeyAccessOption` (`id`,`accessOptionId`,`virtualKeyId`,`name`,`description`,`buildingId`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VirtualKeyAccessOption value) {
                // Positions 1 to 6 match the column list above; the id is bound unchanged, and the
                // SQL does the step from 0 to NULL.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getAccessOptionId());
                stmt.bindLong(3, value.getVirtualKeyId());
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDescription());
                }
                stmt.bindLong(6, value.getBuildingId());
            }
        };
        this.__updateAdapterOfVirtualKeyAccessOption = new EntityDeletionOrUpdateAdapter<VirtualKeyAccessOption>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `VirtualKeyAccessOption` SET `id` = ?,`accessOptionId` = ?,`virtualKeyId` = ?,`name` = ?,`description` = ?,`buildingId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VirtualKeyAccessOption value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getAccessOptionId());
                stmt.bindLong(3, value.getVirtualKeyId());
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getDescription());
                }
                stmt.bindLong(6, value.getBuildingId());
                // Position 7 feeds the WHERE clause the same id as position 1, so the row is found
                // by its current id and the key never changes.
                stmt.bindLong(7, value.getId());
            }
        };
        this.__preparedStmtOfDeleteByVirtualKeyId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Backquoted lowercase name; SQLite ignores case in table names, so this targets
                // the same table the insert writes to.
                return "DELETE FROM `virtualkeyaccessoption` WHERE virtualKeyId = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `virtualkeyaccessoption`";
            }
        };
    }

    @Override
    public long insert(VirtualKeyAccessOption passed) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the new row id, or -1 when OR IGNORE skipped the row.
            long _result = this.__insertionAdapterOfVirtualKeyAccessOption.insertAndReturnId(passed);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(List<? extends VirtualKeyAccessOption> array) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            List<Long> _result = this.__insertionAdapterOfVirtualKeyAccessOption.insertAndReturnIdsList(array);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // Acquired outside the transaction and released in finally after it ends, so the shared
        // statement is handed back even if the delete throws.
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
    public void deleteByVirtualKeyId(long virtualKeyId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByVirtualKeyId.acquire();
        // A virtual key id with no matching rows deletes nothing and raises no error.
        _stmt.bindLong(1, virtualKeyId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByVirtualKeyId.release(_stmt);
        }
    }

    @Override
    public void update(VirtualKeyAccessOption passed) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // A conflict under UPDATE OR ABORT throws, which skips setTransactionSuccessful, so
            // endTransaction rolls back.
            this.__updateAdapterOfVirtualKeyAccessOption.handle(passed);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void upsertAll(List<? extends VirtualKeyAccessOption> arr) {
        // Gives the inherited upsertAll a single transaction so its writes commit together; this
        // method skips the suspending-transaction check the other writes make.
        this.__db.beginTransaction();
        try {
            super.upsertAll(arr);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateAll(List<? extends VirtualKeyAccessOption> arr) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // All items are updated within one transaction, so the first failure undoes the
            // earlier updates.
            this.__updateAdapterOfVirtualKeyAccessOption.handleMultiple(arr);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
