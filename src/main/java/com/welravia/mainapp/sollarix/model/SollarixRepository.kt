/*
 * Turns the responses of a shared core, reached through getSollarixCore(), into LiveData of the
 * app's own models. Reads are passed through mapper objects into SollarixResult or model values,
 * and writes go to the core's repositories. Device control depends on shared state: getThermostat
 * stores each device it fetches in devicesWithFeatures, and the setters, createRoutine and
 * createScene look devices up there. If a device was never loaded, its setter returns null and its
 * routine or scene actions are dropped. Detail reads combine several sources and hold back
 * emissions while any of them is loading. Routine and scene updates first wait for the stored item
 * to load, then build the change from it.
 */
package com.welravia.mainapp.sollarix.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.welravia.mainapp.core.utils.combineLatestLiveData
import com.welravia.mainapp.core.utils.first
import com.welravia.mainapp.core.utils.getSollarixCore
import com.welravia.mainapp.core.utils.liveDataOf
import com.welravia.mainapp.core.utils.map
import com.welravia.mainapp.core.utils.switchMap
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.accessoption.BuildingAccessOption
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.guest.PendingGuest
import com.sollarix.core.model.residency.Residency
import com.sollarix.core.model.room.RoomWithDevices
import com.sollarix.core.model.routine.PendingRoutine
import com.sollarix.core.model.scene.PendingScene
import com.sollarix.core.model.scene.SceneWithActions
import com.sollarix.core.model.routine.RoutineWithTriggersAndActions
import com.sollarix.core.model.trigger.RoutineTriggerType
import com.sollarix.core.model.unit.UnitWithHubs
import com.sollarix.core.model.virtualkey.PendingVirtualKey

/**
 * Main access point for all Sollarix interactions.
 */
object SollarixRepository {

    /**
     * Cached devices keyed by id, read by every setter and by createRoutine and createScene. Each
     * write assigns a new map instead of changing the old one in place. For example, {5→A} becomes
     * {5→A, 7→B} after device 7 is fetched, and fetching 5 again replaces A.
     */
    internal var devicesWithFeatures = emptyMap<Long, DeviceWithFeatures>()

    init {
        com.google.gson.Gson()
    }

    fun observeLoginState(): LiveData<Boolean?> = getSollarixCore().authRepository.isLoggedIn()

    /**
     * Sends the code together with fixed client credentials and a redirect address. The returned
     * resource reports whether login succeeded.
     */
    fun authenticateWithCode(code: String): LiveData<Resource<Boolean?>> {
        return getSollarixCore().authRepository.authWithToken(
            code,
            "YOUR_CLIENT_ID",
            "http://localhost/oauth",
            "YOUR_CLIENT_SECRET"
        )
    }

    fun selectCurrentUnit2(unitId: Long): LiveData<Resource<Long?>> {
        return getSollarixCore().unitRepository.selectCurrentUnit(unitId)
    }

    fun getCurrentUnit2(): LiveData<Resource<UnitWithHubs?>> = getSollarixCore().unitRepository.getCurrentUnit()

    fun subscribeToFeatureUpdates(): LiveData<Resource<Unit>> = getSollarixCore().featureRepository
        .subscribeToFeatureUpdatesForCurrentUnit()

    fun getResidencies(): LiveData<Resource<List<Residency>>> = getSollarixCore().accountRepository.getAccountResidencies()

    /**
     * Every emission of the room source is mapped, loading and error ones included, so the mapper
     * also sees states that have no data.
     */
    fun getRooms2(): LiveData<SollarixResult<List<SollarixControlItem>>> {
        return getSollarixCore().roomRepository.getRooms().map { rooms ->
            SollarixRepositoryGetRooms1.toRoomsResult(rooms)
        }
    }

    /**
     * Only successful room resources reach the mapper, so loading and failed emissions leave the
     * last accessory groups in place. Each call creates its own mediator over a new getRooms()
     * source.
     */
    fun getRoomsWithAccessories(excludedDevices: Set<Long>): LiveData<List<AccessoryGroup>> {
        val source = getSollarixCore().roomRepository.getRooms()
        val roomsResultMediator = MediatorLiveData<Resource<List<RoomWithDevices>>>().apply {
            addSource(source) { if (it.status == Status.SUCCESS) value = it }
        }
        return roomsResultMediator.map { rooms -> SollarixRepositoryGetRoomsWithAccessories2(excludedDevices).toAccessoryRooms(rooms) }
    }

