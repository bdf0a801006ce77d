/*
 * Serves feature data from local DAOs with network refreshes, and keeps an AWS IoT MQTT link that
 * writes pushed feature, hub and door-code messages straight into the DAOs.
 * subscribeToFeatureUpdatesForCurrentUnit follows the current unit id, sets the three topic URLs
 * and fetches a certificate when no keystore exists. It then returns mqttLiveData, whose observers
 * start and stop the connection. The topic URLs must be set before the client reaches Connected,
 * because the status callback reads them through the require helpers. Writes go out immediately,
 * per feature after a debounce delay with a local rollback value, or as a batch.
 */
package com.sollarix.core.repository.feature

import timber.log.Timber
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.arch.core.util.Function
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.amazonaws.AmazonClientException
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.google.gson.JsonParser
import com.sollarix.core.R
import com.sollarix.core.access.CertificateApi
import com.sollarix.core.access.DeviceApi
import com.sollarix.core.access.FeatureApi
import com.sollarix.core.doorcode.DoorCodeDao
import com.sollarix.core.hub.HubDao
import com.sollarix.core.executor.AppExecutors
import com.sollarix.core.livedata.NetworkBoundResource
import com.sollarix.core.livedata.api.ApiEmptyResponse
import com.sollarix.core.livedata.api.ApiErrorResponse
import com.sollarix.core.livedata.api.ApiResponse
import com.sollarix.core.livedata.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.device.Device
import com.sollarix.core.model.doorcode.DoorCodeDetail
import com.sollarix.core.model.doorcode.DoorCodeDetailType
import com.sollarix.core.model.feature.Feature
import com.sollarix.core.model.hub.Hub
import com.sollarix.core.model.mqtt.MqttConnectionStatus
import com.sollarix.core.repository.device.DeviceDao
import com.sollarix.core.repository.unit.UnitRepository
import com.sollarix.core.service.request.UpdateFeatureValueBody
import com.sollarix.core.service.response.DeviceResponse
import com.sollarix.core.service.response.FeatureResponse
import com.sollarix.core.util.der.AwsIotKeystoreManager
import java.util.UUID

/**
 * The injected status LiveData is posted to from the MQTT status callback and handed out unchanged
 * by getMqttConnectionStatus, so every caller observes the same instance.
 */
