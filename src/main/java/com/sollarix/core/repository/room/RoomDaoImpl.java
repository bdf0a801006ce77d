/*
 * Implements room data access on top of a RoomDatabase. Writes go through prepared insert, update
 * and delete statements, each inside its own transaction. Reads return LiveData that rebuild a
 * room, its devices and each device's features in three levels of queries: the room rows first,
 * then fillDevices loads the devices of all those rooms in one IN query, and from within it
 * fillFeatures loads the features of all those devices. At each level the parent ids are collected
 * into a LongSparseArray of empty lists. Child rows are matched into those lists by their foreign
 * key, and the lists are then attached to the parent objects. All statements and queries share the
 * one database passed to the constructor.
 */
package com.sollarix.core.repository.room;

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

import com.sollarix.core.model.device.Device;
import com.sollarix.core.model.device.DeviceCategory;
import com.sollarix.core.model.device.DeviceWithFeatures;
import com.sollarix.core.model.feature.Feature;
import com.sollarix.core.model.room.Room;
import com.sollarix.core.model.room.RoomWithDevices;
import com.sollarix.core.util.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room rows map to the columns id, unit, defaultName and name. The getters of Room feed the bind
 * methods, and the four-argument constructor rebuilds a Room when reading.
 */
@SuppressWarnings("unchecked")
public final class RoomDaoImpl extends RoomDao {
    /**
     * Shared by every method here; each write and each LiveData recompute opens a transaction on
     * it.
     */
    private final RoomDatabase database;

    /**
     * Uses INSERT OR IGNORE, so inserting a Room whose id is already stored leaves that row
     * unchanged instead of failing.
     */
    private final EntityInsertionAdapter<Room> insertAdapter;

    /**
     * Updates the row whose id equals the Room's id. The id is bound twice, once as the new value
     * and once in the WHERE clause, so the key is rewritten to the same value.
     */
    private final EntityDeletionOrUpdateAdapter<Room> updateAdapter;

    /**
     * Reused by each deleteAll call; acquire and release hand out one prepared statement instead
     * of preparing it again every time.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Turns stored text back into a DeviceCategory and a list of trigger tags when devices are
     * read.
     */
    private final Converters converters = new Converters();