    /**
     * Emits the thermostat model paired with an optional control item, built from the device's
     * features.
     */
    fun getThermostat(thermostatId: Long): LiveData<Pair<Thermostat, SollarixControlItem?>> {
        val featuresLiveData = MediatorLiveData<DeviceWithFeatures>().apply {
            val sollarixCore = getSollarixCore()
            this.addSource(getSollarixCore().deviceRepository.getDevice(thermostatId)) {
                // Emissions without a device are skipped. Each device that arrives is written to
                // the shared cache before it is emitted, so the thermostat setters can find its
                // features once the first emission has landed.
                it?.data?.let { device ->
                    devicesWithFeatures = devicesWithFeatures + (thermostatId to device)
                    value = device
                }
            }
            // A device cached by an earlier call is posted straight away, so observers get the
            // last known state without waiting for the fetch.
            devicesWithFeatures[thermostatId]?.let { postValue(it) }
        }

        // switchMap drops the thermostat LiveData built from the previous device whenever a newer
        // device arrives, so only the latest mapping is observed.
        return featuresLiveData.switchMap { features ->
            ThermostatLiveDataMapper.toThermostatLiveData(features)
        }
    }

    fun deleteRoutine2(routineId: Long): LiveData<Boolean> {
        return getSollarixCore().routineRepository.deleteRoutine(routineId)
    }

    fun toggleRoutine2(
        routineId: Long,
        toggledOn: Boolean
    ): LiveData<SollarixResult<Boolean>> {
        return getSollarixCore().routineRepository.toggleRoutine(routineId, toggledOn)
            .map { ToggleStatusMapper.toToggleStatusResult(it) }
    }

    fun deleteScene2(sceneId: Long): LiveData<Boolean> = getSollarixCore().sceneRepository.deleteScene(sceneId)

    fun getRoutine2(routineId: Long): LiveData<SollarixRoutine?> {
        val rooms = getRooms2().asMediator()
        val sceneStatus = getScenes().asMediator()

        // The casts below show that the combined value is an array in argument order: index 0
        // holds rooms, index 1 scenes and index 2 the routine.
        val omniSource = combineLatestLiveData(
            rooms,
            sceneStatus,
            getSollarixCore().routineRepository.getRoutine(routineId, true).asMediator()
        )

        // As in getScene2, only loaded results pass, so the routine is built with its devices and scenes.
        val loaded = MediatorLiveData<Array<Any>>().apply {
            addSource(omniSource) {
                // Error statuses also pass, so the builder must cope with failed values. For
                // example, with rooms SUCCESS, scenes LOADING and routine SUCCESS, nothing passes;
                // once scenes turn SUCCESS or ERROR, the array passes.
                if ((it[0] as SollarixResult<*>).status != SollarixStatus.LOADING && (it[1] as SollarixResult<*>).status != SollarixStatus.LOADING &&
                    (it[2] as Resource<*>).status != Status.LOADING) value = it
            }
        }
        return loaded.map { data ->
            SollarixRepositoryGetRoutine4.buildRoutineDetails(data as Array<Any?>)
        }
    }

    fun getRoutines(): LiveData<SollarixResult<List<SollarixRoutine>>> {
        return getSollarixCore().routineRepository.getRoutinesForCurrentUnit().map { data ->
            SollarixRepositoryGetRoutines1.toRoutinesResult(data)
        }
    }

    fun getScene2(sceneId: Long): LiveData<SollarixScene?> {
        val rooms = getRooms2().asMediator()
        val scene = getSollarixCore().sceneRepository.getScene(sceneId, true).asMediator()
        // Only loaded pairs pass, so the first value holds the scene with its rooms' devices.
        val loaded = MediatorLiveData<Pair<SollarixResult<List<SollarixControlItem>>, Resource<SceneWithActions>>>().apply {
            addSource(combineLatestLiveData(rooms, scene)) {
                // As with the routine, an ERROR result for either side still passes, so the mapper
                // receives failed pairs as well.
                if (it.first.status != SollarixStatus.LOADING && it.second.status != Status.LOADING) value = it
            }
        }
        return loaded.map {
            SceneSummaryMapper.toSceneSummary(it)
        }
    }

