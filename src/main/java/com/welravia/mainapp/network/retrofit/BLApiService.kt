/*
 * Declares the Retrofit interface for the resident-facing REST endpoints and a factory that builds
 * a configured implementation of it. The companion lazily builds one shared Gson with a Date
 * adapter and @Expose-aware exclusion rules. create puts that Gson into a Retrofit instance on top
 * of a new OkHttp client that carries the caller's interceptor and authenticator, plus a call
 * adapter parameterised with BLApiError. DeviceApi reaches the same Gson through the internal
 * property, so both services serialise the same way.
 */
package com.welravia.mainapp.network.retrofit

import com.welravia.authorization.ErrorCallAdapterFactories
import com.welravia.mainapp.eventlog.model.EventAuthorization
import com.welravia.mainapp.fcm.model.DeviceRegistration
import com.welravia.mainapp.fcm.model.PropertyBetaStatus
import com.welravia.mainapp.home.model.RealmAccessPoint
import com.welravia.mainapp.network.DateAdapter
import com.welravia.mainapp.network.ODataList
import com.welravia.mainapp.network.errors.BLApiError
import com.welravia.mainapp.servicesandoffers.model.OccupantProfile
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest2
import com.welravia.mainapp.servicesandoffers.model.ServiceRequestNote2
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import io.reactivex.Single
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Retrofit endpoint definitions. Each call returns `Single` typed by its response body. Where
 * `queryMap` defaults to empty, callers add query parameters only when they need them.
 */
interface BLApiService {

    /**
     * The id is placed inside the parentheses of the path, so betaId 7 requests
     * IsPropertyInBetaAsync(betaId=7).
     */
    @GET("Beta/AuthenticatedUser/v1/IsPropertyInBetaAsync(betaId={key1})")
    fun isPropertyInBeta(
        @Path(value = "key1") betaId: Int,
        @QueryMap queryMap: Map<String, String> = emptyMap()
    ): Single<PropertyBetaStatus>

    @POST("PushNotifications/AuthenticatedUser/v1/DeviceRegistrations")
    fun registerPushNotifications(
        @Body deviceRegistration: DeviceRegistration,
        @QueryMap queryMap: Map<String, String> = emptyMap()
    ): Single<DeviceRegistration>

    @GET("AccessControl/Resident/v1/AccessPoints")
    fun getAccessPoints(@QueryMap queryMap: Map<String, String> = emptyMap()): Single<List<RealmAccessPoint>>

    @POST("ServicesAndOffers/Resident/v1/OccupantProfiles")
    fun createServicesOccupantProfile(
        @Body occupantProfile: OccupantProfile,
        @QueryMap queryMap: Map<String, String> = emptyMap()
    ): Single<OccupantProfile>

    /**
     * The key sits between parentheses in the path, so an id "abc" requests OccupantProfiles(abc);
     * since encoded is not set, Retrofit URL-encodes the value.
     */
    @GET("ServicesAndOffers/Resident/v1/OccupantProfiles({key})")
    fun getServicesOccupantProfile(
        @Path(value = "key") occupantProfileId: String,
        @QueryMap queryMap: Map<String, String> = emptyMap()
    ): Single<OccupantProfile>

    /**
     * The result is wrapped in Response<String> so callers can read the HTTP status and headers
     * instead of a typed body.
     */
    @PATCH("ServicesAndOffers/Resident/v1/OccupantProfiles({key})")
    fun patchServicesOccupantProfile(
        @Path(value = "key") occupantProfileId: String,
        @Body occupantProfile: OccupantProfile,
        @QueryMap queryMap: Map<String, String> = emptyMap()
    ): Single<Response<String>>

    @POST("ServicesAndOffers/Resident/v1/ServiceRequests")
    fun createServiceRequest(
        @Body serviceRequest: ServiceRequest2,
        @QueryMap queryMap: Map<String, String> = emptyMap()
    ): Single<ServiceRequest2>

    @POST("ServicesAndOffers/Resident/v1/ServiceRequestNotes")
    fun createServiceRequestNote(
        @Body serviceRequestNote: ServiceRequestNote2,
        @QueryMap queryMap: Map<String, String> = emptyMap()
    ): Single<ServiceRequestNote2>

    /**
     * The list endpoints from here on require a query map and return an untyped ODataList, so each
     * caller builds its own parameters and maps the items itself.
     */
    @GET("ServicesAndOffers/Resident/v1/PreferredVendors")
    fun getPreferredVendors(@QueryMap queryMap: Map<String, String>): Single<ODataList>

