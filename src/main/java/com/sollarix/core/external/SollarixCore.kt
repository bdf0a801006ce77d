/*
 * Builds and holds the SDK's object graph: one call to initialize creates the database, the
 * preferences, two HTTP stacks and every repository, then exposes the repositories through
 * read-only properties. Network access is split into two clients. A client without auth headers
 * serves the auth, OAuth and mobile-device services, and a client with an auth header interceptor
 * and token authenticator serves all other services. The LiveData holders and SharedPreferences
 * created here are each handed, as the same instance, to DefaultAuthRepository and to the
 * repository that works with that data. The init steps must run in the order initialize uses,
 * because each reads lateinit fields set by earlier steps.
 */
package com.sollarix.core.external

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.sollarix.core.authenticator.TokenAuthenticator
import com.sollarix.core.access.AccessManagementApi as AccessManagementService
import com.sollarix.core.access.AccountApi as AccountService
import com.sollarix.core.access.AssortmentApi as AssortmentService
import com.sollarix.core.access.AuthApi as AuthService
import com.sollarix.core.access.BuildingApi as BuildingService
import com.sollarix.core.access.CertificateApi as CertificateService
import com.sollarix.core.access.DeviceApi as DeviceService
import com.sollarix.core.access.EventTypeApi as EventTypeService
import com.sollarix.core.access.FeatureActionApi as ActionService
import com.sollarix.core.access.FeatureApi as FeatureService
import com.sollarix.core.access.FeatureTriggerApi as TriggerService
import com.sollarix.core.access.MobileDeviceApi as MobileDevicesService
import com.sollarix.core.access.NotificationApi as NotificationService
import com.sollarix.core.access.OAuthApi as OAuthService
import com.sollarix.core.access.RetentionService
import com.sollarix.core.access.RoomApi as RoomService
import com.sollarix.core.access.SaltoSvnService
import com.sollarix.core.access.SceneApi as SceneService
import com.sollarix.core.access.UnitApi as UnitService
import com.sollarix.core.interceptor.AuthHeaderInterceptor
import com.sollarix.core.interceptor.ClientHeaderInterceptor
import com.sollarix.core.dao.recent.RetentionValidator
import com.sollarix.core.data.assortment.AssortmentFavorites
import com.sollarix.core.data.assortment.AssortmentRepositoryImpl
import com.sollarix.core.executor.AppExecutors
import com.sollarix.core.livedata.LiveDataCallAdapterFactory
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.mqtt.MqttConnectionStatus
import com.sollarix.core.model.residency.Residency
import com.sollarix.core.model.room.RoomWithDevices
import com.sollarix.core.model.routine.PendingRoutine
import com.sollarix.core.model.routine.Routine
import com.sollarix.core.model.scene.PendingScene
import com.sollarix.core.model.scene.Scene
import com.sollarix.core.model.trigger.PendingRoutineTriggerDeletion
import com.sollarix.core.model.virtualkey.PendingVirtualKey
import com.sollarix.core.repository.account.AccountRepository
import com.sollarix.core.repository.account.AccountRepositoryImpl
import com.sollarix.core.repository.action.ActionRepository
import com.sollarix.core.repository.action.ActionRepositoryImpl
import com.sollarix.core.repository.auth.AuthRepository
import com.sollarix.core.repository.auth.DefaultAuthRepository
import com.sollarix.core.repository.building.BuildingRepository
import com.sollarix.core.repository.building.BuildingRepositoryImpl
import com.sollarix.core.repository.db.SollarixDatabase
import com.sollarix.core.repository.device.DeviceRepository
import com.sollarix.core.repository.device.DeviceRepositoryImpl
import com.sollarix.core.repository.eventtype.EventTypeRepository
import com.sollarix.core.repository.eventtype.EventTypeRepositoryImpl
import com.sollarix.core.repository.feature.DefaultFeatureRepository
import com.sollarix.core.repository.feature.FeatureRepository
import com.sollarix.core.repository.guest.GuestRepository
import com.sollarix.core.repository.guest.GuestRepositoryImpl
import com.sollarix.core.repository.mobiledevices.MobileDevicesRepository
import com.sollarix.core.repository.mobiledevices.MobileDevicesRepositoryImpl
import com.sollarix.core.repository.notification.NotificationRepository
import com.sollarix.core.repository.notification.NotificationRepositoryImpl
import com.sollarix.core.repository.room.RoomRepository
import com.sollarix.core.repository.room.RoomRepositoryImpl
import com.sollarix.core.repository.routine.RoutineRepository
import com.sollarix.core.repository.routine.RoutineRepositoryImpl
import com.sollarix.core.repository.scene.SceneRepository
import com.sollarix.core.repository.scene.SceneRepositoryImpl
import com.sollarix.core.repository.trigger.PendingTriggerDeletionRepository
import com.sollarix.core.repository.trigger.TriggerRepository
import com.sollarix.core.repository.unit.DefaultUnitRepository
import com.sollarix.core.repository.unit.UnitRepository
import com.sollarix.core.repository.virtualkey.VirtualKeyRepository
import com.sollarix.core.repository.virtualkey.VirtualKeyRepositoryImpl
import com.sollarix.core.util.AppUtils
import com.sollarix.core.util.Serializer
import net.danlew.android.joda.JodaTimeAndroid
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Each instance builds its own graph: the executors, LiveData holders and HTTP helpers below are
 * created when the object is constructed, and everything else is created inside initialize.
 */
