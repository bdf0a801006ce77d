package com.welravia.mainapp.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * ModelManager holds the application's data stores. The stores registered in its list are
 * cleared together by {@link #clearAll()}.
 */
public final class ModelManager {

    /**
     * INSTANCE is created before the stores below, but the empty constructor touches none of them.
     */
    public static final ModelManager INSTANCE = new ModelManager();

    /**
     * clearAll() clears only stores added in the static block. A new store must be registered
     * there too, or it keeps its data.
     */
    private static final List<DataStore<?>> stores = new ArrayList<>();

    private static final LastSyncDateStorage lastSyncDateStorage = new LastSyncDateStorage();

    private static final UsernameStorage usernameStorage = new UsernameStorage();

    private static final AppDataStorage appDataStorage = new AppDataStorage();

    private static final DeviceIdStorage deviceIdStorage = new DeviceIdStorage();

    private static final RememberMeStorage rememberMeStorage = new RememberMeStorage();

    private static final PushBetaStorage pushBetaStorage = new PushBetaStorage();

    private static final ResidentIdUrlStorage residentIdUrlStorage = new ResidentIdUrlStorage();

    private static final BulletinCategoryStorage bulletinCategoryStorage = new BulletinCategoryStorage();

    // not registered in the list, so clearAll() leaves it untouched
    private static final PersistentStorage persistentStorage = new PersistentStorage();

    /**
     * Also absent from the list, so clearAll() keeps this data as well.
     */
    private static final BusinessesDisclaimerStorage businessesDisclaimerStorage = new BusinessesDisclaimerStorage();

    static {
        // Static initializers run in text order, so this block must follow the fields it adds. The
        // order here is the clearing order.
        stores.add(lastSyncDateStorage);
        stores.add(usernameStorage);
        stores.add(appDataStorage);
        stores.add(deviceIdStorage);
        stores.add(rememberMeStorage);
        stores.add(pushBetaStorage);
        stores.add(residentIdUrlStorage);
        stores.add(bulletinCategoryStorage);
    }

    public final BulletinCategoryStorage getBulletinCategoryStorage() {
        return bulletinCategoryStorage;
    }

    public final BusinessesDisclaimerStorage getBusinessesDisclaimerStorage() {
        return businessesDisclaimerStorage;
    }

    public final DeviceIdStorage getDeviceIdStorage() {
        return deviceIdStorage;
    }

    public final LastSyncDateStorage getLastSyncDateStorage() {
        return lastSyncDateStorage;
    }

    public final PersistentStorage getPersistentStorage() {
        return persistentStorage;
    }

    public final AppDataStorage getAppDataStorage() {
        return appDataStorage;
    }

    public final RememberMeStorage getRememberMeStorage() {
        return rememberMeStorage;
    }

    public final ResidentIdUrlStorage getResidentIdUrlStorage() {
        return residentIdUrlStorage;
    }

    public final UsernameStorage getUsernameStorage() {
        return usernameStorage;
    }

    public final PushBetaStorage getPushBetaStorage() {
        return pushBetaStorage;
    }

    private ModelManager() {
    }

    public final void clearAll() {
        // Stores clear in registration order. An exception from one store skips every store after
        // it.
        for (DataStore<?> store : stores) {
            store.clear();
        }
    }
}