    @GET("ServicesAndOffers/Resident/v1/ServiceRequestForms")
    fun getServiceRequestForms(@QueryMap queryMap: Map<String, String>): Single<ODataList>

    @GET("ServicesAndOffers/Resident/v1/ServiceRequests")
    fun getServiceRequests(@QueryMap queryMap: Map<String, String>): Single<ODataList>

    @GET("ServicesAndOffers/Resident/v1/Offers")
    fun getOffers(@QueryMap queryMap: Map<String, String>): Single<ODataList>

    @GET("EventLog/Resident/v1/Events")
    fun getEvents(@QueryMap queryMap: Map<String, String>): Single<ODataList>

    @POST("EventLog/Resident/v1/Authorize(EventId={key})")
    fun authorizeEvent(@Path(value = "key") eventId: String): Single<EventAuthorization>

    @POST("AccessControl/Resident/v1/AccessPoints/{access_point_id}")
    fun openAccessPoint(@Path("access_point_id") accessPointId: String): Single<Unit>

    /**
     * The argument supplies the whole request URL: a relative value resolves against the base URL,
     * and an absolute one replaces it.
     */
    @GET
    fun getUrl(@Url url: String): Single<ODataList>

    @PATCH("PushNotifications/AuthenticatedUser/v1/DeviceRegistrations({key1},{key2})")
    fun patchDeviceRegistration(
        @Path(value = "key1") deviceRegistrationId: String,
        @Path(value = "key2") propertyId: Int?,
        @Body deviceRegistration: DeviceRegistration,
        @QueryMap queryMap: Map<String, String> = emptyMap()
    ): Single<Response<String>>

    companion object Factory {
        // Built on first access and then shared; Kotlin's default lazy is synchronized, so
        // concurrent first reads still build it only once.
        private val gsonLazy = lazy {
            val gsonBuilder = GsonBuilder()

            // Every java.util.Date field is read and written with this pattern: milliseconds and a
            // literal trailing Z.
            gsonBuilder.registerTypeAdapter(
                Date::class.java,
                DateAdapter("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            )

            // A field is left out of output only when it carries @Expose with serialize = false;
            // fields without @Expose are still written, unlike
            // excludeFieldsWithoutExposeAnnotation.
            gsonBuilder.addSerializationExclusionStrategy(object : ExclusionStrategy {
                override fun shouldSkipField(field: FieldAttributes?): Boolean {
                    return field?.getAnnotation(Expose::class.java)?.serialize?.not() ?: false
                }

                override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                    return false
                }
            })

            // The same rule on input: only @Expose(deserialize = false) fields are ignored when
            // parsing, and unannotated fields are read as usual.
            gsonBuilder.addDeserializationExclusionStrategy(object : ExclusionStrategy {
                override fun shouldSkipField(field: FieldAttributes?): Boolean {
                    return field?.getAnnotation(Expose::class.java)?.deserialize?.not() ?: false
                }

                override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                    return false
                }
            })

            gsonBuilder.create()
        }

        // Internal so that DeviceApi in the same module can use the same Gson configuration.
        internal val gson: Gson by gsonLazy

        // Each call builds a new OkHttpClient with its own connection pool, so callers should keep
        // the returned service rather than create one per request.
        fun create(baseUrl: String, apiInterceptor: Interceptor, authenticator: Authenticator) : BLApiService {
            val okHttpClient = OkHttpClient.Builder().apply {
                // 30 seconds to connect, and 60 seconds for each read and each write.
                connectTimeout(30, TimeUnit.SECONDS)
                readTimeout(60, TimeUnit.SECONDS)
                writeTimeout(60, TimeUnit.SECONDS)
                // The interceptor runs as an application interceptor on every call; OkHttp
                // consults the authenticator on 401 responses, and a null result from it delivers
                // the 401 to the caller.
                addInterceptor(apiInterceptor)
                authenticator(authenticator)
            }.build()

            val retrofit = Retrofit.Builder().apply {
                client(okHttpClient)
                addConverterFactory(GsonConverterFactory.create(gson))
                // This is the only call adapter added, so every Single-returning method goes
                // through it, with errors typed as BLApiError.
                addCallAdapterFactory(ErrorCallAdapterFactories.createCallAdapterFactory(BLApiError::class.java))
                baseUrl(baseUrl)
            }.build()

            return retrofit.create(BLApiService::class.java)
        }
    }
}