class SollarixCore {

    /**
     * Callers may read the public repositories, but only this class assigns them; reading any of
     * them before initialize has set it throws UninitializedPropertyAccessException.
     */
    lateinit var authRepository: AuthRepository
        private set

    lateinit var accountRepository: AccountRepository
        private set

    lateinit var unitRepository: UnitRepository
        private set

    lateinit var buildingRepository: BuildingRepository
        private set

    lateinit var actionRepository: ActionRepository
        private set

    lateinit var eventTypeRepository: EventTypeRepository
        private set

    lateinit var guestRepository: GuestRepository
        private set

    lateinit var virtualKeyRepository: VirtualKeyRepository
        private set

    lateinit var mobileDevicesRepository: MobileDevicesRepository
        private set

    lateinit var notificationRepository: NotificationRepository
        private set

    lateinit var roomRepository: RoomRepository
        private set

    lateinit var featureRepository: FeatureRepository
        private set

    lateinit var deviceRepository: DeviceRepository
        private set

    lateinit var triggerRepository: TriggerRepository
        private set

    lateinit var routineRepository: RoutineRepository
        private set

    lateinit var sceneRepository: SceneRepository
        private set

    private lateinit var application: Application

    /**
     * Attached only to the unauthenticated client; the authenticated client gets its headers from
     * provideAuthInterceptor instead.
     */
    private lateinit var baseInterceptor: ClientHeaderInterceptor

    /**
     * Both depend on DAOs, and the authenticator also needs authRepository, so they are built in
     * initAuthenticatedNetwork rather than at construction.
     */
    private lateinit var tokenAuthenticator: TokenAuthenticator
    private lateinit var provideAuthInterceptor: AuthHeaderInterceptor
    /**
     * Typed as AssortmentFavorites but filled with an AssortmentRepositoryImpl; it is not exposed
     * and only feeds the device and scene repositories.
     */
    private lateinit var assortmentRepository: AssortmentFavorites

    private lateinit var sollarixDatabase: SollarixDatabase

    /**
     * The two clients share httpCallFactory and stethoInterceptor and differ in their interceptors
     * and authenticator.
     */
    private lateinit var okHttpClientWithoutAuth: OkHttpClient
    private lateinit var okHttpClientWithAuth: OkHttpClient

    /**
     * A single executor set is passed to every repository, to the auth repository and to the
     * retention validator.
     */
    private val eventDispatcher = AppExecutors()

    private val stethoInterceptor = StethoInterceptor()

    /**
     * Both Retrofit instances reuse the same serializer, Gson converter factory and LiveData call
     * adapter factory below, so responses are parsed the same way on either client.
     */
    private lateinit var retrofitWithoutAuth: Retrofit
    private lateinit var retrofitWithAuth: Retrofit

    private val gsonConverterFactory = GsonConverterFactory.create()
    private val liveDataCallAdapterFactory = LiveDataCallAdapterFactory()
    private val serializer = Serializer()
    private val httpCallFactory = AppUtils.createCallFactory()

