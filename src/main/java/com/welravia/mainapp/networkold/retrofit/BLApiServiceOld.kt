/*
 * Retrofit interface for the older building API, plus a factory that builds it. Each method maps
 * to one HTTP call that returns an RxJava Single. Paths with {building_id} depend on
 * ApiRequestInterceptor to put in the current building, credentials and default parameters, since
 * no method argument supplies them. The companion object holds a Gson built once and shared by
 * every instance, and create wires an OkHttp client with that interceptor, the Gson converter and
 * an error call adapter given BLApiErrorOld, so services need to come from create.
 */
package com.welravia.mainapp.networkold.retrofit

import com.welravia.authorization.ErrorCallAdapterFactories
import com.welravia.mainapp.buildings.model.BuildingOld
import com.welravia.mainapp.buildings.model.UserAuthorization
import com.welravia.mainapp.bulletinboard.model.Announcement2
import com.welravia.mainapp.bulletinboard.model.BulletinBoardCategory
import com.welravia.mainapp.bulletinboard.model.BulletinBoardCategoryType
import com.welravia.mainapp.bulletinboard.model.BulletinBoardComment
import com.welravia.mainapp.bulletinboard.model.BulletinBoardPosting
import com.welravia.mainapp.calendar.model.CategoryRecord
import com.welravia.mainapp.calendar.model.EventAttendance
import com.welravia.mainapp.calendar.model.Rsvp
import com.welravia.mainapp.core.model.AppUpdateInfo
import com.welravia.mainapp.core.model.ContactPerson
import com.welravia.mainapp.core.model.PhotoItem
import com.welravia.mainapp.core.utils.ObjectHolder
import com.welravia.mainapp.instructions.model.FrontDeskInstruction
import com.welravia.mainapp.instructions.model.FrontDeskInstructionTypeRealm
import com.welravia.mainapp.networkold.errors.BLApiErrorOld
import com.welravia.mainapp.networkold.utils.DateJsonSerializer
import com.welravia.mainapp.profile.model.UserFeedback
import com.welravia.mainapp.requests.model.RequestActionEntity
import com.welravia.mainapp.requests.model.RequestAttachment
import com.welravia.mainapp.requests.model.ServiceRequest
import com.welravia.mainapp.unitlookup.model.Country
import com.welravia.mainapp.unitlookup.model.LookupItem
import com.welravia.mainapp.unitlookup.model.Occupant2
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Every path here is relative and resolves against the base URL given to create.
 */
interface BLApiServiceOld {

    /**
     * "." resolves to the base URL itself. Because this call sets "u", the interceptor adds no
     * stored credentials, location or building id, so the username and password passed here are
     * the ones sent.
     */
    @GET(".")
    fun login(@Query("u") username: String, @Query("p") password: String): Single<UserAuthorization>

    @GET("Buildings/{building_id}/Contacts")
    fun getContacts(): Single<List<ContactPerson>>

    @GET("Buildings/{building_id}/CountryCodes")
    fun getCountryCodes(): Single<List<Country>>

    @GET("Buildings/{building_id}/ScrollingAnnouncements")
    fun getScrollingAnnouncements(): Single<List<Announcement2>>

    /**
     * v is sent together with the format and t parameters the interceptor adds.
     */
    @GET("Buildings/{building_id}/V2/Data")
    fun getBuildingDetails(@Query("v") version: Int): Single<BuildingOld>

    @GET("Buildings/{building_id}/Calendar/Events")
    fun getCalendarEvents(): Single<List<Rsvp>>

    /**
     * Retrofit fills event_id from the argument, while building_id is still left to the
     * interceptor.
     */
    @PUT("Buildings/{building_id}/Calendar/Events/{event_id}/RSVP")
    fun rsvpToEvent(
        @Path("event_id") eventId: String,
        @Body attendance: EventAttendance
    ): Single<Boolean>

    @GET("Buildings/{building_id}/Calendar/Categories")
    fun getCalendarCategories(): Single<List<CategoryRecord>>

    @GET("Buildings/{building_id}/BulletinBoardCategoryTypes")
    fun getBulletinBoardCategoryTypes(): Single<List<BulletinBoardCategoryType>>

    @GET("Buildings/{building_id}/BulletinBoardComments")
    fun getBulletinBoardComments(): Single<List<BulletinBoardComment>>

    @GET("Buildings/{building_id}/PhoneNumberTypes")
    fun getPhoneNumberTypes(): Single<List<LookupItem>>

    @GET("Buildings/{building_id}/V2/BulletinBoardPostings")
    fun getBulletinBoardPostings(): Single<List<BulletinBoardPosting>>

    @GET("Buildings/{building_id}/V2/BulletinBoardCategories")
    fun getBulletinBoardCategories(): Single<List<BulletinBoardCategory>>

    @POST("Buildings/{building_id}/V2/BulletinBoardPostings")
    fun createBulletinBoardPosting(@Body posting: BulletinBoardPosting): Single<String>

    @PUT("Buildings/{building_id}/V2/BulletinBoardPostings")
    fun updateBulletinBoardPosting(@Body posting: BulletinBoardPosting): Single<Boolean>

    @POST("Buildings/{building_id}/BulletinBoardComments")
    fun createBulletinBoardComment(@Body posting: BulletinBoardComment): Single<String>

    @PUT("Buildings/{building_id}/User/Photo")
    fun updatePhoto(@Body photo: PhotoItem): Single<Boolean>