class DefaultFeatureRepository(
        private val context: Context,
        private val deviceDao: DeviceDao,
        private val doorCodeDetailDao: DoorCodeDao,
        private val featureDao: FeatureDao,
        private val hubDao: HubDao,
        private val unitRepository: UnitRepository,
        private val certificateService: CertificateApi,
        private val deviceService: DeviceApi,
        private val featureService: FeatureApi,
        private val executorProvider: AppExecutors,
        private val featureRepositorySharedPreferences: SharedPreferences,
        private val featureRepositoryMqttConnectionStatusLiveData: MutableLiveData<Resource<MqttConnectionStatus>>
): FeatureRepository {

    /**
     * Created on first access, which happens inside connect(). The client id is "mobile_" plus
     * getSollarixDeviceIdentifier(), which stores its id, so the client id stays the same across
     * calls.
     */
    private val mqttManager: AWSIotMqttManager by lazy {
        AWSIotMqttManager("mobile_${getSollarixDeviceIdentifier()}", context.getString(R.string.aws_iot_endpoint_url))
    }

    /**
     * Set after all three topic subscriptions are requested; disconnect() unsubscribes only while
     * it is true.
     */
    private var subscribed = false
    /**
     * Set true only by the status callback on Connected and cleared only by disconnect();
     * connect() does nothing while it is true.
     */
    private var connected = false

    /**
     * Connected maps to CONNECTED, Connecting and Reconnecting map to CONNECTING, and every other
     * client status maps to NOT_CONNECTED.
     */
    private fun mapStatus(status: AWSIotMqttClientStatus): MqttConnectionStatus {
        return when(status) {
            AWSIotMqttClientStatus.Connected -> MqttConnectionStatus.CONNECTED
            AWSIotMqttClientStatus.Connecting,
                    AWSIotMqttClientStatus.Reconnecting -> MqttConnectionStatus.CONNECTING
            else -> MqttConnectionStatus.NOT_CONNECTED
        }
    }

    /**
     * Does nothing until a keystore is stored, so the certificate paths call connect() again after
     * storing one. The status callback runs off the main thread, so it posts values instead of
     * setting them.
     */
    private fun connect() {
        if (!connected && AwsIotKeystoreManager.hasKeystore(context)) {
            mqttManager.connect(AwsIotKeystoreManager.getKeyStore(context),
                    object: AWSIotMqttClientStatusCallback {
                        override fun onStatusChanged(status: AWSIotMqttClientStatus, throwable: Throwable?) {
                            // Every status change reaches the shared status LiveData first, before
                            // any subscription or certificate work.
                            featureRepositoryMqttConnectionStatusLiveData.postValue(Resource.success(mapStatus(status)))

                            // Becomes success with null data once the topics are subscribed, and
                            // an error resource for any other status.
                            val mqttResource = if (status == AWSIotMqttClientStatus.Connected) {
                                connected = true
                                Timber.d("Connected! Subscribing to topics.")

                                // Each require helper throws if its URL is still null, so a
                                // connection made before the unit id is loaded fails here before
                                // any subscribe call.
                                Timber.d("Feature topic url is ${requireFeatureTopicUrl()}")
                                Timber.d("Hub topic url is ${requireHubTopicUrl()}")
                                Timber.d("Door code topic url is ${requireDoorCodeTopicUrl()}")

                                // QOS1 delivers at least once, so a message can arrive again; each
                                // handler writes the message's values as they are, so a repeat
                                // writes the same values again.
                                mqttManager.subscribeToTopic(requireFeatureTopicUrl(), AWSIotMqttQos.QOS1,
                                        object : AWSIotMqttNewMessageCallback {
                                            override fun onMessageArrived(topic: String?, data: ByteArray) {
                                                // The payload is decoded with the platform default
                                                // charset and parsed as a JSON object.
                                                val messageJsonString = String(data)
                                                val jsonObject = JsonParser().parse(messageJsonString).asJsonObject
                                                if (jsonObject != null) {
                                                    Timber.d("Feature topic message: $jsonObject")
                                                    // Both keys are required; for example
                                                    // {"featureId":12,"featureValue":0.5} sets feature
                                                    // 12 to 0.5 through featureDao.updateValue.
                                                    if (jsonObject.has("featureId") && jsonObject.has("featureValue")) {
                                                        featureDao.updateValue(jsonObject["featureId"].asLong, jsonObject["featureValue"].asFloat)
                                                    }
                                                }
                                            }
                                        })

                                mqttManager.subscribeToTopic(requireHubTopicUrl(), AWSIotMqttQos.QOS1,
                                        object : AWSIotMqttNewMessageCallback {
                                            override fun onMessageArrived(topic: String?, data: ByteArray) {
                                                val messageJsonString = String(data)
                                                val jsonObject = JsonParser().parse(messageJsonString).asJsonObject
                                                if (jsonObject != null) {
                                                    Timber.d("Hub topic message: $jsonObject")
                                                    // All four keys must be present; the Hub is built
                                                    // from them in constructor order and upserted, so a
                                                    // known id is overwritten.
                                                    if (jsonObject.has("id") && jsonObject.has("serialNumber") && jsonObject.has("unit") && jsonObject.has("online")) {
                                                        val hub = Hub(
                                                                jsonObject["id"].asLong,
                                                                jsonObject["serialNumber"].asString,
                                                                jsonObject["unit"].asLong,
                                                                jsonObject["online"].asBoolean
                                                        )
                                                        hubDao.upsert(hub)
                                                    }
                                                }
                                            }
                                        })

                                mqttManager.subscribeToTopic(requireDoorCodeTopicUrl(), AWSIotMqttQos.QOS1,
                                        object : AWSIotMqttNewMessageCallback {
                                            override fun onMessageArrived(topic: String?, data: ByteArray) {
                                                val messageJsonString = String(data)
                                                val jsonObject = JsonParser().parse(messageJsonString).asJsonObject
                                                if (jsonObject != null) {
                                                    Timber.d("Door code topic message for id: ${jsonObject["id"]}")
                                                    // "type" is not among the required keys; it is read
                                                    // separately below.
                                                    if (jsonObject.has("id")
                                                            && jsonObject.has("deviceId")
                                                            && jsonObject.has("unitId")
                                                            && jsonObject.has("pinCode")
                                                            && jsonObject.has("isCodeSet")) {
                                                        // A missing "type" makes the element null, so
                                                        // asString throws, and an unrecognised name makes
                                                        // valueOf throw; both cases fall back to UNKNOWN.
                                                        val type = try {
                                                            DoorCodeDetailType.valueOf(jsonObject["type"].asString)
                                                        } catch (e: Exception) {
                                                            DoorCodeDetailType.UNKNOWN
                                                        }
                                                        val doorCodeDetail = DoorCodeDetail(
                                                                jsonObject["id"].asLong,
                                                                jsonObject["deviceId"].asLong,
                                                                jsonObject["unitId"].asLong,
                                                                jsonObject["pinCode"].asString,
                                                                jsonObject["isCodeSet"].asBoolean,
                                                                type
                                                        )
                                                        doorCodeDetailDao.upsert(doorCodeDetail)
                                                    }
                                                }
                                            }
                                        })

                                // Set only after all three subscribe calls have returned, so
                                // disconnect() will unsubscribe.
                                subscribed = true
                                Resource.success<Unit>(null)
                            } else {
                                // Defaults to -1 when nothing has been stored, so the first
                                // Reconnecting status on a fresh install meets the version < 1
                                // check.
                                val version = featureRepositorySharedPreferences.getInt("mqttCertificateVersion", -1)

                                // Replace an older stored certificate once when the client starts reconnecting
                                if (status == AWSIotMqttClientStatus.Reconnecting && version < 1) {
                                    Timber.d("Upgrading certificate to version 1")

                                    // The version is written before the fetch starts, so a failed
                                    // fetch is not retried on later reconnects.
                                    featureRepositorySharedPreferences.edit().putInt("mqttCertificateVersion", 1).apply()

                                    // The certificate request uses a blocking execute(), so it
                                    // runs on the computation executor rather than on the MQTT
                                    // callback thread.
                                    executorProvider.computation().execute(object: Runnable {
                                        override fun run() {
                                            val response = try {
                                                certificateService.getMobileCertificateCall(getSollarixDeviceIdentifier()).execute()
                                            } catch (e: Exception) {
                                                Timber.e("Failed to get device certificate.")
                                                return
                                            }

                                            val body = response.body()
                                            if (response.isSuccessful && body != null) {
                                                if (AwsIotKeystoreManager.hasKeystore(context)) {
                                                    // The old keystore is removed before the new
                                                    // certificate is stored. connect() then starts a new
                                                    // connection, since connected is still false while
                                                    // the status is not Connected.
                                                    AwsIotKeystoreManager.deleteKeystore(context)
                                                }
                                                AwsIotKeystoreManager.storeCertificate(context, body)
                                                connect()
                                            } else {
                                                Timber.e("Failed to get device certificate.")
                                            }
                                        }
                                    })
                                }

                                Timber.d("Connection status: %s", status.toString())
                                if (throwable != null) {
                                    Timber.d("Message: %s", throwable.toString())
                                }
                                // Every status other than Connected, including Connecting, posts
                                // an error resource, with the throwable's text when one is given.
                                Resource.error<Unit>(throwable?.toString(), errorCode = SollarixErrorCode.UNKNOWN_ERROR_CODE)
                            }
                            // mqttLiveData is what subscribeToFeatureUpdatesForCurrentUnit returns
                            // to callers, so they see these results.
                            mqttLiveData.postValue(mqttResource)
                        }
                    }
            )
        }
    }

    /**
     * Unsubscribes the feature and hub topics, then disconnects. Client exceptions from
     * unsubscribing are logged and do not stop the disconnect. Both flags are cleared so a later
     * connect() starts over.
     */
    private fun disconnect() {
        if (subscribed) {
            Timber.d("Un-subscribing from topic")

            try {
                mqttManager.unsubscribeTopic(requireFeatureTopicUrl())
                mqttManager.unsubscribeTopic(requireHubTopicUrl())
            } catch(e: AmazonClientException) {
                Timber.e(e, "Error un-subscribing from topics")
            }
            subscribed = false
        }

        if (connected) {
            Timber.d("Disconnecting from mqtt manager")
            mqttManager.disconnect()
            connected = false
        }
    }

    /**
     * Set only by subscribeToFeatureUpdatesForCurrentUnit after a unit id loads, and null before
     * that.
     */
    private var featureTopicUrl: String? = null
    private var hubTopicUrl: String? = null
    private var doorCodeTopicUrl: String? = null

    /**
     * Each helper returns its URL or throws UninitializedPropertyAccessException while it is still
     * null.
     */
    private fun requireFeatureTopicUrl(): String = featureTopicUrl
            ?: throw UninitializedPropertyAccessException("lateinit property featureTopicUrl has not been initialized")
    private fun requireHubTopicUrl(): String = hubTopicUrl
            ?: throw UninitializedPropertyAccessException("lateinit property hubTopicUrl has not been initialized")
    private fun requireDoorCodeTopicUrl(): String = doorCodeTopicUrl
            ?: throw UninitializedPropertyAccessException("lateinit property doorCodeTopicUrl has not been initialized")

    /**
     * onActive connects when the first observer becomes active. onInactive disconnects once no
     * active observers remain, so the MQTT connection lasts as long as someone observes.
     */
    private val mqttLiveData: MutableLiveData<Resource<Unit>> by lazy {
        object: MutableLiveData<Resource<Unit>>() {

            override fun onActive() {
                super.onActive()
                Timber.d("onActive hit for hub messages live data")
                connect()
            }

            override fun onInactive() {
                super.onInactive()
                Timber.d("onInactive hit for hub message live data")

                if (!hasActiveObservers()) {
                    disconnect()
                }
            }

        }
    }

    /**
     * shouldFetch returns true for any cached value, so each call asks the network for the feature
     * and upserts the response as a Feature into the DAO that loadFromDb reads.
     */
    override fun getFeature(featureId: Long): LiveData<Resource<Feature>> {
        return object : NetworkBoundResource<Feature, FeatureResponse>(executorProvider) {
            override fun loadFromDb(): LiveData<Feature?> {
                return featureDao.findLiveById(featureId)
            }

            override fun shouldFetch(data: Feature?): Boolean {
                return true
            }

            override fun createCall() = featureService.getFeature(featureId)

            override fun saveCallResult(item: FeatureResponse) {
                featureDao.upsert(Feature(item))
            }
        }.resultLiveData
    }


    /**
     * The whole device is fetched. Saving it upserts the Device and every nested FeatureResponse,
     * each converted through the Feature constructor.
     */
    override fun getFeaturesForDevice(deviceId: Long): LiveData<Resource<List<Feature>>> {
        return object : NetworkBoundResource<List<Feature>, DeviceResponse>(executorProvider) {
            override fun loadFromDb(): LiveData<List<Feature>?> {
                return featureDao.findLiveByDevice(deviceId)
            }

            override fun shouldFetch(data: List<Feature>?): Boolean {
                return true
            }

            override fun createCall() = deviceService.getDeviceLive(deviceId)

            override fun saveCallResult(item: DeviceResponse) {
                deviceDao.upsert(Device(item))
                val features = item.features.mapTo(ArrayList(), ::Feature)
                featureDao.upsertAll(features)
            }
        }.resultLiveData
    }

    /**
     * Returns the stored id, or on the first call a random UUID that is then stored. Later calls,
     * the MQTT client id and certificate requests therefore all use the same value.
     */
    override fun getSollarixDeviceIdentifier(): String {
        val key = "iotClientId"
        val value = DefaultFeatureRepository@this.featureRepositorySharedPreferences
                .getString(key, null) ?: UUID.randomUUID().toString()
        // The write happens only when the key is absent, so an existing id is never replaced.
        if (!DefaultFeatureRepository@this.featureRepositorySharedPreferences.contains(key)) {
            DefaultFeatureRepository@this.featureRepositorySharedPreferences.
                    edit().putString("iotClientId", value).apply()
        }
        return value
    }

    override fun getMqttConnectionStatus(): LiveData<Resource<MqttConnectionStatus>> {
        return this.featureRepositoryMqttConnectionStatusLiveData
    }

    /**
     * Each call keeps its own unitIdLoaded and resultLiveData. switchMap reruns the lambda for
     * every unit id emission and picks which LiveData the caller observes next: mqttLiveData once
     * topics are set, or resultLiveData for loading and error states.
     */
    override fun subscribeToFeatureUpdatesForCurrentUnit(): LiveData<Resource<Unit>> {
        val resultLiveData = MutableLiveData<Resource<Unit>>()

        // The first successful unit id sets the topics. Later emissions return mqttLiveData
        // unchanged unless the unit-change check below resets this flag.
        var unitIdLoaded = false

        return Transformations.switchMap(unitRepository.currentUnitId) {
            unitId: Resource<Long> ->

            val unitIdLong = unitId.data
            if (unitId.status == Status.SUCCESS && unitIdLong != null) {
                // For unit 42 the feature topic is the environment prefix followed by
                // "/mobile/v1/unit/42/feature"; hub and door_code follow the same pattern.
                val featureUrl = context.getString(R.string.aws_iot_environment_prefix) + "/mobile/v1/unit/$unitIdLong/feature"
                val hubUrl = context.getString(R.string.aws_iot_environment_prefix) + "/mobile/v1/unit/$unitIdLong/hub"
                val doorCodeUrl = context.getString(R.string.aws_iot_environment_prefix) + "/mobile/v1/unit/$unitIdLong/door_code"
                // The unit changed: drop any old subscriptions before switching topics
                if (featureTopicUrl != null && featureUrl != requireFeatureTopicUrl() &&
                        hubTopicUrl != null && hubUrl != requireHubTopicUrl() &&
                        doorCodeTopicUrl != null && doorCodeUrl != requireDoorCodeTopicUrl()) {
                    unitIdLoaded = false

                    disconnect()
                }

                if (!unitIdLoaded) {
                    Timber.d("Unit id was not loaded, continuing")
                    unitIdLoaded = true

                    Timber.d("Setting topic url")
                    featureTopicUrl = featureUrl
                    hubTopicUrl = hubUrl
                    doorCodeTopicUrl = doorCodeUrl

                    // connect() runs here only when mqttLiveData already has active observers;
                    // otherwise its onActive connects once the caller starts observing it.
                    if (mqttLiveData.hasActiveObservers()) {
                        connect()
                    }

                    // Without a keystore, a certificate is requested first. On success it is
                    // stored, connect() is called, and the caller is switched to mqttLiveData. Any
                    // other response sets an error on resultLiveData, using the ApiErrorResponse
                    // code or UNKNOWN_ERROR_CODE.
                    return@switchMap if (!AwsIotKeystoreManager.hasKeystore(context)) {
                        Timber.d("Pulling fresh certificate")
                        Transformations.switchMap(certificateService.getMobileCertificate(getSollarixDeviceIdentifier())) { certificateResponse ->
                            Timber.d("In the response")
                            when (certificateResponse) {
                                is ApiSuccessResponse -> {
                                    Timber.d("Success, saving and returning features live data")
                                    AwsIotKeystoreManager.storeCertificate(context, certificateResponse.body)
                                    connect()
                                    mqttLiveData
                                }
                                else -> {
                                    Timber.d("Error, returning dummy live data")
                                    resultLiveData.setValue(Resource.error(
                                            (certificateResponse as? ApiErrorResponse)?.errorMessage,
                                            errorCode = (certificateResponse as? ApiErrorResponse)?.errorCode
                                                    ?: SollarixErrorCode.UNKNOWN_ERROR_CODE))
                                    resultLiveData
                                }
                            }
                        }
                    } else {
                        Timber.d("Using existing certificate from storage")

                        mqttLiveData
                    }
                } else {
                    Timber.d("Unit id loaded already")
                    return@switchMap mqttLiveData
                }

            } else {
                // A loading status leaves resultLiveData as it is; only ERROR sets an error, using
                // the unit's message and code.
                if (unitId.status == Status.ERROR) {
                    resultLiveData.setValue(Resource.error(
                            unitId.message, errorCode = unitId.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE))
                }

                resultLiveData
            }
        }
    }

    /**
     * The request starts when this method is called. The mapper writes the value locally only
     * after an empty API response, so the local value is unchanged when the call fails.
     */
    override fun updateFeatureValue(featureId: Long, value: Float): LiveData<Boolean> {
        val mutableLiveData = MutableLiveData<Boolean>()

        return Transformations.switchMap(
                featureService.updateFeatureValue(
                        featureId, UpdateFeatureValueBody(value)), FeatureValueUpdateMapper(featureId, value, mutableLiveData))
    }

    /**
     * The task reads the DAO, so it runs on the disk executor. The returned LiveData gets true or
     * false once the request is sent. A call superseded within the delay never posts to its own
     * LiveData.
     */
    override fun updateFeatureValueDelayed(featureId: Long, value: Float, delay: Long): LiveData<Boolean> {
        val resultLiveData = MutableLiveData<Boolean>()

        executorProvider.diskIO().execute(DelayedFeatureUpdateTask(featureId, value, resultLiveData, delay))

        return resultLiveData
    }

    /**
     * Bound to the looper of the thread that constructs the repository, which throws if that
     * thread has none; delayed posters run on that looper.
     */
    private val handler = Handler(Looper.myLooper() ?: throw IllegalStateException("myLooper returned null"))
    /**
     * Maps a feature id to its scheduled poster and the value to roll back to, guarded by
     * synchronizing on the map itself.
     */
    private val pendingFeatureUpdates = HashMap<Long, Pair<Runnable, Float?>>()

    private inner class DelayedFeatureUpdateTask(
            private val featureId: Long,
            private val value: Float,
            private val liveData: MutableLiveData<Boolean>,
            private val delay: Long
    ): Runnable {

        override fun run() {
            // Read before the local write, this value becomes the rollback target when no earlier
            // update is pending.
            val feature = featureDao.findById(featureId)
            val currentValue = feature?.value

            // The new value is written locally at once, so observers of the feature see it before
            // the backend is called.
            featureDao.updateValue(featureId, value)
            // Only the most recent pending update for this feature is sent
            synchronized(pendingFeatureUpdates) {
                val pending = pendingFeatureUpdates[featureId]
                if (pending != null) {
                    handler.removeCallbacks(pending.first)
                }
                // Example: calls (5, 0.7, 300) then (5, 0.8, 300) within 300 ms send only 0.8,
                // and its rollback value is the one stored before 0.7 was written.
                val previousValue = if (pending != null) pending.second else currentValue
                val poster = DelayedFeatureUpdatePoster(previousValue)
                pendingFeatureUpdates[featureId] = Pair(poster, previousValue)
                handler.postDelayed(poster, delay)
            }
            featureDao.updateValue(featureId, value)
        }

        // Keeps the value to restore if the backend rejects the update.
        private inner class DelayedFeatureUpdatePoster(private val previousValue: Float?): Runnable {

            override fun run() {
                synchronized(pendingFeatureUpdates) {
                    // The entry is removed only if it still holds this poster, so a newer update's
                    // entry is never dropped.
                    if (pendingFeatureUpdates[featureId]?.first === this) {
                        pendingFeatureUpdates.remove(featureId)
                    }
                }
                // The blocking network call goes to the computation executor, since the handler's
                // looper may be the main thread.
                executorProvider.computation().execute(FeatureUpdateSender())
            }

            private inner class FeatureUpdateSender: Runnable {
                override fun run() {
                    sendUpdate()
                }

                private fun sendUpdate() {
                    Timber.d("Attempting to send feature update to backend")

                    // If the call throws, the method posts false and returns without touching the
                    // DAO.
                    val response = try {
                        featureService.updateFeatureValueCall(featureId, UpdateFeatureValueBody(value)).execute()
                    } catch (e: Exception) {
                        Timber.e(e, "Error updating feature value: ")
                        liveData.postValue(false)
                        return
                    }

                    if (response.isSuccessful) {
                        // On success the value is written again and true is posted.
                        featureDao.updateValue(featureId, value)
                        liveData.postValue(true)
                    } else {
                        // Roll the local value back to what it was before the update
                        if (previousValue != null) {
                            featureDao.updateValue(featureId, previousValue)
                        }

                        Timber.e("Error updating feature value: ${response.errorBody()?.string()}")
                        liveData.postValue(false)
                    }
                }
            }
        }
    }

    /**
     * Sends each pair in order with blocking calls on one computation task, without touching the
     * DAO. The result is true only if every call succeeded, and an empty list gives true. For
     * three pairs where the second gets an error response, the result is false and the third is
     * still sent.
     */
    override fun updateFeatureValues(featureValuePairList: List<Pair<Long, Float>>) : LiveData<Boolean> {
        val resultLiveData = MutableLiveData<Boolean>()

        executorProvider.computation().execute(object: Runnable {
            override fun run() {
                var success = true

                featureValuePairList.forEach {
                    val result = try {
                        featureService.updateFeatureValueCall(it.first, UpdateFeatureValueBody(it.second)).execute()
                    } catch (e: Exception) {
                        Timber.e(e, "Error updating feature values: ")
                        success = false
                        // A thrown call skips only this pair; the loop goes on to the remaining
                        // pairs.
                        return@forEach
                    }

                    // Once false, later successful responses cannot reset the result.
                    if (success) {
                        success = result.isSuccessful
                    }

                }

                resultLiveData.postValue(success)
            }
        })

        return resultLiveData
    }

    /**
     * Used as the switchMap function in updateFeatureValue, so it runs on the main thread when the
     * API response arrives.
     */
    private inner class FeatureValueUpdateMapper(private val featureId: Long, private val value: Float, private val liveData: MutableLiveData<Boolean>): Function<ApiResponse<Unit>, LiveData<Boolean>> {
        override fun apply(input: ApiResponse<Unit>): LiveData<Boolean> {
            // Only ApiEmptyResponse counts as success, and the DAO write is sent to the disk
            // executor. Any other response, including ApiSuccessResponse, sets false at once.
            if (input is ApiEmptyResponse<Unit>) {
                executorProvider.diskIO().execute(FeatureValueUpdateRunnable())
            } else {
                liveData.setValue(false)
            }
            return liveData
        }

        /**
         * After the DAO write it posts true, since it runs on a disk thread and not the main
         * thread.
         */
        private inner class FeatureValueUpdateRunnable: Runnable {
            override fun run() {
                featureDao.updateValue(featureId, value)
                liveData.postValue(true)
            }
        }
    }
}