    /**
     * These holders start with no value; each is shared between DefaultAuthRepository and one or
     * more feature repositories, as the init methods show.
     */
    private val devicesLiveData = MutableLiveData<Resource<List<DeviceWithFeatures>>>()
    private val mqttConnectionStatusLiveData = MutableLiveData<Resource<MqttConnectionStatus>>()
    private val roomsLiveData = MutableLiveData<Resource<List<RoomWithDevices>>>()
    private val pendingRoutineLiveData = MutableLiveData<PendingRoutine>()
    private val routinesLiveData = MutableLiveData<Resource<List<Routine>>>()
    private val pendingSceneLiveData = MutableLiveData<PendingScene>()
    private val scenesLiveData = MutableLiveData<Resource<List<Scene>>>()
    private val scenesSyncLiveData = MutableLiveData<Resource<List<Scene>>>()
    /**
     * Lazy, so the empty-list value is set on first access, which is initDefaultAuthRepository;
     * LiveData requires its value to be set on the main thread, so that first access must happen
     * there. Observers then see an empty list instead of null.
     */
    private val pendingTriggerDeletionsLiveData by lazy {
        MutableLiveData<List<PendingRoutineTriggerDeletion>>().apply {
            value = listOf()
        }
    }
    private val longLiveData = MutableLiveData<Resource<Long>>()
    private val residenciesLiveData = MutableLiveData<Resource<List<Residency>>>()
    private val pendingVirtualKeyLiveData = MutableLiveData<PendingVirtualKey>()

    /**
     * Filled by initSharedPreferences, which must run before initDefaultAuthRepository and the
     * feature, unit and mobile-devices repositories that take these instances.
     */
    private lateinit var featureRepositorySharedPreferences: SharedPreferences
    private lateinit var unitRepositorySharedPreferences: SharedPreferences
    private lateinit var mobileDevicesRepositorySharedPreferences: SharedPreferences

    /**
     * Stored so initDefaultAuthRepository can pass it on; it is not used anywhere else in this
     * class.
     */
    private lateinit var onSollarixSdkLogoutListener: AuthRepository.OnLogoutListener

    /**
     * These 19 service proxies come from two Retrofit instances: the auth, OAuth and
     * mobile-devices services from the unauthenticated one, and the other 16 from the
     * authenticated one.
     */
    private lateinit var authService: AuthService
    private lateinit var oAuthService: OAuthService
    private lateinit var mobileDevicesService: MobileDevicesService
    private lateinit var buildingService: BuildingService
    private lateinit var unitService: UnitService
    private lateinit var accountService: AccountService
    private lateinit var featureService: FeatureService
    private lateinit var assortmentService: AssortmentService
    private lateinit var accessManagementService: AccessManagementService
    private lateinit var certificateService: CertificateService
    private lateinit var deviceService: DeviceService
    private lateinit var roomService: RoomService
    private lateinit var actionService: ActionService
    private lateinit var triggerService: TriggerService
    private lateinit var sceneService: SceneService
    private lateinit var eventTypeService: EventTypeService
    private lateinit var notificationService: NotificationService
    private lateinit var saltoSvnService: SaltoSvnService
    private lateinit var retentionService: RetentionService