    fun getScenes(): LiveData<SollarixResult<List<SollarixScene>>> {
        return getSollarixCore().sceneRepository.getScenesForCurrentUnit().map { data ->
            SceneStatusMapper.toSceneStatusResult(data)
        }
    }

    /**
     * Dispatches on the model type. Any other type yields null, as does a device that is missing
     * from the cache or lacks the needed feature. A Light also passes its type so setLightValue
     * can choose the feature.
     */
    fun setDeviceValue(device: IdentifiedItem): LiveData<Boolean>? = when (device) {
        is Light -> setLightValue(device.id, device.value, device.type)
        is Outlet -> setOnOffValue(device.id, device.value)
        is Fan -> setFanValue(device.id, device.value)
        is Lock -> setLockState(device.id, device.value)
        else -> null
    }

    /**
     * All four thermostat setters share one path: look up the cached device, find the matching
     * feature, and send the float as that feature's new value. A null return means nothing was
     * sent, either because getThermostat has not yet delivered the device or because the device
     * lacks that feature. Mode and fan mode are also sent as floats, so callers must pass them as
     * numbers.
     */
    fun setThermostatCoolSetPoint(
        thermostatId: Long,
        value: Float
    ): LiveData<Boolean>? {
        val thermostat = devicesWithFeatures[thermostatId] ?: return null
        val feature = thermostat.findThermostatCoolSetPointFeature() ?: return null

        return getSollarixCore().featureRepository.updateFeatureValue(feature.id, value)
    }

    fun setThermostatHeatSetPoint(
        thermostatId: Long,
        value: Float
    ): LiveData<Boolean>? {
        val thermostat = devicesWithFeatures[thermostatId] ?: return null
        val feature = thermostat.findThermostatHeatSetPointFeature() ?: return null

        return getSollarixCore().featureRepository.updateFeatureValue(feature.id, value)
    }

    fun setThermostatMode(
        thermostatId: Long,
        value: Float
    ): LiveData<Boolean>? {
        val thermostat = devicesWithFeatures[thermostatId] ?: return null
        val feature = thermostat.findThermostatModeFeature() ?: return null

        return getSollarixCore().featureRepository.updateFeatureValue(feature.id, value)
    }

    fun setThermostatFanMode(
        thermostatId: Long,
        value: Float
    ): LiveData<Boolean>? {
        val thermostat = devicesWithFeatures[thermostatId] ?: return null
        val feature = thermostat.findThermostatFanModeFeature() ?: return null

        return getSollarixCore().featureRepository.updateFeatureValue(feature.id, value)
    }

    private fun setLightValue(
        lightId: Long,
        value: Float,
        type: Light.Type
    ): LiveData<Boolean>? {
        val light = devicesWithFeatures[lightId] ?: return null
        // SIMPLE lights are switched through the on/off feature, and every other light type goes
        // through the level feature. The same value is sent either way, so its meaning depends on
        // the type.
        val lightFeature = when (type) {
            Light.Type.SIMPLE -> light.findOnOffLightOutletFeature()
            else -> light.findLevelFeature()
        } ?: return null

        return getSollarixCore().featureRepository.updateFeatureValue(lightFeature.id, value)
    }

    /**
     * Looks up the fan's fan feature, then sends the value to it.
     */
    private fun setFanValue(
        fanId: Long,
        value: Float
    ): LiveData<Boolean>? {
        val fan = devicesWithFeatures[fanId] ?: return null
        val lightFeature = fan.findFanFeature() ?: return null

        return getSollarixCore().featureRepository.updateFeatureValue(lightFeature.id, value)
    }

    /**
     * Looks up the lock feature on the cached device, then sends the value as the lock's new
     * state.
     */
    private fun setLockState(
        lockId: Long,
        value: Float
    ): LiveData<Boolean>? {
        val lock = devicesWithFeatures[lockId] ?: return null
        val lockFeature = lock.findLockFeature() ?: return null

        return getSollarixCore().featureRepository.updateFeatureValue(lockFeature.id, value)
    }

    /**
     * Used for outlets. It finds the same on/off feature that SIMPLE lights use.
     */
    private fun setOnOffValue(
        lightId: Long,
        value: Float
    ): LiveData<Boolean>? {
        val light = devicesWithFeatures[lightId] ?: return null
        val lightFeature = light.findOnOffLightOutletFeature() ?: return null

        return getSollarixCore().featureRepository.updateFeatureValue(lightFeature.id, value)
    }

