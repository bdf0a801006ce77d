/*
 * Builds and opens the database that backs every DAO in the app. createOpenHelper supplies the
 * statements that create the 31 entity tables, and Room's open helper runs them when the file is
 * new. onOpen then hands the connection to the invalidation tracker, so that LiveData queries
 * re-run after writes. TABLES is the one list that dropping, clearing and change tracking all
 * walk, so a table added to createAllTables must also be added there. Each DAO getter builds its
 * implementation with this database on the first call and returns that same object afterwards, so
 * all DAOs share this database's connections and transactions.
 */
package com.sollarix.core.repository.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.sollarix.core.dao.BuildingAccessOptionDao;
import com.sollarix.core.dao.BuildingAccessOptionDaoImpl;
import com.sollarix.core.dao.VirtualKeyAccessOptionDao;
import com.sollarix.core.dao.VirtualKeyAccessOptionDaoImpl;
import com.sollarix.core.dao.integration.IntegrationDao;
import com.sollarix.core.dao.integration.IntegrationDaoImpl;
import com.sollarix.core.dao.oauth.OAuthCredentialsDao;
import com.sollarix.core.dao.oauth.OAuthCredentialsDaoImpl;
import com.sollarix.core.dao.recent.RecentDao;
import com.sollarix.core.dao.recent.RecentDaoImpl;
import com.sollarix.core.data.assortment.AssortmentDao;
import com.sollarix.core.data.assortment.AssortmentDaoImpl;
import com.sollarix.core.data.residency.ResidencyDao;
import com.sollarix.core.data.residency.ResidencyDaoImpl;
import com.sollarix.core.data.retention.DataRetentionPeriodDao;
import com.sollarix.core.data.retention.DataRetentionPeriodDaoImpl;
import com.sollarix.core.data.retention.UnitDataRetentionDao;
import com.sollarix.core.data.retention.UnitDataRetentionDaoImpl;
import com.sollarix.core.doorcode.DoorCodeDao;
import com.sollarix.core.doorcode.DoorCodeDaoImpl;
import com.sollarix.core.hub.HubDao;
import com.sollarix.core.hub.HubDaoImpl;
import com.sollarix.core.key.cache.MobileKeyDao;
import com.sollarix.core.key.cache.MobileKeyDaoImpl;
import com.sollarix.core.repository.account.AccountDao;
import com.sollarix.core.repository.account.AccountDaoImpl;
import com.sollarix.core.repository.action.RoutineActionDao;
import com.sollarix.core.repository.action.RoutineActionDaoImpl;
import com.sollarix.core.repository.action.SceneActionDao;
import com.sollarix.core.repository.action.SceneActionDaoImpl;
import com.sollarix.core.repository.auth.AuthPairDao;
import com.sollarix.core.repository.auth.AuthPairDaoImpl;
import com.sollarix.core.repository.building.BuildingDao;
import com.sollarix.core.repository.building.BuildingDaoImpl;
import com.sollarix.core.repository.device.DeviceDao;
import com.sollarix.core.repository.device.DeviceDaoImpl;
import com.sollarix.core.repository.eventtype.EventTypeDao;
import com.sollarix.core.repository.eventtype.EventTypeDaoImpl;
import com.sollarix.core.repository.feature.FeatureDao;
import com.sollarix.core.repository.feature.FeatureDaoImpl;
import com.sollarix.core.repository.guest.GuestDao;
import com.sollarix.core.repository.guest.GuestDaoImpl;
import com.sollarix.core.repository.notification.NotificationDao;
import com.sollarix.core.repository.notification.NotificationDaoImpl;
import com.sollarix.core.repository.notification.NotificationPreferenceDao;
import com.sollarix.core.repository.notification.NotificationPreferenceDaoImpl;
import com.sollarix.core.repository.room.RoomDao;
import com.sollarix.core.repository.room.RoomDaoImpl;
import com.sollarix.core.repository.routine.RecentRoutineDao;
import com.sollarix.core.repository.routine.RecentRoutineDaoImpl;
import com.sollarix.core.repository.routine.RoutineDao;
import com.sollarix.core.repository.routine.RoutineDaoImpl;
import com.sollarix.core.repository.scene.SceneDao;
import com.sollarix.core.repository.scene.SceneDaoImpl;
import com.sollarix.core.repository.trigger.FeatureTypeTriggerDao;
import com.sollarix.core.repository.trigger.FeatureTypeTriggerDaoImpl;
import com.sollarix.core.repository.trigger.RoutineTriggerDao;
import com.sollarix.core.repository.trigger.RoutineTriggerDaoImpl;
import com.sollarix.core.repository.unit.UnitDao;
import com.sollarix.core.repository.unit.UnitDaoImpl;
import com.sollarix.core.repository.virtualkey.VirtualKeyDao;
import com.sollarix.core.repository.virtualkey.VirtualKeyDaoImpl;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of SollarixDatabase, which Room.databaseBuilder looks up by this name: the
 * schema of the entities the DAO implementations read and write, and one DAO implementation each.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SollarixDatabase_Impl extends SollarixDatabase {
  // Passed to the open delegate as the schema version; an existing file with a different version
  // goes through RoomOpenHelper's upgrade or downgrade path instead of createAllTables.
  static final int VERSION = 1;

  // Written into room_master_table when the tables are created and compared with the stored value
  // each time the file is opened; a different stored hash makes the open fail, so this value must
  // change whenever the schema changes.
  static final String IDENTITY_HASH = "sollarix-schema-1";

  // Listed in the same order as createAllTables, and since no table declares a foreign key the
  // order carries no meaning; every name here must match a created table exactly, or the DELETE in
  // clearAllTables fails on it.
  private static final String[] TABLES = {"Account", "AuthPair", "Assortment", "DataRetentionPeriod", "Device", "DoorCodeDetail", "Feature", "Notification", "NotificationPreference", "OAuthCredentials", "Recent", "RecentRoutine", "Routine", "RoutineAction", "RoutineTrigger", "Residency", "Hub", "Scene", "SceneAction", "Unit", "FeatureTypeTrigger", "Building", "BuildingAccessOption", "Integration", "Guest", "SaltoSvnMobileKey", "VirtualKey", "VirtualKeyAccessOption", "EventType", "UnitDataRetention", "Room"};

  // The DAO fields are volatile so that a thread reading one outside the lock sees a fully
  // constructed object; each starts null and is set once by its getter.
  private volatile AccountDao _accountDao;
  private volatile AuthPairDao _authDao;
  private volatile AssortmentDao _credentialDao;
  private volatile DataRetentionPeriodDao _settingDao;
  private volatile DeviceDao _deviceDao;
  private volatile DoorCodeDao _diagnosticDao;
  private volatile FeatureDao _featureDao;
  private volatile NotificationDao _notificationDao;
  private volatile NotificationPreferenceDao _notificationSettingDao;
  private volatile OAuthCredentialsDao _gatewayDao;
  private volatile RecentDao _recentDao;
  private volatile RecentRoutineDao _routineDao;
  private volatile RoutineDao _routineStepDao;
  private volatile RoutineActionDao _actionDao;
  private volatile RoutineTriggerDao _triggerRuleDao;
  private volatile ResidencyDao _locationDao;
  private volatile HubDao _energyDao;
  private volatile SceneDao _sceneDao;
  private volatile SceneActionDao _sceneActionDao;
  private volatile UnitDao _unitDao;
  private volatile FeatureTypeTriggerDao _triggerDao;
  private volatile BuildingDao _buildingDao;
  private volatile BuildingAccessOptionDao _cacheDao;
  private volatile IntegrationDao _firmwareDao;
  private volatile GuestDao _guestDao;
  private volatile MobileKeyDao _userPreferenceDao;
  private volatile VirtualKeyDao _virtualKeyDao;
  private volatile VirtualKeyAccessOptionDao _sensorDao;
  private volatile EventTypeDao _eventTypeDao;
  private volatile UnitDataRetentionDao _deviceStateDao;
  private volatile RoomDao _roomDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper calls this delegate while opening the file: createAllTables for a new file,
    // dropAllTables before a destructive rebuild, and onOpen once the connection is ready.
    final RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every table uses IF NOT EXISTS, so running these statements against a file that already
        // has a table leaves that table and its rows as they are.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Account` (`id` INTEGER NOT NULL, `email` TEXT, `hasPassword` INTEGER NOT NULL, `firstName` TEXT, `lastName` TEXT, `phoneNumber` TEXT, `onboardingComplete` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // AUTOINCREMENT here and in the other such tables makes SQLite hand out ids above the
        // highest ever used, as tracked in sqlite_sequence. Because clearAllTables only deletes
        // rows, ids keep counting after a clear: if ids 1 to 5 are cleared, the next row gets 6.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AuthPair` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `username` TEXT NOT NULL, `jwt` TEXT NOT NULL, `refresh` TEXT NOT NULL)");
        // tableId is an auto-assigned surrogate key, so inserting identical content twice creates
        // two rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Assortment` (`parentId` TEXT, `parentType` TEXT, `entityType` TEXT NOT NULL, `sortedIds` TEXT NOT NULL, `children` TEXT, `tableId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DataRetentionPeriod` (`id` INTEGER NOT NULL, `name` TEXT, `days` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`id` INTEGER NOT NULL, `room` INTEGER, `name` TEXT, `active` INTEGER NOT NULL, `icon` TEXT, `category` TEXT, `movable` INTEGER NOT NULL, `triggerTags` TEXT NOT NULL, `thirdPartyUrl` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DoorCodeDetail` (`id` INTEGER NOT NULL, `deviceId` INTEGER NOT NULL, `unitId` INTEGER NOT NULL, `pinCode` TEXT, `isCodeSet` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // `values` is an SQL keyword, which is one reason every identifier in these statements is
        // wrapped in backticks.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Feature` (`id` INTEGER NOT NULL, `physical` INTEGER, `device` INTEGER, `value` REAL, `values` TEXT, `featureTypeName` TEXT, `eventTypeName` TEXT, `featureTypeSettable` INTEGER, `isLight` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Notification` (`id` INTEGER NOT NULL, `read` INTEGER NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `sentAt` TEXT NOT NULL, `category` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationPreference` (`id` INTEGER NOT NULL, `residentId` INTEGER NOT NULL, `notifyType` TEXT NOT NULL, `email` INTEGER NOT NULL, `push` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The key is the text clientId, so there is one row per client id, and a second row with
        // the same clientId conflicts on the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OAuthCredentials` (`accessToken` TEXT NOT NULL, `clientSecret` TEXT NOT NULL, `refreshToken` TEXT NOT NULL, `clientId` TEXT NOT NULL, PRIMARY KEY(`clientId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Recent` (`recentType` TEXT, `buildingId` INTEGER, `unitId` INTEGER, `tableId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentRoutine` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` TEXT NOT NULL, `routineId` INTEGER NOT NULL, `routineName` TEXT NOT NULL, `routineActive` INTEGER NOT NULL)");
        // Flags such as active and allDay are stored as INTEGER NOT NULL, since SQLite has no
        // separate boolean type.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Routine` (`id` INTEGER NOT NULL, `unit` INTEGER, `name` TEXT NOT NULL, `description` TEXT, `active` INTEGER NOT NULL, `anyTrigger` INTEGER NOT NULL, `daysOfWeek` TEXT NOT NULL, `startTime` TEXT, `endTime` TEXT, `email` INTEGER NOT NULL, `notify` INTEGER NOT NULL, `allDay` INTEGER NOT NULL, `sceneActionId` INTEGER, `routineTriggerType` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RoutineAction` (`id` INTEGER NOT NULL, `device` INTEGER, `room` INTEGER, `routine` INTEGER, `feature` INTEGER, `active` INTEGER NOT NULL, `value` REAL NOT NULL, `canDelete` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RoutineTrigger` (`id` INTEGER NOT NULL, `device` INTEGER NOT NULL, `room` INTEGER NOT NULL, `routine` INTEGER NOT NULL, `feature` INTEGER NOT NULL, `featureTypeCategory` TEXT NOT NULL, `value` REAL NOT NULL, `condition` INTEGER NOT NULL, `operator` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Residency` (`id` INTEGER NOT NULL, `accountId` INTEGER NOT NULL, `unit` INTEGER NOT NULL, `buildingId` INTEGER NOT NULL, `unitName` TEXT NOT NULL, `dateFrom` TEXT NOT NULL, `dateTo` TEXT, `tenant` INTEGER NOT NULL, `unitAdmin` INTEGER NOT NULL, `suspended` INTEGER NOT NULL, `email` TEXT, `firstName` TEXT, `lastName` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Hub` (`id` INTEGER NOT NULL, `serialNumber` TEXT NOT NULL, `unit` INTEGER NOT NULL, `online` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Scene` (`id` INTEGER NOT NULL, `unit` INTEGER, `name` TEXT NOT NULL, `backgroundPhoto` TEXT, `isInARoutine` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SceneAction` (`id` INTEGER NOT NULL, `device` INTEGER, `room` INTEGER, `scene` INTEGER, `feature` INTEGER, `active` INTEGER NOT NULL, `value` REAL NOT NULL, `canDelete` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Unit` (`id` INTEGER NOT NULL, `building` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FeatureTypeTrigger` (`id` INTEGER NOT NULL, `routine` INTEGER NOT NULL, `featureTypeCategory` TEXT NOT NULL, `value` REAL NOT NULL, `condition` INTEGER NOT NULL, `operator` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // These constraints decide which Building fields may be null on write: city, state,
        // timezoneName and temperatureUnits are NOT NULL, while facilityName and unitCount accept
        // null. A null in a NOT NULL column makes BuildingDaoImpl's OR IGNORE insert skip the row
        // silently, and makes its OR ABORT update fail with a constraint error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Building` (`id` INTEGER NOT NULL, `city` TEXT NOT NULL, `state` TEXT NOT NULL, `facilityName` TEXT, `unitCount` INTEGER, `timezoneName` TEXT NOT NULL, `temperatureUnits` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BuildingAccessOption` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `buildingId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Integration` (`id` INTEGER NOT NULL, `clientId` TEXT NOT NULL, `clientName` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Guest` (`id` INTEGER NOT NULL, `firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `email` TEXT NOT NULL, `phone` TEXT, `hostResidencyId` INTEGER NOT NULL, `hostUnitId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SaltoSvnMobileKey` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VirtualKey` (`id` INTEGER NOT NULL, `guestId` INTEGER NOT NULL, `startDate` TEXT NOT NULL, `endDate` TEXT NOT NULL, `startTime` TEXT NOT NULL, `endTime` TEXT NOT NULL, `daysOfWeek` TEXT NOT NULL, `expired` INTEGER NOT NULL, `createdAt` TEXT NOT NULL, `message` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VirtualKeyAccessOption` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `accessOptionId` INTEGER NOT NULL, `virtualKeyId` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `buildingId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EventType` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `units` TEXT NOT NULL, `minValue` REAL NOT NULL, `maxValue` REAL NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UnitDataRetention` (`id` INTEGER NOT NULL, `unitId` INTEGER NOT NULL, `retentionPeriodId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Room` (`id` INTEGER NOT NULL, `unit` INTEGER NOT NULL, `defaultName` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table is created alongside the entity tables but is left out of TABLES, so
        // dropping and clearing never remove the stored identity hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, overwriting the old hash whenever
        // the tables are recreated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the names in TABLES are dropped; the createAllTables call that follows a
        // destructive rebuild recreates them and rewrites the hash row.
        for (String table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added when the database was built and is null when none
        // were added; they run in the order added, after the tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored first, because the tracker set up on the next line and every
        // later DAO call run on it; change tracking is ready before any onOpen callback runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Returns a valid result without reading any of the file's tables.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    };
    // A null configuration name is how Room asks for an in-memory database. RoomOpenHelper
    // receives IDENTITY_HASH as both the current and the legacy hash, so only that one stored
    // value is accepted.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(new RoomOpenHelper(configuration, delegate, IDENTITY_HASH, IDENTITY_HASH))
        .build();
    // The factory comes from the configuration, so whoever built the database chooses the SQLite
    // implementation, not this method.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table has an FTS shadow table and the schema defines no
    // views; change tracking covers exactly the tables in TABLES.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread unless the database was built to allow main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All DELETEs share one transaction, so an error on any table rolls back the rows already
      // removed from the others.
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, so the deletes are already committed; the checkpoint
      // copies the write-ahead log back into the main file, and the returned cursor is closed at
      // once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller had its own transaction open,
      // endTransaction above closed only the inner level, so inTransaction stays true and the file
      // is not compacted.
      if (!_db.inTransaction()) {
        // Rebuilds the file so that the space freed by the deletes is given back; the empty tables
        // and room_master_table remain.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AccountDao getAccountDao() {
    // The fast path needs no lock once the DAO exists, and the volatile read ensures the object is
    // fully built.
    if (_accountDao != null) {
      return _accountDao;
    } else {
      // Two threads that both saw null take turns here, and the second null check stops the later
      // one from building a duplicate; the lock is this database object, shared by every getter.
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDaoImpl(this);
        }
        // Returning the field while still holding the lock means the caller always gets the one
        // stored instance.
        return _accountDao;
      }
    }
  }

  @Override
  public AuthPairDao getAuthDao() {
    if (_authDao != null) {
      return _authDao;
    } else {
      synchronized(this) {
        if(_authDao == null) {
          _authDao = new AuthPairDaoImpl(this);
        }
        return _authDao;
      }
    }
  }

  @Override
  public AssortmentDao getCredentialDao() {
    if (_credentialDao != null) {
      return _credentialDao;
    } else {
      synchronized(this) {
        if(_credentialDao == null) {
          _credentialDao = new AssortmentDaoImpl(this);
        }
        return _credentialDao;
      }
    }
  }

  @Override
  public DataRetentionPeriodDao getSettingDao() {
    if (_settingDao != null) {
      return _settingDao;
    } else {
      synchronized(this) {
        if(_settingDao == null) {
          _settingDao = new DataRetentionPeriodDaoImpl(this);
        }
        return _settingDao;
      }
    }
  }

  @Override
  public DeviceDao getDeviceDao() {
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new DeviceDaoImpl(this);
        }
        return _deviceDao;
      }
    }
  }

  @Override
  public DoorCodeDao getDiagnosticDao() {
    if (_diagnosticDao != null) {
      return _diagnosticDao;
    } else {
      synchronized(this) {
        if(_diagnosticDao == null) {
          _diagnosticDao = new DoorCodeDaoImpl(this);
        }
        return _diagnosticDao;
      }
    }
  }

  @Override
  public FeatureDao getFeatureDao() {
    if (_featureDao != null) {
      return _featureDao;
    } else {
      synchronized(this) {
        if(_featureDao == null) {
          _featureDao = new FeatureDaoImpl(this);
        }
        return _featureDao;
      }
    }
  }

  @Override
  public NotificationDao getNotificationDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDaoImpl(this);
        }
        return _notificationDao;
      }
    }
  }

  @Override
  public NotificationPreferenceDao getNotificationSettingDao() {
    if (_notificationSettingDao != null) {
      return _notificationSettingDao;
    } else {
      synchronized(this) {
        if(_notificationSettingDao == null) {
          _notificationSettingDao = new NotificationPreferenceDaoImpl(this);
        }
        return _notificationSettingDao;
      }
    }
  }

  // Nothing is built until the first call, so opening the database does not construct DAOs that
  // are never used.
  @Override
  public OAuthCredentialsDao getGatewayDao() {
    if (_gatewayDao != null) {
      return _gatewayDao;
    } else {
      synchronized(this) {
        if(_gatewayDao == null) {
          _gatewayDao = new OAuthCredentialsDaoImpl(this);
        }
        return _gatewayDao;
      }
    }
  }

  @Override
  public RecentDao getRecentDao() {
    if (_recentDao != null) {
      return _recentDao;
    } else {
      synchronized(this) {
        if(_recentDao == null) {
          _recentDao = new RecentDaoImpl(this);
        }
        return _recentDao;
      }
    }
  }

  @Override
  public RecentRoutineDao getRoutineDao() {
    if (_routineDao != null) {
      return _routineDao;
    } else {
      synchronized(this) {
        if(_routineDao == null) {
          _routineDao = new RecentRoutineDaoImpl(this);
        }
        return _routineDao;
      }
    }
  }

  @Override
  public RoutineDao getRoutineStepDao() {
    if (_routineStepDao != null) {
      return _routineStepDao;
    } else {
      synchronized(this) {
        if(_routineStepDao == null) {
          _routineStepDao = new RoutineDaoImpl(this);
        }
        return _routineStepDao;
      }
    }
  }

  @Override
  public RoutineActionDao getActionDao() {
    if (_actionDao != null) {
      return _actionDao;
    } else {
      synchronized(this) {
        if(_actionDao == null) {
          _actionDao = new RoutineActionDaoImpl(this);
        }
        return _actionDao;
      }
    }
  }

  @Override
  public RoutineTriggerDao getTriggerRuleDao() {
    if (_triggerRuleDao != null) {
      return _triggerRuleDao;
    } else {
      synchronized(this) {
        if(_triggerRuleDao == null) {
          _triggerRuleDao = new RoutineTriggerDaoImpl(this);
        }
        return _triggerRuleDao;
      }
    }
  }

  @Override
  public ResidencyDao getLocationDao() {
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new ResidencyDaoImpl(this);
        }
        return _locationDao;
      }
    }
  }

  @Override
  public HubDao getEnergyDao() {
    if (_energyDao != null) {
      return _energyDao;
    } else {
      synchronized(this) {
        if(_energyDao == null) {
          _energyDao = new HubDaoImpl(this);
        }
        return _energyDao;
      }
    }
  }

  @Override
  public SceneDao getSceneDao() {
    if (_sceneDao != null) {
      return _sceneDao;
    } else {
      synchronized(this) {
        if(_sceneDao == null) {
          _sceneDao = new SceneDaoImpl(this);
        }
        return _sceneDao;
      }
    }
  }

  @Override
  public SceneActionDao getSceneActionDao() {
    if (_sceneActionDao != null) {
      return _sceneActionDao;
    } else {
      synchronized(this) {
        if(_sceneActionDao == null) {
          _sceneActionDao = new SceneActionDaoImpl(this);
        }
        return _sceneActionDao;
      }
    }
  }

  @Override
  public UnitDao getUnitDao() {
    if (_unitDao != null) {
      return _unitDao;
    } else {
      synchronized(this) {
        if(_unitDao == null) {
          _unitDao = new UnitDaoImpl(this);
        }
        return _unitDao;
      }
    }
  }

  @Override
  public FeatureTypeTriggerDao getTriggerDao() {
    if (_triggerDao != null) {
      return _triggerDao;
    } else {
      synchronized(this) {
        if(_triggerDao == null) {
          _triggerDao = new FeatureTypeTriggerDaoImpl(this);
        }
        return _triggerDao;
      }
    }
  }

  // Returns the BuildingDaoImpl above; because the instance is kept, its insert, update and delete
  // statements are built once and reused for the database's lifetime.
  @Override
  public BuildingDao getBuildingDao() {
    if (_buildingDao != null) {
      return _buildingDao;
    } else {
      synchronized(this) {
        if(_buildingDao == null) {
          _buildingDao = new BuildingDaoImpl(this);
        }
        return _buildingDao;
      }
    }
  }

  @Override
  public BuildingAccessOptionDao getCacheDao() {
    if (_cacheDao != null) {
      return _cacheDao;
    } else {
      synchronized(this) {
        if(_cacheDao == null) {
          _cacheDao = new BuildingAccessOptionDaoImpl(this);
        }
        return _cacheDao;
      }
    }
  }

  @Override
  public IntegrationDao getFirmwareDao() {
    if (_firmwareDao != null) {
      return _firmwareDao;
    } else {
      synchronized(this) {
        if(_firmwareDao == null) {
          _firmwareDao = new IntegrationDaoImpl(this);
        }
        return _firmwareDao;
      }
    }
  }

  @Override
  public GuestDao getGuestDao() {
    if (_guestDao != null) {
      return _guestDao;
    } else {
      synchronized(this) {
        if(_guestDao == null) {
          _guestDao = new GuestDaoImpl(this);
        }
        return _guestDao;
      }
    }
  }

  @Override
  public MobileKeyDao getUserPreferenceDao() {
    if (_userPreferenceDao != null) {
      return _userPreferenceDao;
    } else {
      synchronized(this) {
        if(_userPreferenceDao == null) {
          _userPreferenceDao = new MobileKeyDaoImpl(this);
        }
        return _userPreferenceDao;
      }
    }
  }

  // Once set, a field is never reset, not even by clearAllTables, which removes rows but keeps
  // every DAO.
  @Override
  public VirtualKeyDao getVirtualKeyDao() {
    if (_virtualKeyDao != null) {
      return _virtualKeyDao;
    } else {
      synchronized(this) {
        if(_virtualKeyDao == null) {
          _virtualKeyDao = new VirtualKeyDaoImpl(this);
        }
        return _virtualKeyDao;
      }
    }
  }

  @Override
  public VirtualKeyAccessOptionDao getSensorDao() {
    if (_sensorDao != null) {
      return _sensorDao;
    } else {
      synchronized(this) {
        if(_sensorDao == null) {
          _sensorDao = new VirtualKeyAccessOptionDaoImpl(this);
        }
        return _sensorDao;
      }
    }
  }

  @Override
  public EventTypeDao getEventTypeDao() {
    if (_eventTypeDao != null) {
      return _eventTypeDao;
    } else {
      synchronized(this) {
        if(_eventTypeDao == null) {
          _eventTypeDao = new EventTypeDaoImpl(this);
        }
        return _eventTypeDao;
      }
    }
  }

  @Override
  public UnitDataRetentionDao getDeviceStateDao() {
    if (_deviceStateDao != null) {
      return _deviceStateDao;
    } else {
      synchronized(this) {
        if(_deviceStateDao == null) {
          _deviceStateDao = new UnitDataRetentionDaoImpl(this);
        }
        return _deviceStateDao;
      }
    }
  }

  // This is the last of 31 getters, one for each name in TABLES; a new entity needs a field, a
  // getter in this pattern, a CREATE statement and a TABLES entry.
  @Override
  public RoomDao getRoomDao() {
    if (_roomDao != null) {
      return _roomDao;
    } else {
      synchronized(this) {
        if(_roomDao == null) {
          _roomDao = new RoomDaoImpl(this);
        }
        return _roomDao;
      }
    }
  }
}