    /**
     * Must be called once before any repository property is read. It assigns every lateinit field
     * in a fixed order, so moving a step above the one that sets a field it reads makes it throw
     * UninitializedPropertyAccessException.
     */
    fun initialize(application: Application, clientName: String, onSollarixSdkLogoutListener: AuthRepository.OnLogoutListener) {
        this.application = application
        // Stored before initDefaultAuthRepository, which reads this field.
        this.onSollarixSdkLogoutListener = onSollarixSdkLogoutListener

        val applicationContext = application.applicationContext

        // Joda time setup runs before any repository is built, so code that handles dates already
        // has it ready.
        JodaTimeAndroid.init(applicationContext)

        // Preferences come first because the auth, feature, unit and mobile-devices repositories
        // receive these SharedPreferences instances in their constructors.
        initSharedPreferences()

        // Every later step reads DAOs from sollarixDatabase.
        initDatabase()

        // Must precede initUnauthenticatedNetwork, which attaches baseInterceptor to its client.
        initBaseInterceptor(clientName)

        // The auth repository is built from the unauthenticated services, so it exists before the
        // authenticated client, whose token authenticator needs it. This order avoids a cycle
        // between the two.
        initUnauthenticatedNetwork()
        initDefaultAuthRepository()

        // Creates the 16 authenticated services; every repository below takes at least one of
        // them.
        initAuthenticatedNetwork(clientName)
        // Account comes before unit because DefaultUnitRepository takes accountRepository; the
        // retention validator needs it too.
        initAccountRepository()
        // The unit repository is passed to the building, assortment, feature, guest, notification,
        // room, device, routine and scene repositories, so it is built before all of them.
        initUnitRepository()
        initBuildingRepository()
        // The action repository must exist before the routine and scene repositories.
        initActionRepository()
        // The assortment repository must exist before the device and scene repositories.
        initAssortmentRepository()
        initEventTypeRepository()
        // The feature repository must exist before the routine and scene repositories.
        initFeatureRepository()
        // The virtual key repository must exist before guestRepository, which takes it.
        initVirtualKeyRepository()
        initGuestRepository()
        initMobileDevicesRepository()
        initNotificationRepository()
        // The retention validator needs accountRepository and retentionService, both set above.
        initRetentionHandler()
        // The room repository must precede the device repository, which takes it; the device
        // repository in turn must precede the routine repository.
        initRoomRepository()
        initDeviceRepository()
        // This step only needs the lazy pending-deletion LiveData, so its position is free; the
        // routine repository shares that holder.
        initTriggerRepository()
        initRoutineRepository()
        initSceneRepository()
    }

    /**
     * Combines the account, firmware and location DAOs with the authenticated account service and
     * the auth repository.
     */
    private fun initAccountRepository() {
        accountRepository =
                AccountRepositoryImpl(
                        sollarixDatabase.accountDao,
                        sollarixDatabase.firmwareDao,
                        sollarixDatabase.locationDao,
                        accountService,
                        authRepository,
                        eventDispatcher
                )
    }

    /**
     * Uses the shared action, routine step and scene action DAOs, with both the action and unit
     * services.
     */
    private fun initActionRepository() {
        actionRepository =
                ActionRepositoryImpl(
                        sollarixDatabase.actionDao,
                        sollarixDatabase.routineStepDao,
                        sollarixDatabase.sceneActionDao,
                        actionService,
                        unitService,
                        eventDispatcher
                )
    }

    /**
     * The credential DAO and assortment service are paired with unitRepository, so this step runs
     * after initUnitRepository.
     */
    private fun initAssortmentRepository() {
        assortmentRepository =
                AssortmentRepositoryImpl(
                        sollarixDatabase.credentialDao,
                        assortmentService,
                        unitRepository,
                        eventDispatcher
                )
    }

    /**
     * Computes the app version again with the same helper as initBaseInterceptor, so both
     * interceptors send the same client name and version.
     */
    private fun initAuthenticatedNetwork(clientName: String) {
        val versionName = AppUtils.appVersion(application.applicationContext)

        // Unlike the base interceptor, this one also receives the auth and gateway DAOs, and only
        // the authenticated client uses it.
        provideAuthInterceptor = AuthHeaderInterceptor(
                sollarixDatabase.authDao,
                sollarixDatabase.gatewayDao,
                clientName,
                versionName
        )

        // Takes authRepository plus the same auth and gateway DAOs, which is why
        // initDefaultAuthRepository must run before this method.
        tokenAuthenticator = TokenAuthenticator(
                authRepository , sollarixDatabase.authDao, sollarixDatabase.gatewayDao
        )

        okHttpClientWithAuth = AppUtils.buildOkHttpClientWithAuth(
                httpCallFactory,
                provideAuthInterceptor,
                tokenAuthenticator,
                stethoInterceptor
        )

        // Only the client differs from the unauthenticated Retrofit, so all later services here go
        // through the auth interceptor and token authenticator.
        retrofitWithAuth = AppUtils.buildRetrofit(
                application,
                okHttpClientWithAuth,
                serializer,
                gsonConverterFactory,
                liveDataCallAdapterFactory
        )

        // Retrofit creates a proxy for each API interface; a service used by a repository must be
        // created here, or in initUnauthenticatedNetwork, before that repository is built.
        accessManagementService = retrofitWithAuth.create(AccessManagementService::class.java)
        accountService = retrofitWithAuth.create(AccountService::class.java)
        actionService = retrofitWithAuth.create(ActionService::class.java)
        assortmentService = retrofitWithAuth.create(AssortmentService::class.java)
        buildingService = retrofitWithAuth.create(BuildingService::class.java)
        certificateService = retrofitWithAuth.create(CertificateService::class.java)
        deviceService = retrofitWithAuth.create(DeviceService::class.java)
        eventTypeService = retrofitWithAuth.create(EventTypeService::class.java)
        featureService = retrofitWithAuth.create(FeatureService::class.java)
        notificationService = retrofitWithAuth.create(NotificationService::class.java)
        retentionService = retrofitWithAuth.create(RetentionService::class.java)
        roomService = retrofitWithAuth.create(RoomService::class.java)
        saltoSvnService = retrofitWithAuth.create(SaltoSvnService::class.java)
        sceneService = retrofitWithAuth.create(SceneService::class.java)
        triggerService = retrofitWithAuth.create(TriggerService::class.java)
        unitService = retrofitWithAuth.create(UnitService::class.java)
    }

