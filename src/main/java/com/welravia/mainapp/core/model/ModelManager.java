/*
 * Gives the app one shared access point to its storage objects. Each store is created once as a
 * static field and reached through INSTANCE, the static aliases or the getters. Because all state
 * is static, every route returns the same objects. A static block registers nine stores in a list,
 * which clearAll() later walks.
 */
package com.welravia.mainapp.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * ModelManager holds the application's data stores. The stores registered in its list are
 * cleared together by {@link #clearAll()}.
 */
public final class ModelManager {

    /**
     * Created before the static list, which is fine because the constructor touches no fields.
     */
    public static final ModelManager INSTANCE = new ModelManager();

    /**
     * Same object as INSTANCE, not a second manager.
     */
    public static final ModelManager instance = INSTANCE;

    /**
     * Filled only by the static block below; clearAll() iterates it in insertion order.
     */
    private static final List<DataStore<?>> stores = new ArrayList<>();

    private static final LastSyncDateStorage lastSyncDateStorage = new LastSyncDateStorage();

    private static final UsernameStorage usernameStorage = new UsernameStorage();

    private static final PasswordStorage passwordStorage = new PasswordStorage();

    private static final AppDataStorage appDataStorage = new AppDataStorage();

    private static final DeviceIdStorage deviceIdStorage = new DeviceIdStorage();

    private static final RememberMeStorage rememberMeStorage = new RememberMeStorage();

    private static final PushBetaStorage pushBetaStorage = new PushBetaStorage();

    private static final ResidentIdUrlStorage residentIdUrlStorage = new ResidentIdUrlStorage();

    private static final BulletinCategoryStorage bulletinCategoryStorage = new BulletinCategoryStorage();

    // not registered in the list, so clearAll() leaves it untouched
    private static final PersistentStorage persistentStorage = new PersistentStorage();

    /**
     * Also never added to the list, so its value survives clearAll().
     */
    private static final BusinessesDisclaimerStorage businessesDisclaimerStorage = new BusinessesDisclaimerStorage();

    static {
        // The order of these calls is the order clearAll() clears in. A new store takes part in
        // clearing only once it is added here.
        stores.add(lastSyncDateStorage);
        stores.add(usernameStorage);
        stores.add(passwordStorage);
        stores.add(appDataStorage);
        stores.add(deviceIdStorage);
        stores.add(rememberMeStorage);
        stores.add(pushBetaStorage);
        stores.add(residentIdUrlStorage);
        stores.add(bulletinCategoryStorage);
    }

    // The stores under the names their callers use.
    public static final UsernameStorage usernameStore = usernameStorage;
    public static final PasswordStorage passwordStore = passwordStorage;
    /** The stored password: signed-in credentials are there while it is. */
    public static final PasswordStorage credentials = passwordStorage;
    /**
     * accountAuthorized is the appDataStorage object itself, so it is cleared by clearAll().
     */
    public static final AppDataStorage accountAuthorized = appDataStorage;
    public static final RememberMeStorage canSubmitStore = rememberMeStorage;
    /**
     * oStore is bulletinCategoryStorage under another name.
     */
    public static final BulletinCategoryStorage oStore = bulletinCategoryStorage;
    /**
     * offersDisclaimerShown is persistentStorage, so clearAll() leaves it alone.
     */
    public static final PersistentStorage offersDisclaimerShown = persistentStorage;
    public static final BusinessesDisclaimerStorage businessesDisclaimerShown = businessesDisclaimerStorage;

    /**
     * Static route to the same object that getResidentIdUrlStorage() returns.
     */
    public static ResidentIdUrlStorage residentIdUrlStorage() {
        return residentIdUrlStorage;
    }

    public final UsernameStorage getUsernameStore() {
        return usernameStorage;
    }

    public final PasswordStorage getPasswordStore() {
        return passwordStorage;
    }

    /**
     * getGStore returns the same object as getPushBetaStorage().
     */
    public final PushBetaStorage getGStore() {
        return pushBetaStorage;
    }

    /**
     * Writes through pushBetaStorage; that store is registered, so clearAll() also resets this
     * flag.
     */
    public final void setNotificationsInBeta(boolean inBeta) {
        pushBetaStorage.store(inBeta);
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

    /**
     * Private, so INSTANCE is the only instance; nothing is set here because every field is
     * static.
     */
    private ModelManager() {
    }

    /**
     * Clears the stores in registration order. If one clear() throws, the stores after it are not
     * cleared.
     */
    public final void clearAll() {
        for (DataStore<?> store : stores) {
            store.clear();
        }
    }
}
