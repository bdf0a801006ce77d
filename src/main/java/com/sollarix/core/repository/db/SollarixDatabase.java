/*
 * Gathers every DAO the app uses behind one RoomDatabase subclass. Each abstract accessor returns
 * one DAO type, so a caller holding the database instance reaches accounts, devices, routines,
 * scenes, keys, notifications and the rest from the same database.
 */
package com.sollarix.core.repository.db;

import androidx.room.RoomDatabase;

import com.sollarix.core.dao.BuildingAccessOptionDao;
import com.sollarix.core.dao.VirtualKeyAccessOptionDao;
import com.sollarix.core.data.assortment.AssortmentDao;
import com.sollarix.core.doorcode.DoorCodeDao;
import com.sollarix.core.hub.HubDao;
import com.sollarix.core.dao.integration.IntegrationDao;
import com.sollarix.core.key.cache.MobileKeyDao;
import com.sollarix.core.dao.oauth.OAuthCredentialsDao;
import com.sollarix.core.dao.recent.RecentDao;
import com.sollarix.core.data.residency.ResidencyDao;
import com.sollarix.core.data.retention.DataRetentionPeriodDao;
import com.sollarix.core.data.retention.UnitDataRetentionDao;
import com.sollarix.core.repository.account.AccountDao;
import com.sollarix.core.repository.action.RoutineActionDao;
import com.sollarix.core.repository.action.SceneActionDao;
import com.sollarix.core.repository.auth.AuthPairDao;
import com.sollarix.core.repository.building.BuildingDao;
import com.sollarix.core.repository.device.DeviceDao;
import com.sollarix.core.repository.eventtype.EventTypeDao;
import com.sollarix.core.repository.feature.FeatureDao;
import com.sollarix.core.repository.guest.GuestDao;
import com.sollarix.core.repository.notification.NotificationDao;
import com.sollarix.core.repository.notification.NotificationPreferenceDao;
import com.sollarix.core.repository.room.RoomDao;
import com.sollarix.core.repository.routine.RecentRoutineDao;
import com.sollarix.core.repository.routine.RoutineDao;
import com.sollarix.core.repository.scene.SceneDao;
import com.sollarix.core.repository.trigger.FeatureTypeTriggerDao;
import com.sollarix.core.repository.trigger.RoutineTriggerDao;
import com.sollarix.core.repository.unit.UnitDao;
import com.sollarix.core.repository.virtualkey.VirtualKeyDao;

public abstract class SollarixDatabase extends RoomDatabase {

    public abstract AccountDao getAccountDao();
    public abstract AuthPairDao getAuthDao();
    /**
     * getCredentialDao returns AssortmentDao and getSettingDao returns DataRetentionPeriodDao.
     * Callers get the DAO by its return type.
     */
    public abstract AssortmentDao getCredentialDao();
    public abstract DataRetentionPeriodDao getSettingDao();

    public abstract DeviceDao getDeviceDao();

    /**
     * getDiagnosticDao returns DoorCodeDao, and getGatewayDao below returns OAuthCredentialsDao.
     */
    public abstract DoorCodeDao getDiagnosticDao();
    public abstract FeatureDao getFeatureDao();
    public abstract NotificationDao getNotificationDao();
    public abstract NotificationPreferenceDao getNotificationSettingDao();
    public abstract OAuthCredentialsDao getGatewayDao();
    public abstract RecentDao getRecentDao();

    /**
     * Routine accessors map as follows: getRoutineDao to RecentRoutineDao, getRoutineStepDao to
     * RoutineDao, getActionDao to RoutineActionDao, and getTriggerRuleDao to RoutineTriggerDao.
     */
    public abstract RecentRoutineDao getRoutineDao();
    public abstract RoutineDao getRoutineStepDao();
    public abstract RoutineActionDao getActionDao();
    public abstract RoutineTriggerDao getTriggerRuleDao();

    /**
     * getLocationDao returns ResidencyDao and getEnergyDao returns HubDao.
     */
    public abstract ResidencyDao getLocationDao();
    public abstract HubDao getEnergyDao();

    public abstract SceneDao getSceneDao();
    public abstract SceneActionDao getSceneActionDao();

    public abstract UnitDao getUnitDao();

    /**
     * FeatureTypeTriggerDao is a separate DAO from the RoutineTriggerDao reached through
     * getTriggerRuleDao.
     */
    public abstract FeatureTypeTriggerDao getTriggerDao();

    public abstract BuildingDao getBuildingDao();

    /**
     * getCacheDao returns BuildingAccessOptionDao, and getFirmwareDao below returns
     * IntegrationDao.
     */
    public abstract BuildingAccessOptionDao getCacheDao();

    public abstract IntegrationDao getFirmwareDao();

    public abstract GuestDao getGuestDao();

    /**
     * getUserPreferenceDao returns MobileKeyDao, and getSensorDao below returns
     * VirtualKeyAccessOptionDao.
     */
    public abstract MobileKeyDao getUserPreferenceDao();
    public abstract VirtualKeyDao getVirtualKeyDao();

    public abstract VirtualKeyAccessOptionDao getSensorDao();

    public abstract EventTypeDao getEventTypeDao();
    /**
     * getDeviceStateDao returns UnitDataRetentionDao.
     */
    public abstract UnitDataRetentionDao getDeviceStateDao();

    /**
     * RoomDao is the app's own DAO from its room package, not a type of the androidx.room library.
     */
    public abstract RoomDao getRoomDao();
}