    /**
     * The base interceptor carries only the client name and app version, with no DAOs, so it can
     * be built before anything is authenticated.
     */
    private fun initBaseInterceptor(clientName: String) {
        val versionName = AppUtils.appVersion(application.applicationContext)

        baseInterceptor = ClientHeaderInterceptor(
                clientName,
                versionName
        )
    }

    private fun initBuildingRepository() {
        buildingRepository =
                BuildingRepositoryImpl(
                        unitRepository,
                        buildingService,
                        sollarixDatabase.buildingDao,
                        eventDispatcher
                )
    }

    /**
     * The single database instance here supplies every DAO passed to the repositories,
     * interceptors, authenticator and retention validator.
     */
    private fun initDatabase() {
        sollarixDatabase = AppUtils.createDatabase(application)
    }

    /**
     * Receives the three unauthenticated services, 31 DAOs, the shared executors, and every
     * LiveData holder and all three SharedPreferences fields declared in this class. Each is the
     * same instance that the matching feature repository gets later.
     */
    private fun initDefaultAuthRepository() {
        authRepository = DefaultAuthRepository(
                application.applicationContext,
                onSollarixSdkLogoutListener,
                authService,
                oAuthService,
                mobileDevicesService,
                sollarixDatabase.accountDao,
                sollarixDatabase.credentialDao,
                sollarixDatabase.authDao,
                sollarixDatabase.cacheDao,
                sollarixDatabase.buildingDao,
                sollarixDatabase.settingDao,
                sollarixDatabase.deviceDao,
                sollarixDatabase.diagnosticDao,
                sollarixDatabase.eventTypeDao,
                sollarixDatabase.featureDao,
                sollarixDatabase.triggerDao,
                sollarixDatabase.guestDao,
                sollarixDatabase.energyDao,
                sollarixDatabase.firmwareDao,
                sollarixDatabase.notificationDao,
                sollarixDatabase.notificationSettingDao,
                sollarixDatabase.gatewayDao,
                sollarixDatabase.recentDao,
                sollarixDatabase.routineDao,
                sollarixDatabase.locationDao,
                sollarixDatabase.roomDao,
                sollarixDatabase.actionDao,
                sollarixDatabase.routineStepDao,
                sollarixDatabase.triggerRuleDao,
                sollarixDatabase.userPreferenceDao,
                sollarixDatabase.sceneActionDao,
                sollarixDatabase.sceneDao,
                sollarixDatabase.unitDao,
                sollarixDatabase.deviceStateDao,
                sollarixDatabase.sensorDao,
                sollarixDatabase.virtualKeyDao,
                eventDispatcher,
                devicesLiveData,
                featureRepositorySharedPreferences,
                mqttConnectionStatusLiveData,
                mobileDevicesRepositorySharedPreferences,
                roomsLiveData,
                pendingRoutineLiveData,
                routinesLiveData,
                pendingSceneLiveData,
                scenesLiveData,
                scenesSyncLiveData,
                pendingTriggerDeletionsLiveData,
                unitRepositorySharedPreferences,
                longLiveData,
                residenciesLiveData,
                pendingVirtualKeyLiveData
        )
    }