    /**
     * Builds the three statements up front; none of them touches the database until a write method
     * runs.
     */
    public RoomDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Room>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `Room` (`id`,`unit`,`defaultName`,`name`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Room value) {
                // Positions 1 to 4 follow the column order in the INSERT text. A null name or
                // defaultName is bound with bindNull, so bindString is never handed null.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getUnit());
                if (value.getDefaultName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDefaultName());
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Room>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Room` SET `id` = ?,`unit` = ?,`defaultName` = ?,`name` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Room value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getUnit());
                if (value.getDefaultName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDefaultName());
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                // Position 5 is the WHERE id, so a Room whose id has no stored row changes nothing
                // and raises no error.
                stmt.bindLong(5, value.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM room";
            }
        };
    }

    @Override
    public long insert(Room room) {
        // Fails fast if a suspending transaction is open on this thread. The insert runs in its
        // own transaction, so a failure leaves nothing behind.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        long result;
        try {
            // Returns the new row id; with INSERT OR IGNORE, a Room whose id already exists yields
            // -1 instead of an id.
            result = insertAdapter.insertAndReturnId(room);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    @Override
    public List<Long> insertAll(List<? extends Room> rooms) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        List<Long> result;
        try {
            // All rows go in under one transaction, so an exception part way through stores none
            // of them. The list holds one id per input, with -1 for each ignored duplicate, and an
            // empty input gives an empty list.
            result = insertAdapter.insertAndReturnIdsList(rooms);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The statement is taken before the transaction starts. It is given back in the finally
        // block only after the transaction ends, so it is returned even when the delete throws.
        SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    @Override
    public void upsert(Room room) {
        // Whatever reads and writes super.upsert performs share this one transaction, so an
        // exception in any of them rolls all of them back.
        database.beginTransaction();
        try {
            super.upsert(room);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Wraps super.replaceAll in one transaction, so observers read the rooms before or after it.
     */
    @Override
    public void replaceAll(Runnable saveRooms) {
        // super.replaceAll calls deleteAll, which opens a nested transaction, and then runs
        // saveRooms. With Android's nested transactions, an inner part that ends without being
        // marked successful fails the whole outer one. So if saveRooms throws, the deleted rooms
        // are restored as well.
        database.beginTransaction();
        try {
            super.replaceAll(saveRooms);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(Room module) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Runs the UPDATE once for this Room inside the transaction. With OR ABORT, a
            // constraint error throws and leaves no partial change.
            updateAdapter.handle(module);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateAll(List<? extends Room> modules) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Runs the UPDATE once per Room, in list order. A constraint error on any Room skips
            // setTransactionSuccessful, so the updates already made for earlier Rooms are rolled
            // back too. An empty list runs nothing.
            updateAdapter.handleMultiple(modules);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Fills the feature list of each device id in the map, querying in batches that stay
     * within the bind parameter limit.
     */
    private void fillFeatures(final LongSparseArray<ArrayList<Feature>> _map) {
        // No device ids means no features to load, so no query with an empty IN list is sent.
        if (_map.isEmpty()) {
            return;
        }
        // More ids than SQLite bind parameters allow are split into batches. With Room's limit of
        // 999, 2100 ids become batches of 999, 999 and 102, and each batch recurses into the
        // single-query path below. The batch maps hold the same list objects as _map, so features
        // added for a batch land in the caller's lists.
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            LongSparseArray<ArrayList<Feature>> _tmpInnerMap = new LongSparseArray<ArrayList<Feature>>(
                    RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    fillFeatures(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<ArrayList<Feature>>(
                            RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // Sends the last partial batch. When the size is an exact multiple of the limit,
            // _tmpIndex is 0 here and nothing is left to send.
            if (_tmpIndex > 0) {
                fillFeatures(_tmpInnerMap);
            }
            return;
        }
        // Builds one IN list with a placeholder per device id (three ids give IN (?,?,?)) and
        // binds the keys in map order from position 1.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append(
                "SELECT `id`,`physical`,`device`,`value`,`values`,`featureTypeName`,`eventTypeName`,`featureTypeSettable`,`isLight` FROM `Feature` WHERE `device` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < _map.size(); i++) {
            long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // The copy option is off; this cursor is walked only once, front to back.
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "device");
            // Without the device column no row can be matched to a list, so the method returns
            // with the lists left empty. The finally block still closes the cursor.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfPhysical = CursorUtil.getColumnIndex(_cursor, "physical");
            final int _cursorIndexOfDevice = CursorUtil.getColumnIndex(_cursor, "device");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "value");
            final int _cursorIndexOfValues = CursorUtil.getColumnIndex(_cursor, "values");
            final int _cursorIndexOfFeatureTypeName = CursorUtil.getColumnIndex(_cursor, "featureTypeName");
            final int _cursorIndexOfEventTypeName = CursorUtil.getColumnIndex(_cursor, "eventTypeName");
            final int _cursorIndexOfFeatureTypeSettable = CursorUtil.getColumnIndex(_cursor, "featureTypeSettable");
            final int _cursorIndexOfIsLight = CursorUtil.getColumnIndex(_cursor, "isLight");
            while(_cursor.moveToNext()) {
                // Rows whose device id is not one of the requested keys are skipped. The rest are
                // appended to that device's list in cursor order.
                final ArrayList<Feature> _tmpRelation = _map.get(_cursor.getLong(_itemKeyIndex));
                if (_tmpRelation != null) {
                    final long _tmpId;
                    // A missing column falls back to a default: 0 for the id and null for the
                    // other values. Text columns need no isNull check, because getString returns
                    // null for a SQL NULL.
                    if (_cursorIndexOfId == -1) {
                        _tmpId = 0;
                    } else {
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                    }
                    final Long _tmpPhysical;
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
                    // featureTypeSettable keeps three states: NULL or a missing column gives null,
                    // 0 gives false, and any other integer gives true.
                    final Boolean _tmpFeatureTypeSettable;
                    if (_cursorIndexOfFeatureTypeSettable == -1) {
                        _tmpFeatureTypeSettable = null;
                    } else {
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfFeatureTypeSettable)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfFeatureTypeSettable);
                        }
                        if (_tmp != null) {
                            _tmpFeatureTypeSettable = _tmp != 0;
                        } else {
                            _tmpFeatureTypeSettable = null;
                        }
                    }
                    final boolean _tmpIsLight;
                    // isLight has no null state. A missing column, a NULL (which getInt reads as
                    // 0) and a 0 all give false.
                    _tmpIsLight = _cursorIndexOfIsLight != -1 && _cursor.getInt(_cursorIndexOfIsLight) != 0;
                    final Feature _item_1 = new Feature(_tmpId, _tmpPhysical, _tmpDevice, _tmpValue, _tmpValues, _tmpFeatureTypeName, _tmpEventTypeName, _tmpFeatureTypeSettable, _tmpIsLight);
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Fills the device list of each room id in the map, together with each device's features,
     * querying in batches that stay within the bind parameter limit.
     */
    private void fillDevices(final LongSparseArray<ArrayList<DeviceWithFeatures>> _map) {
        // An empty room map returns at once, so a unit with no rooms sends no device or feature
        // query.
        if (_map.isEmpty()) {
            return;
        }
        // Batches room ids past the bind limit the same way fillFeatures batches device ids; every
        // batch shares the caller's lists.
        if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            LongSparseArray<ArrayList<DeviceWithFeatures>> _tmpInnerMap = new LongSparseArray<ArrayList<DeviceWithFeatures>>(
                    RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    fillDevices(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<ArrayList<DeviceWithFeatures>>(
                            RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                fillDevices(_tmpInnerMap);
            }
            return;
        }
        // One query finds the devices of all requested rooms; the IN list gets one placeholder per
        // room id, bound in map order.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append(
                "SELECT `id`,`room`,`name`,`active`,`icon`,`category`,`movable`,`triggerTags`,`thirdPartyUrl` FROM `Device` WHERE `room` IN (");
        final int _inputSize = _map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < _map.size(); i++) {
            long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // The copy option is on because this cursor is walked twice: once to collect device ids
        // and once, after rewinding, to build the devices.
        final Cursor _cursor = DBUtil.query(database, _stmt, true, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "room");
            // Without the room column nothing can be grouped, so every room's list stays empty.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfRoom = CursorUtil.getColumnIndex(_cursor, "room");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfActive = CursorUtil.getColumnIndex(_cursor, "active");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndex(_cursor, "icon");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndex(_cursor, "category");
            final int _cursorIndexOfMovable = CursorUtil.getColumnIndex(_cursor, "movable");
            final int _cursorIndexOfTriggerTags = CursorUtil.getColumnIndex(_cursor, "triggerTags");
            final int _cursorIndexOfThirdPartyUrl = CursorUtil.getColumnIndex(_cursor, "thirdPartyUrl");
            final LongSparseArray<ArrayList<Feature>> _collectionFeatures = new LongSparseArray<ArrayList<Feature>>();
            // First pass: each device id gets an empty feature list, and a repeated id reuses the
            // list it already has.
            while (_cursor.moveToNext()) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                ArrayList<Feature> _tmpFeaturesCollection = _collectionFeatures.get(_tmpKey);
                if (_tmpFeaturesCollection == null) {
                    _tmpFeaturesCollection = new ArrayList<Feature>();
                    _collectionFeatures.put(_tmpKey, _tmpFeaturesCollection);
                }
            }
            // Rewinds for the second pass. fillFeatures runs first so every list is complete when
            // it is attached below. Example: device rows (11, room 5), (12, room 7) and (13, room
            // 5) give feature lists for 11, 12 and 13 and one feature query with three ids. Room 5
            // then gets devices 11 and 13, and room 7 gets 12.
            _cursor.moveToPosition(-1);
            fillFeatures(_collectionFeatures);
            while (_cursor.moveToNext()) {
                final ArrayList<DeviceWithFeatures> _tmpRelation = _map.get(_cursor.getLong(_itemKeyIndex));
                if (_tmpRelation != null) {
                    final Device _tmpDevice;
                    // The Device is null only when every column is missing or NULL. Any single
                    // value present builds a Device, with defaults for the rest.
                    if ((_cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId)) && (_cursorIndexOfRoom == -1 || _cursor.isNull(_cursorIndexOfRoom)) && (_cursorIndexOfName == -1 || _cursor.isNull(_cursorIndexOfName)) && (_cursorIndexOfActive == -1 || _cursor.isNull(_cursorIndexOfActive)) && (_cursorIndexOfIcon == -1 || _cursor.isNull(_cursorIndexOfIcon)) && (_cursorIndexOfCategory == -1 || _cursor.isNull(_cursorIndexOfCategory)) && (_cursorIndexOfMovable == -1 || _cursor.isNull(_cursorIndexOfMovable)) && (_cursorIndexOfTriggerTags == -1 || _cursor.isNull(_cursorIndexOfTriggerTags)) && (_cursorIndexOfThirdPartyUrl == -1 || _cursor.isNull(_cursorIndexOfThirdPartyUrl))) {
                        _tmpDevice = null;
                    } else {
                        final long _tmpId;
                        if (_cursorIndexOfId == -1) {
                            _tmpId = 0;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        final Long _tmpRoom;
                        if (_cursorIndexOfRoom == -1 || _cursor.isNull(_cursorIndexOfRoom)) {
                            _tmpRoom = null;
                        } else {
                            _tmpRoom = _cursor.getLong(_cursorIndexOfRoom);
                        }
                        final String _tmpName;
                        if (_cursorIndexOfName == -1) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final boolean _tmpActive;
                        // active and movable are plain booleans: a missing column or 0 gives
                        // false, and any other integer gives true.
                        _tmpActive = _cursorIndexOfActive != -1 && _cursor.getInt(_cursorIndexOfActive) != 0;
                        final String _tmpIcon;
                        if (_cursorIndexOfIcon == -1) {
                            _tmpIcon = null;
                        } else {
                            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
                        }
                        final DeviceCategory _tmpCategory;
                        if (_cursorIndexOfCategory == -1) {
                            _tmpCategory = null;
                        } else {
                            final String _tmp;
                            _tmp = _cursor.getString(_cursorIndexOfCategory);
                            // Category and trigger tags are stored as text and turned back into
                            // objects by the converters. For a NULL column the converters receive
                            // a null string.
                            _tmpCategory = converters.toDeviceCategory(_tmp);
                        }
                        final boolean _tmpMovable;
                        _tmpMovable = _cursorIndexOfMovable != -1 && _cursor.getInt(_cursorIndexOfMovable) != 0;
                        final List<String> _tmpTriggerTags;
                        if (_cursorIndexOfTriggerTags == -1) {
                            _tmpTriggerTags = null;
                        } else {
                            final String _tmp_1;
                            _tmp_1 = _cursor.getString(_cursorIndexOfTriggerTags);
                            _tmpTriggerTags = converters.toStringList(_tmp_1);
                        }
                        final String _tmpThirdPartyUrl;
                        if (_cursorIndexOfThirdPartyUrl == -1) {
                            _tmpThirdPartyUrl = null;
                        } else {
                            _tmpThirdPartyUrl = _cursor.getString(_cursorIndexOfThirdPartyUrl);
                        }
                        _tmpDevice = new Device(_tmpId, _tmpRoom, _tmpName, _tmpActive, _tmpIcon, _tmpCategory, _tmpMovable, _tmpTriggerTags, _tmpThirdPartyUrl);
                    }
                    // The feature list is looked up by device id from the first pass. A new empty
                    // list is the fallback, so features is never left null.
                    ArrayList<Feature> _tmpFeaturesCollection = _collectionFeatures.get(_cursor.getLong(_cursorIndexOfId));
                    if (_tmpFeaturesCollection == null) {
                        _tmpFeaturesCollection = new ArrayList<Feature>();
                    }
                    final DeviceWithFeatures _item = new DeviceWithFeatures(_tmpDevice);
                    _item.features = _tmpFeaturesCollection;
                    _tmpRelation.add(_item);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    @Override
    public LiveData<RoomWithDevices> getRoomWithDevices(long roomId) {
        // The statement is acquired and bound once, when the LiveData is created. It is reused on
        // every recompute until finalize releases it.
        final String _sql = "SELECT * FROM room WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, roomId);

        // The LiveData reruns the callable whenever Feature, Device or room changes, and the true
        // flag marks the callable as transactional.
        return database.getInvalidationTracker().createLiveData(new String[]{"Feature", "Device", "room"}, true, new Callable<RoomWithDevices>() {
            @Override
            public RoomWithDevices call() throws Exception {
                // The room, device and feature queries all run in this one transaction, so a
                // recompute sees one consistent state of the three tables.
                database.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(database, _statement, true, null);
                    try {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
                        final int _cursorIndexOfDefaultName = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultName");
                        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        final LongSparseArray<ArrayList<DeviceWithFeatures>> _collectionDevices = new LongSparseArray<ArrayList<DeviceWithFeatures>>();
                        // Collects room ids into empty device lists before fillDevices runs. The
                        // cursor is then rewound so the same rows can be read again.
                        while (_cursor.moveToNext()) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<DeviceWithFeatures> _tmpDevicesCollection = _collectionDevices.get(_tmpKey);
                            if (_tmpDevicesCollection == null) {
                                _tmpDevicesCollection = new ArrayList<DeviceWithFeatures>();
                                _collectionDevices.put(_tmpKey, _tmpDevicesCollection);
                            }
                        }
                        _cursor.moveToPosition(-1);
                        fillDevices(_collectionDevices);
                        final RoomWithDevices _result;
                        // Only the first row is read; if no room has this id, the result is null.
                        if(_cursor.moveToFirst()) {
                            final Room _tmpRoom;
                            // A Room is null only if all four columns are NULL. Otherwise a NULL
                            // id or unit reads as 0 through getLong.
                            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUnit) && _cursor.isNull(_cursorIndexOfDefaultName) && _cursor.isNull(_cursorIndexOfName)) {
                                _tmpRoom = null;
                            } else {
                                final long _tmpId;
                                _tmpId = _cursor.getLong(_cursorIndexOfId);
                                final long _tmpUnit;
                                _tmpUnit = _cursor.getLong(_cursorIndexOfUnit);
                                final String _tmpDefaultName;
                                _tmpDefaultName = _cursor.getString(_cursorIndexOfDefaultName);
                                final String _tmpName;
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                                _tmpRoom = new Room(_tmpId, _tmpUnit, _tmpDefaultName, _tmpName);
                            }
                            ArrayList<DeviceWithFeatures> _tmpDevicesCollection = _collectionDevices.get(_cursor.getLong(_cursorIndexOfId));
                            if (_tmpDevicesCollection == null) {
                                _tmpDevicesCollection = new ArrayList<DeviceWithFeatures>();
                            }
                            _result = new RoomWithDevices(_tmpRoom);
                            _result.devices = _tmpDevicesCollection;
                        } else {
                            _result = null;
                        }
                        // Marks success before returning so that endTransaction commits; an
                        // exception skips this step and the transaction is rolled back.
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
                // Gives the pooled statement back when the callable is garbage collected, since
                // every recompute reuses it.
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<List<RoomWithDevices>> getRoomsWithDevicesForUnit(final long unitId) {
        final String _sql = "SELECT * FROM room WHERE unit = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, unitId);

        // Observes the same three tables as getRoomWithDevices. A change to any device or feature,
        // even one in another unit, reruns the whole query.
        return database.getInvalidationTracker().createLiveData(new String[]{"Feature", "Device", "room"}, true, new Callable<List<RoomWithDevices>>() {
            @Override
            public List<RoomWithDevices> call() throws Exception {
                database.beginTransaction();
                try {
                    // The copy option is on, as in fillDevices, because the room rows are walked
                    // twice.
                    final Cursor _cursor = DBUtil.query(database, _statement, true, null);
                    try {
                        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                        final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "unit");
                        final int _cursorIndexOfDefaultName = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultName");
                        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                        final LongSparseArray<ArrayList<DeviceWithFeatures>> _collectionDevices = new LongSparseArray<ArrayList<DeviceWithFeatures>>();
                        while (_cursor.moveToNext()) {
                            final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
                            ArrayList<DeviceWithFeatures> _tmpDevicesCollection = _collectionDevices.get(_tmpKey);
                            if (_tmpDevicesCollection == null) {
                                _tmpDevicesCollection = new ArrayList<DeviceWithFeatures>();
                                _collectionDevices.put(_tmpKey, _tmpDevicesCollection);
                            }
                        }
                        _cursor.moveToPosition(-1);
                        fillDevices(_collectionDevices);
                        // Sized to the row count. A unit with no rooms gives an empty list, not
                        // null, and fillDevices has already returned early for it.
                        final List<RoomWithDevices> _result = new ArrayList<RoomWithDevices>(_cursor.getCount());
                        while(_cursor.moveToNext()) {
                            final Room _tmpRoom;
                            if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUnit) && _cursor.isNull(_cursorIndexOfDefaultName) && _cursor.isNull(_cursorIndexOfName)) {
                                _tmpRoom = null;
                            } else {
                                final long _tmpId;
                                _tmpId = _cursor.getLong(_cursorIndexOfId);
                                final long _tmpUnit;
                                _tmpUnit = _cursor.getLong(_cursorIndexOfUnit);
                                final String _tmpDefaultName;
                                _tmpDefaultName = _cursor.getString(_cursorIndexOfDefaultName);
                                final String _tmpName;
                                _tmpName = _cursor.getString(_cursorIndexOfName);
                                _tmpRoom = new Room(_tmpId, _tmpUnit, _tmpDefaultName, _tmpName);
                            }
                            // Each room takes its device list from fillDevices by id; a room with
                            // no devices gets a new empty list.
                            ArrayList<DeviceWithFeatures> _tmpDevicesCollection = _collectionDevices.get(_cursor.getLong(_cursorIndexOfId));
                            if (_tmpDevicesCollection == null) {
                                _tmpDevicesCollection = new ArrayList<DeviceWithFeatures>();
                            }
                            final RoomWithDevices _item =
                                    new RoomWithDevices(_tmpRoom);
                            _item.devices = _tmpDevicesCollection;
                            _result.add(_item);
                        }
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
}