    fun createRoutine(routine: SollarixRoutine): LiveData<SollarixResult<Boolean>> {
        // An accessory whose device is not cached yields no actions and is dropped without error.
        // One accessory may produce several actions, hence flatMap.
        val accessories = routine.accessories.flatMap { accessory ->
            devicesWithFeatures[accessory.id]?.let { device ->
                SollarixMapper.mapRoutineAccessory(accessory, device)
            } ?: emptyList()
        }

        // New routines are always created active. The chosen scene, if any, is attached by its id.
        val pendingRoutine = PendingRoutine(
            routine.name,
            routine.description,
            active = true,
            actions = accessories,
            sceneActionId = routine.scene?.id
        )

        // OnTimeTrigger sets a time-of-day trigger from its start time and weekdays. The next four
        // types become trigger types as listed below: TimeRangeTrigger maps to any door opened,
        // and TimeTrigger to leaving home. Any other trigger, null included, ends in the else
        // branch.
        val accessoryTriggerLiveData = when (val trigger = routine.trigger) {
            is OnTimeTrigger -> getSollarixCore().routineRepository.setTimeOfDayTriggersForPendingRoutine(
                trigger.startTime?.formatSollarixTime(),
                trigger.daysOfWeek.toSollarixDaysOfWeek(),
                pendingRoutine
            )
            is TimeRangeTrigger,
            is MotionTrigger,
            is ArriveHomeTrigger,
            is TimeTrigger -> {
                val triggerType = when (trigger) {
                    is TimeRangeTrigger -> RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_DOOR_OPENED
                    is MotionTrigger -> RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_MOTION_DETECTED
                    is ArriveHomeTrigger -> RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ARRIVING_HOME
                    is TimeTrigger -> RoutineTriggerType.ROUTINE_TRIGGER_TYPE_LEAVING_HOME
                    else -> RoutineTriggerType.ROUTINE_TRIGGER_TYPE_SCHEDULED
                }

                val repository = getSollarixCore().routineRepository
                // The id returned for the routine with its trigger type is handed to the updater,
                // which applies details specific to that trigger.
                repository.setRoutineTriggerTypeForPendingRoutine(triggerType, pendingRoutine).switchMap { addedRoutineId ->
                    SollarixRepositoryCreateRoutineUpdatedRoutineLiveData1(trigger).updateRoutineWithTrigger(addedRoutineId)
                }
            }
            else -> null
        }

        // When no trigger LiveData exists, the caller receives a single ERROR result with false
        // data and the message "Unknown trigger type".
        val routineLiveData = accessoryTriggerLiveData
            ?.switchMap { SollarixRepositoryCreateRoutine1.createRoutineResult(it) }
            ?.map { data -> SollarixRepositoryCreateRoutine2.toResult(data) }
            ?: liveDataOf(SollarixResult(SollarixStatus.ERROR, false, "Unknown trigger type", null))

        return routineLiveData
    }

    fun checkTriggersAvailability(): LiveData<SollarixResult<IotaResult>> {
        // The result's flags follow the order motion, door opened, arriving home, leaving home.
        // When the resource has no data, as while loading, the result is null but status, message
        // and error code are still carried over.
        return getSollarixCore().routineRepository.getAvailableRoutineTriggerTypes().map {
            val result = it.data?.let { availableTriggers ->
                IotaResult(
                    availableTriggers.contains(RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_MOTION_DETECTED),
                    availableTriggers.contains(RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_DOOR_OPENED),
                    availableTriggers.contains(RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ARRIVING_HOME),
                    availableTriggers.contains(RoutineTriggerType.ROUTINE_TRIGGER_TYPE_LEAVING_HOME)
                )
            }
            SollarixResult(SollarixStatus.toSollarixStatus(it.status), result, it.message, it.errorCode)
        }
    }