    /**
     * Uses the same method and path as updatePhoto, with ObjectHolder.INSTANCE as the body unless
     * the caller passes another.
     */
    @PUT("Buildings/{building_id}/User/Photo")
    fun deleteOccupantPhoto(@Body photo: ObjectHolder = ObjectHolder.INSTANCE): Single<Boolean>

    @GET("Buildings/{building_id}/FrontDeskInstructionTypes")
    fun getFrontDeskInstructionTypes(): Single<List<FrontDeskInstructionTypeRealm>>

    @GET("Buildings/{building_id}/FrontDeskInstructions")
    fun getFrontDeskInstructions(): Single<List<FrontDeskInstruction>>

    @POST("Buildings/{building_id}/FrontDeskInstructions")
    fun createFrontDeskInstruction(@Body instruction: FrontDeskInstruction): Single<FrontDeskInstruction>

    /**
     * Same endpoint as createFrontDeskInstruction, with id sent as an extra "w" query parameter.
     */
    @POST("Buildings/{building_id}/FrontDeskInstructions")
    fun createFrontDeskInstructionWithId(
        @Query("w") id: String,
        @Body instruction: FrontDeskInstruction
    ): Single<FrontDeskInstruction>

    @PUT("Buildings/{building_id}/FrontDeskInstructions")
    fun updateFrontDeskInstruction(
        @Query("w") id: String,
        @Body instruction: FrontDeskInstruction
    ): Single<FrontDeskInstruction>

    @PUT("Buildings/{building_id}/FrontDeskInstructions")
    fun replaceFrontDeskInstruction(@Body instruction: FrontDeskInstruction): Single<FrontDeskInstruction>

    @POST("Buildings/{building_id}/Feedback")
    fun submitFeedback(@Body feedback: UserFeedback): Single<Boolean>

    @POST("Buildings/{building_id}/MaintenanceActions")
    fun createMaintenanceAction(@Body action: RequestActionEntity): Single<RequestActionEntity>

    /**
     * This path has no building placeholder; the interceptor adds a "b" parameter only if the
     * MobileApp segment lands at path index 3.
     */
    @GET("MobileApp/Versions/{app_id}")
    fun getAppVersion(@Path("app_id") appId: Int): Single<AppUpdateInfo>

    @POST("Login/ForgotPassword")
    fun forgotPassword(@Query("e") emailAddress: String): Single<Boolean>

    /**
     * Both the reset token and the new password travel in the query string.
     */
    @POST("Login/ResetPassword")
    fun resetPassword(
        @Query("token") resetToken: String,
        @Query("p") newPassword: String
    ): Single<Boolean>

    @POST("Buildings/{building_id}/MaintenanceRequests")
    fun createServiceRequest(@Body item: ServiceRequest): Single<String>

    @POST("Buildings/{building_id}/MaintenanceRequests")
    fun createServiceRequestWithId(
        @Query("w") id: String,
        @Body item: ServiceRequest
    ): Single<String>

    @POST("Buildings/{building_id}/MaintenanceRequests/{request_id}/Attachments")
    fun addAttachment(
        @Path("request_id") requestId: String,
        @Body attachment: RequestAttachment
    ): Single<String>

    @PUT("Buildings/{building_id}/MaintenanceRequests/{request_id}/Attachments")
    fun updateAttachment(
        @Path("request_id") requestId: String,
        @Body attachment: RequestAttachment
    ): Single<Boolean>

    @PUT("Buildings/{building_id}/MaintenanceRequests")
    fun updateServiceRequest(@Body item: ServiceRequest): Single<Boolean>

    @PUT("Buildings/{building_id}/MaintenanceRequests")
    fun updateServiceRequestById(
        @Query("w") id: String,
        @Body serviceRequest: ServiceRequest
    ): Single<Boolean>

    @PUT("Buildings/{building_id}/User")
    fun updateOccupant(@Body occupant: Occupant2): Single<Boolean>

    companion object Factory {
        // Skips a field on output only when it has @Expose with serialize set to false; fields
        // without @Expose are still written, unlike with Gson's
        // excludeFieldsWithoutExposeAnnotation.
        private class SerializeSkipStrategy : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes?): Boolean {
                val serialize: Expose? = f?.getAnnotation(Expose::class.java)
                return serialize != null && !serialize.serialize
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }
        }

        // Applies the same rule to parsing, so only fields marked @Expose with deserialize set to
        // false are ignored on input.
        private class DeserializeSkipStrategy : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes?): Boolean {
                val deserialize: Expose? = f?.getAnnotation(Expose::class.java)
                return deserialize != null && !deserialize.deserialize
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                return false
            }
        }

        // Built on first access and then reused by every service from create, with Date fields
        // handled by DateJsonSerializer.
        val gson: Gson by lazy {
            GsonBuilder()
                .addSerializationExclusionStrategy(SerializeSkipStrategy())
                .addDeserializationExclusionStrategy(DeserializeSkipStrategy())
                .registerTypeAdapter(Date::class.java, DateJsonSerializer())
                .create()
        }

        // Each call builds a new OkHttp client and Retrofit instance; Retrofit rejects a baseUrl
        // that does not end in "/" with IllegalArgumentException.
        fun create(baseUrl: String): BLApiServiceOld {
            val apiRequestInterceptor = ApiRequestInterceptor()

            // Connecting may take up to 30 seconds and reads and writes up to 60 each.
            // ApiRequestInterceptor is the only interceptor, so requests from this client get no
            // Authorization header.
            val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(apiRequestInterceptor)
                .build()

            val retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(ErrorCallAdapterFactories.createCallAdapterFactory(BLApiErrorOld::class.java))
                .build()

            return retrofit.create(BLApiServiceOld::class.java)
        }
    }
}
