/*
 * Maps Device rows to and from SQLite through Room adapters and statements, all built once in the
 * constructor and reused by every call. Inserts skip ids that already exist, updates match on id,
 * and a bulk delete empties the device table. Both lookups read the device row for an id and
 * collect its id into a LongSparseArray of empty lists. They hand that map to the private Feature
 * fetcher, which fills those same lists in place, and then build a DeviceWithFeatures from the
 * first row. observeDeviceWithFeatures wraps that read in a Callable that Room's invalidation
 * tracker runs again after writes to the Feature or device table.
 */
package com.sollarix.core.repository.device;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.sollarix.core.model.device.Device;
import com.sollarix.core.model.device.DeviceCategory;
import com.sollarix.core.model.device.DeviceWithFeatures;
import com.sollarix.core.model.feature.Feature;
import com.sollarix.core.util.Converters;

import androidx.collection.LongSparseArray;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implementation of DeviceDao over Device and its Feature rows. Every database method has the same
 * shape: __db.beginTransaction(), then the work, then __db.setTransactionSuccessful() only after the work returns normally, then
 * __db.endTransaction() in finally so it runs on every path. Keep that order when adding methods.
 */
@SuppressWarnings("unchecked")
public final class DeviceDaoImpl extends DeviceDao {
    /**
     * Every statement, cursor and transaction in this class runs against this database. It is set
     * once by the constructor.
     */
    private final RoomDatabase __db;

    /**
     * Used by update and updateAll: handle() runs it for one entity and handleMultiple for a list,
     * each time rebinding all ten placeholders.
     */
    private final EntityDeletionOrUpdateAdapter<Device> __updateAdapterOfDevice;

    /**
     * Turns DeviceCategory and the trigger-tag list into their stored strings and back. The same
     * instance serves both binding and reading, so the two directions must stay inverse.
     */
    private final Converters __converters = new Converters();