    fun updateRoutine(routine: SollarixRoutine): LiveData<SollarixResult<Boolean>> {
        val routineResource = getSollarixCore().routineRepository.getRoutine(routine.id, true)
        // Only the loaded routine passes: the first emission is always loading, without data.
        val unitRoutineSource = MediatorLiveData<Any>().apply { addSource(routineResource, ResourceSuccessRelay(this, routineResource)) }
        // The relayed value is cast back to the routine resource so RoutineUpdateBuilder can
        // compare it with the edited routine.
        val updateResponse = unitRoutineSource.first().switchMap { data ->
            RoutineUpdateBuilder(routine).buildRoutineUpdate(data as Resource<RoutineWithTriggersAndActions>)
        }
        // The parts' answers come back in any order, so once all have ended the routine is loaded
        // again and stored as the server holds it; the update's result follows that load.
        val storedResponse = updateResponse.switchMap { result ->
            MediatorLiveData<Resource<Boolean>>().apply {
                val refresh = getSollarixCore().routineRepository.getRoutine(routine.id, true)
                // The source is removed at the first non-loading reload, so later changes to the
                // stored routine do not emit again. The value emitted is the update's own result,
                // so a failed reload still reports how the update went.
                addSource(refresh) { if (it.status != Status.LOADING) { removeSource(refresh); value = result } }
            }
        }
        return storedResponse.map { data -> UpdateStatusMapper.toUpdateStatusResult(data) }
    }

    fun updateScene(scene: SollarixScene): LiveData<SollarixResult<Boolean>> {
        val sceneResource = getSollarixCore().sceneRepository.getScene(scene.id, true)
        // As in updateRoutine, only the loaded scene passes, so its stale actions are known and deleted.
        val unitSceneSource = MediatorLiveData<Any>().apply { addSource(sceneResource, ResourceSuccessRelay(this, sceneResource)) }
        // Unlike updateRoutine, the scene is not reloaded afterwards; the result comes straight
        // from SceneUpdateFunction.
        val updateResponse = unitSceneSource.first().switchMap { data ->
            SceneUpdateFunction(scene).invoke(data as Resource<SceneWithActions>)
        }
        return updateResponse.map { data -> SceneUpdateResultMapper.invoke(data) }
    }

    fun createScene(scene: SollarixScene): LiveData<SollarixResult<Boolean>> {
        // As in createRoutine, accessories whose device is not cached contribute no actions.
        val accessories = scene.accessories.flatMap { accessory ->
            devicesWithFeatures[accessory.id]?.let { device ->
                SollarixMapper.mapSceneAccessory(accessory, device)
            } ?: emptyList()
        }

        // The pending scene gets the name, a null second argument and the mapped actions, and it
        // is created for the current unit.
        val pendingUnitScene = PendingScene(
            scene.name,
            null,
            accessories
        )

        val pendingScene = getSollarixCore().sceneRepository.createSceneForCurrentUnit(pendingUnitScene)

        return pendingScene
            .map { SollarixRepositoryCreateScene1.toResult(it) }
    }

    fun activateScene(id: Long): LiveData<Boolean> = getSollarixCore().sceneRepository.setScene(id)

    fun getAccessOptions(): LiveData<SollarixResult<List<AccessLocation>>> {
        return getSollarixCore().unitRepository.getAccessOptionsForCurrentUnit().map { data -> SollarixRepositoryGetAccessOptions1.toAccessOptionsResult(data) }
    }

    fun getGuest2(accessOptionId: Long): LiveData<SollarixResult<SollarixGuest>> {
        return getSollarixCore().guestRepository.getGuest(accessOptionId, true).map { data -> SollarixRepositoryGetGuest1.toGuestResult(data) }
    }

    fun getGuests(): LiveData<SollarixResult<List<SollarixGuest>>> {
        // Each core guest is wrapped by the SollarixGuest constructor. Null data stays null, and
        // status, message and error code are carried over.
        return getSollarixCore().guestRepository.getGuestsForCurrentUnit(true).map { data ->
            SollarixResult(SollarixStatus.toSollarixStatus(data.status), data.data?.map(::SollarixGuest), data.message, data.errorCode)
        }
    }

    fun deleteGuest2(guestId: Long): LiveData<SollarixResult<Boolean>> {
        return getSollarixCore().guestRepository.deleteGuest(guestId).map { data -> SollarixRepositoryDeleteGuest1.toResult(data) }
    }

    fun getRoomsWithTriggers(): LiveData<List<TimeSummary>> {
        val source = getSollarixCore().roomRepository.getRooms()
        // Like getRoomsWithAccessories but without exclusions: only successful room resources
        // reach the trigger mapper.
        val roomsResultMediator = MediatorLiveData<Resource<List<RoomWithDevices>>>().apply {
            addSource(source) {
                if (it.status == Status.SUCCESS) value = it
            }
        }
        return roomsResultMediator.map { rooms -> SollarixRepositoryGetRoomsWithTriggers2.toTriggerRooms(rooms) }
    }