    /**
     * Gets devicesLiveData, the same holder given to the auth repository, and needs the
     * assortment, room and unit repositories, so it runs after all three.
     */
    private fun initDeviceRepository() {
        deviceRepository =
                DeviceRepositoryImpl(
                        sollarixDatabase.deviceDao,
                        sollarixDatabase.diagnosticDao,
                        sollarixDatabase.featureDao,
                        sollarixDatabase.userPreferenceDao,
                        accessManagementService,
                        deviceService,
                        featureService,
                        saltoSvnService,
                        assortmentRepository,
                        roomRepository,
                        unitRepository,
                        eventDispatcher,
                        devicesLiveData
                )
    }

    /**
     * Needs only its DAO, the authenticated event type service and the executors, so it has no
     * ordering constraint beyond the authenticated network.
     */
    private fun initEventTypeRepository() {
        eventTypeRepository =
                EventTypeRepositoryImpl(
                        sollarixDatabase.eventTypeDao,
                        eventTypeService,
                        eventDispatcher
                )
    }

    /**
     * Shares mqttConnectionStatusLiveData and the feature preferences with the auth repository. It
     * uses the certificate, device and feature services and needs unitRepository.
     */
    private fun initFeatureRepository() {
        featureRepository = DefaultFeatureRepository(
                application.applicationContext,
                sollarixDatabase.deviceDao,
                sollarixDatabase.diagnosticDao,
                sollarixDatabase.featureDao,
                sollarixDatabase.energyDao,
                unitRepository,
                certificateService,
                deviceService,
                featureService,
                eventDispatcher,
                featureRepositorySharedPreferences,
                mqttConnectionStatusLiveData
        )
    }

    /**
     * Needs both unitRepository and virtualKeyRepository, so it must follow
     * initVirtualKeyRepository.
     */
    private fun initGuestRepository() {
        guestRepository =
                GuestRepositoryImpl(
                        eventDispatcher,
                        sollarixDatabase.cacheDao,
                        sollarixDatabase.guestDao,
                        sollarixDatabase.sensorDao,
                        sollarixDatabase.virtualKeyDao,
                        unitRepository,
                        virtualKeyRepository,
                        accessManagementService,
                        unitService
                )
    }

    /**
     * Its mobile devices service comes from the unauthenticated Retrofit, and the same service and
     * preferences instances go to the auth repository.
     */
    private fun initMobileDevicesRepository() {
        mobileDevicesRepository =
                MobileDevicesRepositoryImpl(
                        sollarixDatabase.authDao,
                        sollarixDatabase.gatewayDao,
                        mobileDevicesService,
                        mobileDevicesRepositorySharedPreferences,
                        eventDispatcher
                )
    }

    /**
     * This client carries only baseInterceptor and stethoInterceptor; it has no auth interceptor
     * or token authenticator.
     */
    private fun initUnauthenticatedNetwork() {
        okHttpClientWithoutAuth = AppUtils.buildOkHttpClient(
                httpCallFactory,
                baseInterceptor,
                stethoInterceptor
        )

        retrofitWithoutAuth = AppUtils.buildRetrofit(
                application,
                okHttpClientWithoutAuth,
                serializer,
                gsonConverterFactory,
                liveDataCallAdapterFactory
        )

        // Only these three services can be called before an auth token exists, and the auth
        // repository is built from them.
        authService = retrofitWithoutAuth.create(AuthService::class.java)
        oAuthService = retrofitWithoutAuth.create(OAuthService::class.java)
        mobileDevicesService = retrofitWithoutAuth.create(MobileDevicesService::class.java)
    }

    /**
     * Needs unitRepository, the notification and notification setting DAOs, and the authenticated
     * notification service.
     */
    private fun initNotificationRepository() {
        notificationRepository =
                NotificationRepositoryImpl(
                        unitRepository,
                        sollarixDatabase.notificationDao,
                        sollarixDatabase.notificationSettingDao,
                        notificationService,
                        eventDispatcher
                )
    }

    /**
     * The validator is built from the setting and device state DAOs, the retention service and
     * accountRepository, and it is not stored in any field of this class.
     */
    private fun initRetentionHandler() {
        RetentionValidator(
                sollarixDatabase.settingDao,
                sollarixDatabase.deviceStateDao,
                retentionService,
                accountRepository,
                eventDispatcher
        )
    }