    /**
     * Both adapters and the delete statement are final fields, two of them declared further down,
     * so all three must be assigned here before any method can use them.
     */
    public DeviceDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDevice = new EntityInsertionAdapter<Device>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE means a device whose id already has a row is left as it is, instead of
                // being replaced or failing the insert.
                return "INSERT OR IGNORE INTO `Device` (`id`,`room`,`name`,`active`,`icon`,`category`,`movable`,`triggerTags`,`thirdPartyUrl`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Device entity) {
                // Placeholder numbers start at 1 and follow the column order in the INSERT above.
                // Reordering the columns means renumbering every bind below.
                stmt.bindLong(1, entity.getId());
                // getRoom returns a boxed Long, so the null check must come first. Passing null to
                // bindLong would throw while unboxing.
                if (entity.getRoom() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, entity.getRoom());
                }
                if (entity.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getName());
                }
                final int _tmp;
                // Booleans are stored as 1 or 0. The readers treat any non-zero integer as true.
                _tmp = entity.getActive() ? 1 : 0;
                stmt.bindLong(4, _tmp);
                if (entity.getIcon() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.getIcon());
                }
                final String _tmp_1;
                // The converter's string form of the category is what the column holds. A null
                // from the converter becomes SQL NULL.
                _tmp_1 = __converters.fromDeviceCategory(entity.getCategory());
                if (_tmp_1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_1);
                }
                final int _tmp_2;
                _tmp_2 = entity.getMovable() ? 1 : 0;
                stmt.bindLong(7, _tmp_2);
                final String _tmp_3;
                // The whole trigger-tag list is packed into one string column by the converter and
                // unpacked by toStringList when read.
                _tmp_3 = __converters.fromStringList(entity.getTriggerTags());
                if (_tmp_3 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_3);
                }
                if (entity.getThirdPartyUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.getThirdPartyUrl());
                }
            }
        };
        this.__updateAdapterOfDevice = new EntityDeletionOrUpdateAdapter<Device>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure throw out of handle(), so the calling method
                // never reaches setTransactionSuccessful and the write rolls back.
                return "UPDATE OR ABORT `Device` SET `id` = ?,`room` = ?,`name` = ?,`active` = ?,`icon` = ?,`category` = ?,`movable` = ?,`triggerTags` = ?,`thirdPartyUrl` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Device entity) {
                // Positions 1 to 9 repeat the insert binder exactly. A column change has to be
                // made in both binders and in the SELECT readers.
                stmt.bindLong(1, entity.getId());
                if (entity.getRoom() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, entity.getRoom());
                }
                if (entity.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.getName());
                }
                final int _tmp;
                _tmp = entity.getActive() ? 1 : 0;
                stmt.bindLong(4, _tmp);
                if (entity.getIcon() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, entity.getIcon());
                }
                final String _tmp_1;
                _tmp_1 = __converters.fromDeviceCategory(entity.getCategory());
                if (_tmp_1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp_1);
                }
                final int _tmp_2;
                _tmp_2 = entity.getMovable() ? 1 : 0;
                stmt.bindLong(7, _tmp_2);
                final String _tmp_3;
                _tmp_3 = __converters.fromStringList(entity.getTriggerTags());
                if (_tmp_3 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_3);
                }
                if (entity.getThirdPartyUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.getThirdPartyUrl());
                }
                // Parameter 10 fills WHERE `id` = ? with the same id bound as parameter 1. An
                // update therefore rewrites a row in place and never moves it to a new id.
                stmt.bindLong(10, entity.getId());
            }
        };
        // Holds the delete-all SQL so acquire and release can reuse one compiled statement across
        // calls.
        this.__preparedStmtOfDeleteAllDevices = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every device row is removed. SQLite table names
                // ignore case, so device here is the same table as `Device`.
                final String _query = "DELETE FROM device";
                return _query;
            }
        };
    }

    /**
     * Fills each list already in _map with the Feature rows whose device column equals that list's
     * key, and returns nothing. Callers read the results from the map they passed in. A key with
     * no matching Feature rows keeps its empty list.
     */
    private void __fetchRelationshipFeatureAsComSollarixCoreModelFeatureFeature(
            final LongSparseArray<ArrayList<Feature>> _map) {
        // With no keys there is nothing to look up, so no query is built or run.
        if (_map.isEmpty()) {
            return;
        }
        // Large key sets are split into chunks of 999 keys, each fetched separately
        if (_map.size() > 999) {
            // The inner map reuses the caller's list objects as values, so filling a batch fills
            // the caller's map directly.
            LongSparseArray<ArrayList<Feature>> _tmpInnerMap =
                    new LongSparseArray<ArrayList<Feature>>(999);
            int __tmpIndex = 0;
            int __mapIndex = 0;
            final int __limit = _map.size();
            // Example: with 2,500 keys the loop recurses with batches of 999 and 999, and the call
            // after the loop sends the remaining 502. Each batch is small enough to take the
            // single-query path below.
            while(__mapIndex < __limit) {
                _tmpInnerMap.put(_map.keyAt(__mapIndex), _map.valueAt(__mapIndex));
                __mapIndex++;
                __tmpIndex++;
                if (__tmpIndex == 999) {
                    __fetchRelationshipFeatureAsComSollarixCoreModelFeatureFeature(_tmpInnerMap);
                    _tmpInnerMap =
                            new LongSparseArray<ArrayList<Feature>>(999);
                    __tmpIndex = 0;
                }
            }
            // Sends the remainder. It is skipped when the key count is an exact multiple of 999:
            // 1,998 keys give two full batches and no third call.
            if (__tmpIndex > 0) {
                __fetchRelationshipFeatureAsComSollarixCoreModelFeatureFeature(_tmpInnerMap);
            }
            // Returning here keeps the full map from also being sent as one oversized query.
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `id`,`physical`,`device`,`value`,`values`,`featureTypeName`,`eventTypeName`,`featureTypeSettable`,`isLight` FROM `Feature` WHERE `device` IN (");
        final int _inputSize = _map.size();
        // Appends one comma-separated ? per key; for example, 3 keys give IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The query has no parameters besides the keys, so the argument count equals the key
        // count.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < _map.size(); i++) {
            long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Both callers invoke this while their own transaction is open, so the Feature rows come
        // from the same database state as the device row being read.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // Without the device column no row can be matched to a list. The method then returns
            // with all lists still empty, and the finally block still closes the cursor.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "device");
            if (_itemKeyIndex == -1) {
                return;
            }
            // getColumnIndex gives -1 for an absent column. Each read below then falls back to 0,
            // null or false instead of throwing.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfPhysical = CursorUtil.getColumnIndex(_cursor, "physical");
            final int _cursorIndexOfDevice = CursorUtil.getColumnIndex(_cursor, "device");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "value");
            final int _cursorIndexOfValues = CursorUtil.getColumnIndex(_cursor, "values");
            final int _cursorIndexOfFeatureTypeName = CursorUtil.getColumnIndex(_cursor, "featureTypeName");
            final int _cursorIndexOfEventTypeName = CursorUtil.getColumnIndex(_cursor, "eventTypeName");
            final int _cursorIndexOfFeatureTypeSettable = CursorUtil.getColumnIndex(_cursor, "featureTypeSettable");
            final int _cursorIndexOfIsLight = CursorUtil.getColumnIndex(_cursor, "isLight");
            while (_cursor.moveToNext()) {
                final ArrayList<Feature> _tmpRelation;
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_itemKeyIndex);
                // A Feature is added only when its device id has a list in this map; other rows
                // are passed over.
                _tmpRelation = _map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final Feature _item_1;
                    final long _tmpId;
                    if (_cursorIndexOfId == -1) {
                        _tmpId = 0;
                    } else {
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                    }
                    final Long _tmpPhysical;
                    // Nullable numeric columns become null when the column is missing or holds SQL
                    // NULL. This is why Long and Float are used instead of primitives.
                    if (_cursorIndexOfPhysical == -1 || _cursor.isNull(_cursorIndexOfPhysical)) {
                        _tmpPhysical = null;
                    } else {
                        _tmpPhysical = _cursor.getLong(_cursorIndexOfPhysical);
                    }
                    final Long _tmpDevice;
                    if (_cursorIndexOfDevice == -1 || _cursor.isNull(_cursorIndexOfDevice)) {
                        _tmpDevice = null;
                    } else {
                        _tmpDevice = _cursor.getLong(_cursorIndexOfDevice);
                    }
                    final Float _tmpValue;
                    if (_cursorIndexOfValue == -1 || _cursor.isNull(_cursorIndexOfValue)) {
                        _tmpValue = null;
                    } else {
                        _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
                    }
                    final String _tmpValues;
                    if (_cursorIndexOfValues == -1) {
                        _tmpValues = null;
                    } else {
                        _tmpValues = _cursor.getString(_cursorIndexOfValues);
                    }
                    final String _tmpFeatureTypeName;
                    if (_cursorIndexOfFeatureTypeName == -1) {
                        _tmpFeatureTypeName = null;
                    } else {
                        _tmpFeatureTypeName = _cursor.getString(_cursorIndexOfFeatureTypeName);
                    }
                    final String _tmpEventTypeName;
                    if (_cursorIndexOfEventTypeName == -1) {
                        _tmpEventTypeName = null;
                    } else {
                        _tmpEventTypeName = _cursor.getString(_cursorIndexOfEventTypeName);
                    }
                    final Boolean _tmpFeatureTypeSettable;
                    // featureTypeSettable is a three-state Boolean. A missing column or NULL gives
                    // null, 0 gives false, and any other integer gives true, so 2 reads as true.
                    final Integer _tmp;
                    if (_cursorIndexOfFeatureTypeSettable == -1) {
                        _tmp = null;
                    } else {
                        if (_cursor.isNull(_cursorIndexOfFeatureTypeSettable)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfFeatureTypeSettable);
                        }
                    }
                    if (_tmp == null) {
                        _tmpFeatureTypeSettable = null;
                    } else {
                        _tmpFeatureTypeSettable = _tmp != 0;
                    }
                    final boolean _tmpIsLight;
                    final int _tmp_1;
                    // isLight is a primitive boolean, so a missing column reads as false rather
                    // than null.
                    if (_cursorIndexOfIsLight == -1) {
                        _tmp_1 = 0;
                    } else {
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsLight);
                    }
                    _tmpIsLight = _tmp_1 != 0;
                    _item_1 = new Feature(_tmpId,_tmpPhysical,_tmpDevice,_tmpValue,_tmpValues,_tmpFeatureTypeName,_tmpEventTypeName,_tmpFeatureTypeSettable,_tmpIsLight);
                    // Adding to _tmpRelation changes the list held in the caller's map, which is
                    // how the results reach the lookup methods.
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            // The finally block closes the cursor on every exit, including the early return when
            // the device column is missing.
            _cursor.close();
        }
    }

    /**
     * Assigned in the constructor and shared by insert and insertAll.
     */
    private final EntityInsertionAdapter<Device> __insertionAdapterOfDevice;

    @Override
    public long insert(final Device device) {
        // Stops this blocking write from running while a suspending Room transaction is in
        // progress.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The returned value is the row id reported by the insert statement for this device.
            long _result = __insertionAdapterOfDevice.insertAndReturnId(device);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The returned LiveData runs the Callable below when it becomes active. It runs it again after
     * any change to the Feature or device table. The body matches findDeviceWithFeatures apart
     * from statement release.
     */
    @Override
    public LiveData<DeviceWithFeatures> observeDeviceWithFeatures(long id) {
        final String _sql = "SELECT * FROM device WHERE id = ?";
        // The statement is bound once and reused for every recomputation, so it is released only
        // in finalize below, not after each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Both tables are watched because a change to either can change the result. The true
        // argument asks Room to run the Callable inside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"Feature","device"}, true, new Callable<DeviceWithFeatures>() {
            @Override
            public DeviceWithFeatures call() throws Exception {
                // Holding a transaction keeps the device row and its Feature rows consistent with
                // each other during one recomputation.
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
                    try {
                        // Unlike the Feature fetcher, these use getColumnIndexOrThrow, so a device
                        // column missing from the result fails the read with an exception.
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfRoom = CursorUtil.getColumnIndexOrThrow(_cursor, "room");
                        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
                        final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                        final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                        final int _cursorIndexOfMovable = CursorUtil.getColumnIndexOrThrow(_cursor, "movable");
                        final int _cursorIndexOfTriggerTags = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerTags");
                        final int _cursorIndexOfThirdPartyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thirdPartyUrl");
                        // Keyed by device id. Since the query filters on one id, this map ends up
                        // with zero keys or one key, each starting with an empty list.
                        final LongSparseArray<ArrayList<Feature>> _collectionFeature = new LongSparseArray<ArrayList<Feature>>();
                        while (_cursor.moveToNext()) {
                            final long _tmpKey;
                            _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<Feature> _tmpFeatureCollection = _collectionFeature.get(_tmpKey);
                            if (_tmpFeatureCollection == null) {
                                _tmpFeatureCollection = new ArrayList<Feature>();
                                _collectionFeature.put(_tmpKey, _tmpFeatureCollection);
                            }
                        }
                        _cursor.moveToPosition(-1);
                        // If device 7 has Features 70 and 71, the map {7: []} becomes {7: [70,
                        // 71]} and the result below carries that list.
                        __fetchRelationshipFeatureAsComSollarixCoreModelFeatureFeature(_collectionFeature);
                        final DeviceWithFeatures _result;
                        // No row for the id makes the result null rather than an empty wrapper, so
                        // observers receive null.
                        if(_cursor.moveToFirst()) {
                            final Device _tmpDevice;
                            // Only when all nine columns are NULL is the wrapped Device null. Any
                            // single non-null column produces a full Device.
                            if ((_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRoom) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfActive) && _cursor.isNull(_cursorIndexOfIcon) && _cursor.isNull(_cursorIndexOfCategory) && _cursor.isNull(_cursorIndexOfMovable) && _cursor.isNull(_cursorIndexOfTriggerTags) && _cursor.isNull(_cursorIndexOfThirdPartyUrl))) {
                                _tmpDevice = null;
                            } else {
                                final long _tmpId;
                                _tmpId = _cursor.getLong(_cursorIndexOfId);
                                final Long _tmpRoom;
                                if (_cursor.isNull(_cursorIndexOfRoom)) {
                                    _tmpRoom = null;
                                } else {
                                    _tmpRoom = _cursor.getLong(_cursorIndexOfRoom);
                                }
                                final String _tmpName;
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                                final boolean _tmpActive;
                                final int _tmp;
                                _tmp = _cursor.getInt(_cursorIndexOfActive);
                                _tmpActive = _tmp != 0;
                                final String _tmpIcon;
                                _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                                final DeviceCategory _tmpCategory;
                                final String _tmp_1;
                                _tmp_1 = _cursor.getString(_cursorIndexOfCategory);
                                // The stored category string goes back through the converter, the
                                // inverse of the fromDeviceCategory call in the binders.
                                _tmpCategory = __converters.toDeviceCategory(_tmp_1);
                                final boolean _tmpMovable;
                                final int _tmp_2;
                                _tmp_2 = _cursor.getInt(_cursorIndexOfMovable);
                                _tmpMovable = _tmp_2 != 0;
                                final List<String> _tmpTriggerTags;
                                final String _tmp_3;
                                _tmp_3 = _cursor.getString(_cursorIndexOfTriggerTags);
                                _tmpTriggerTags = __converters.toStringList(_tmp_3);
                                final String _tmpThirdPartyUrl;
                                _tmpThirdPartyUrl = _cursor.getString(_cursorIndexOfThirdPartyUrl);
                                _tmpDevice = new Device(_tmpId,_tmpRoom,_tmpName,_tmpActive,_tmpIcon,_tmpCategory,_tmpMovable,_tmpTriggerTags,_tmpThirdPartyUrl);
                            }
                            // Features are looked up by the row's id. The empty-list fallback
                            // applies only when that id was never put in the map.
                            ArrayList<Feature> _tmpFeatureCollection_1 = _collectionFeature.get(_cursor.getLong(_cursorIndexOfId));
                            if (_tmpFeatureCollection_1 == null) {
                                _tmpFeatureCollection_1 = new ArrayList<Feature>();
                            }
                            _result = new DeviceWithFeatures(_tmpDevice);
                            _result.features = _tmpFeatureCollection_1;
                        } else {
                            _result = null;
                        }
                        // This is reached only after the result has been built without an
                        // exception.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    __db.endTransaction();
                }
            }

            // Releases the shared statement only when the Callable is garbage-collected, since the
            // LiveData may rerun it until then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<Long> insertAll(final List<? extends Device> devices) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfDevice.insertAndReturnIdsList(devices);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Assigned in the constructor. deleteAllDevices borrows it through acquire and returns it
     * through release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllDevices;

    @Override
    public void deleteAllDevices() {
        __db.assertNotSuspendingTransaction();
        // The statement is taken before __db.beginTransaction() and handed back through
        // __preparedStmtOfDeleteAllDevices.release(_stmt) in finally, after __db.endTransaction(). This happens
        // whether or not the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDevices.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllDevices.release(_stmt);
        }
    }

    @Override
    public DeviceWithFeatures findDeviceWithFeatures(long id) {
        final String _sql = "SELECT * FROM device WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // The check runs on the caller's thread before any transaction opens, as in the write
        // methods.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfRoom = CursorUtil.getColumnIndexOrThrow(_cursor, "room");
                final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
                final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
                final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
                final int _cursorIndexOfMovable = CursorUtil.getColumnIndexOrThrow(_cursor, "movable");
                final int _cursorIndexOfTriggerTags = CursorUtil.getColumnIndexOrThrow(_cursor, "triggerTags");
                final int _cursorIndexOfThirdPartyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thirdPartyUrl");
                final LongSparseArray<ArrayList<Feature>> _collectionFeature = new LongSparseArray<ArrayList<Feature>>();
                while (_cursor.moveToNext()) {
                    final long _tmpKey;
                    _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    ArrayList<Feature> _tmpFeatureCollection = _collectionFeature.get(_tmpKey);
                    if (_tmpFeatureCollection == null) {
                        _tmpFeatureCollection = new ArrayList<Feature>();
                        _collectionFeature.put(_tmpKey, _tmpFeatureCollection);
                    }
                }
                _cursor.moveToPosition(-1);
                // The fetch runs while the device cursor is still open inside this transaction, so
                // the device and its features come from one state.
                __fetchRelationshipFeatureAsComSollarixCoreModelFeatureFeature(_collectionFeature);
                final DeviceWithFeatures _result;
                if(_cursor.moveToFirst()) {
                    final Device _tmpDevice;
                    if ((_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfRoom) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfActive) && _cursor.isNull(_cursorIndexOfIcon) && _cursor.isNull(_cursorIndexOfCategory) && _cursor.isNull(_cursorIndexOfMovable) && _cursor.isNull(_cursorIndexOfTriggerTags) && _cursor.isNull(_cursorIndexOfThirdPartyUrl))) {
                        _tmpDevice = null;
                    } else {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final Long _tmpRoom;
                        if (_cursor.isNull(_cursorIndexOfRoom)) {
                            _tmpRoom = null;
                        } else {
                            _tmpRoom = _cursor.getLong(_cursorIndexOfRoom);
                        }
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final boolean _tmpActive;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfActive);
                        _tmpActive = _tmp != 0;
                        final String _tmpIcon;
                        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        final DeviceCategory _tmpCategory;
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfCategory);
                        _tmpCategory = __converters.toDeviceCategory(_tmp_1);
                        final boolean _tmpMovable;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfMovable);
                        _tmpMovable = _tmp_2 != 0;
                        final List<String> _tmpTriggerTags;
                        final String _tmp_3;
                        _tmp_3 = _cursor.getString(_cursorIndexOfTriggerTags);
                        _tmpTriggerTags = __converters.toStringList(_tmp_3);
                        final String _tmpThirdPartyUrl;
                        _tmpThirdPartyUrl = _cursor.getString(_cursorIndexOfThirdPartyUrl);
                        _tmpDevice = new Device(_tmpId,_tmpRoom,_tmpName,_tmpActive,_tmpIcon,_tmpCategory,_tmpMovable,_tmpTriggerTags,_tmpThirdPartyUrl);
                    }
                    ArrayList<Feature> _tmpFeatureCollection_1 = _collectionFeature.get(_cursor.getLong(_cursorIndexOfId));
                    if (_tmpFeatureCollection_1 == null) {
                        _tmpFeatureCollection_1 = new ArrayList<Feature>();
                    }
                    _result = new DeviceWithFeatures(_tmpDevice);
                    _result.features = _tmpFeatureCollection_1;
                } else {
                    _result = null;
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                // Released here after a single use, unlike the LiveData version, which keeps its
                // statement for repeated runs.
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Unlike insert and update, __db.assertNotSuspendingTransaction() is not called here. The whole of super.upsert runs
     * between __db.beginTransaction() and __db.endTransaction(), and __db.setTransactionSuccessful() is reached only if it returns normally.
     */
    @Override
    public void upsert(final Device device) {
        __db.beginTransaction();
        try {
            // Whatever super.upsert does commits or rolls back as one unit with this transaction.
            super.upsert(device);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void upsertAll(final List<? extends Device> fromRemote) {
        __db.beginTransaction();
        try {
            // As with upsert, an exception anywhere in super.upsertAll leaves the transaction
            // unmarked, so endTransaction rolls back the entire list.
            super.upsertAll(fromRemote);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final Device device) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfDevice.handle(device);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The whole list goes to the update binder between one __db.beginTransaction() and __db.endTransaction(). An exception
     * from any element skips __db.setTransactionSuccessful().
     */
    @Override
    public void updateAll(final List<? extends Device> deviceList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfDevice.handleMultiple(deviceList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