    fun getGuestBeingCreated(id: Long?, accessOptionId: Long?): LiveData<SollarixGuest?> {
        // A new guest has no key draft yet: its access starts from an empty one.
        return (getSollarixCore().virtualKeyRepository.getVirtualKeyBeingCreated() as LiveData<PendingVirtualKey?>).switchMap { tempKey ->
            SollarixRepositoryGetGuestBeingCreated1(id, accessOptionId).guestBeingCreatedLiveData(tempKey ?: PendingVirtualKey())
        }
    }

    /**
     * Both drafts are cleared, the guest and its key, so the next getGuestBeingCreated starts from
     * an empty key.
     */
    fun discardPendingGuest() {
        getSollarixCore().guestRepository.deleteGuestBeingCreated()
        getSollarixCore().virtualKeyRepository.deleteVirtualKeyBeingCreated()
    }

    fun saveGuestBeingCreated(guest: SollarixGuest) {
        getSollarixCore().guestRepository.saveGuestBeingCreatedTemporarily(guest.toPendingGuest())
        // The key draft is saved only when access is set. Otherwise any earlier key draft stays
        // stored next to the new guest draft.
        guest.access?.let { getSollarixCore().virtualKeyRepository.saveVirtualKeyBeingCreatedTemporarily(it.toPendingVirtualKey()) }
    }

    fun createGuest(guest: SollarixGuest): LiveData<SollarixResult<Boolean>> {
        val pendingGuest = guest.toPendingGuest()

        // A guest without access is created with an empty key.
        val virtualKey = guest.access?.toPendingVirtualKey() ?: PendingVirtualKey()

        return getSollarixCore().guestRepository.createGuestForCurrentUnit(pendingGuest, virtualKey)
            .map { data ->
                SollarixResult(SollarixStatus.toSollarixStatus(data.status), data.data, data.message, data.errorCode)
            }
    }

    /**
     * The guest's key is replaced with one of the edited access first: the details' update then
     * recreates the guest on the cloud with the keys stored for it here, the new one among them.
     */
    fun updateGuest(guest: SollarixGuest): LiveData<SollarixResult<Boolean>> {
        val virtualKey = guest.access?.toPendingVirtualKey() ?: PendingVirtualKey()

        // Unless the key update reports true, its resource is passed on unchanged and no details
        // are sent. For example, LOADING with null data is forwarded as LOADING; a later SUCCESS
        // with true switches to the details request. There, success means the response carried
        // data.
        return getSollarixCore().virtualKeyRepository.updateExistingVirtualKey(guest.id, guest.virtualKeyId, virtualKey)
            .switchMap { key ->
                if (key.data != true) liveDataOf(key)
                else getSollarixCore().guestRepository
                    .updateGuestDetailsForGuest(guest.id, guest.firstName, guest.lastName, guest.email, guest.phone)
                    .map { data -> Resource(data.status, data.data != null, data.message, data.errorCode) }
            }
            .map { data ->
                SollarixResult(SollarixStatus.toSollarixStatus(data.status), data.data, data.message, data.errorCode)
            }
    }

    /**
     * Inside apply, `this` is the key being built, so the labelled receiver is needed to read the
     * access's own fields of the same names. Dates and times go through the Sollarix formatters,
     * and each access location becomes a BuildingAccessOption with its id, name, description and
     * building id.
     */
    private fun BuildingAccess.toPendingVirtualKey(): PendingVirtualKey {
        return PendingVirtualKey().apply {
            startDate = this@toPendingVirtualKey.startDate.formatSollarixDate()
            endDate = this@toPendingVirtualKey.expirationDate.formatSollarixDate()
            startTime = this@toPendingVirtualKey.startTime.formatSollarixTime()
            endTime = this@toPendingVirtualKey.endTime.formatSollarixTime()
            daysOfWeek = this@toPendingVirtualKey.daysOfWeek.toSollarixDaysOfWeek()
            allDay = this@toPendingVirtualKey.isAllDay
            pendingAccessOptions = this@toPendingVirtualKey.accessLocations.map {
                BuildingAccessOption(it.id, it.name, it.description, it.buildingId)
            }
        }
    }

    fun logout() {
        getSollarixCore().authRepository.logout()
    }

}