    /**
     * Gets roomsLiveData, the same holder given to the auth repository, and uses both the room and
     * unit services.
     */
    private fun initRoomRepository() {
        roomRepository =
                RoomRepositoryImpl(
                        sollarixDatabase.credentialDao,
                        sollarixDatabase.deviceDao,
                        sollarixDatabase.featureDao,
                        sollarixDatabase.roomDao,
                        unitRepository,
                        roomService,
                        unitService,
                        eventDispatcher,
                        roomsLiveData
                )
    }

    /**
     * Built last but one because it takes the action, device, feature, room and unit repositories.
     * The pending trigger deletion holder is shared three ways: with the auth repository, with the
     * trigger repository and with this one.
     */
    private fun initRoutineRepository() {
        routineRepository =
                RoutineRepositoryImpl(
                        sollarixDatabase.credentialDao,
                        sollarixDatabase.triggerDao,
                        sollarixDatabase.routineDao,
                        sollarixDatabase.actionDao,
                        sollarixDatabase.routineStepDao,
                        sollarixDatabase.triggerRuleDao,
                        actionRepository,
                        deviceRepository,
                        featureRepository,
                        roomRepository,
                        unitRepository,
                        actionService,
                        triggerService,
                        unitService,
                        eventDispatcher,
                        pendingRoutineLiveData,
                        routinesLiveData,
                        pendingTriggerDeletionsLiveData
                )
    }

    /**
     * Shares the pending scene, scenes and scenes sync holders with the auth repository, and needs
     * the action, assortment, feature and unit repositories.
     */
    private fun initSceneRepository() {
        sceneRepository =
                SceneRepositoryImpl(
                        sollarixDatabase.credentialDao,
                        sollarixDatabase.sceneActionDao,
                        sollarixDatabase.sceneDao,
                        sceneService,
                        unitService,
                        actionRepository,
                        assortmentRepository,
                        featureRepository,
                        unitRepository,
                        eventDispatcher,
                        pendingSceneLiveData,
                        scenesLiveData,
                        scenesSyncLiveData
                )
    }

    private fun initSharedPreferences() {
        val applicationContext = application.applicationContext

        // AppUtils.initPreferences runs before the three preference instances are fetched from
        // AppUtils.
        AppUtils.initPreferences(applicationContext)

        featureRepositorySharedPreferences = AppUtils.featurePreferences(applicationContext)
        unitRepositorySharedPreferences = AppUtils.unitPreferences(applicationContext)
        mobileDevicesRepositorySharedPreferences = AppUtils.mobileDevicesPreferences(applicationContext)
    }

    /**
     * The trigger repository takes no DAO or service, only the lazily created pending-deletion
     * holder shared with the routine and auth repositories.
     */
    private fun initTriggerRepository() {
        triggerRepository =
                PendingTriggerDeletionRepository(
                        pendingTriggerDeletionsLiveData
                )
    }

    /**
     * Needs accountRepository, and shares longLiveData, residenciesLiveData and the unit
     * preferences with the auth repository. It calls the assortment, building and unit services.
     */
    private fun initUnitRepository() {
        unitRepository =
                DefaultUnitRepository(
                        accountRepository,
                        sollarixDatabase.credentialDao,
                        sollarixDatabase.cacheDao,
                        sollarixDatabase.energyDao,
                        sollarixDatabase.locationDao,
                        sollarixDatabase.userPreferenceDao,
                        sollarixDatabase.unitDao,
                        assortmentService,
                        buildingService,
                        unitService,
                        eventDispatcher,
                        unitRepositorySharedPreferences,
                        longLiveData,
                        residenciesLiveData
                )
    }

    /**
     * Shares pendingVirtualKeyLiveData with the auth repository and uses the access management
     * service; guestRepository is built from this repository afterwards.
     */
    private fun initVirtualKeyRepository() {
        virtualKeyRepository =
                VirtualKeyRepositoryImpl(
                        sollarixDatabase.cacheDao,
                        sollarixDatabase.sensorDao,
                        sollarixDatabase.virtualKeyDao,
                        accessManagementService,
                        eventDispatcher,
                        pendingVirtualKeyLiveData
                )
    }

}
