/*
 * Declares Retrofit endpoints for notification preferences, their defaults and notification
 * history. Reads come back as LiveData of ApiResponse, while creating, updating, marking read and
 * deleting return Calls the caller must run.
 */
package com.sollarix.core.access;

import androidx.lifecycle.LiveData;

import com.sollarix.core.livedata.api.ApiResponse;
import com.sollarix.core.service.request.NotificationHistoryDeleteBody;
import com.sollarix.core.service.request.NotificationHistoryReadBody;
import com.sollarix.core.service.request.NotificationPreferenceCreateBody;
import com.sollarix.core.service.request.NotificationPreferenceUpdateBody;
import com.sollarix.core.service.response.NotificationPreferenceDefaultResponse;
import com.sollarix.core.service.response.NotificationPreferenceResponse;
import com.sollarix.core.service.response.NotificationResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.PATCH;

public interface NotificationApi {

    @POST("notification/preferences")
    retrofit2.Call<NotificationPreferenceResponse> createNotificationPreference(@Body NotificationPreferenceCreateBody body);

    @GET("notification/preferences")
    LiveData<ApiResponse<List<NotificationPreferenceResponse>>> getNotificationPreferences();

    /**
     * Defaults come from a separate path and use a different response type from the user's own
     * preferences.
     */
    @GET("notification/preferences/default")
    LiveData<ApiResponse<List<NotificationPreferenceDefaultResponse>>> getNotificationPreferenceDefaults();

    @PATCH("notification/preferences/{id}")
    retrofit2.Call<NotificationPreferenceResponse> updateNotificationPreference(@Path("id") long id, @Body NotificationPreferenceUpdateBody body);

    /**
     * The fixed cnt parameter in the path is kept and unitId is appended after it, so unit 7
     * requests notification/history?cnt=0&unitId=7.
     */
    @GET("notification/history?cnt=0")
    LiveData<ApiResponse<List<NotificationResponse>>> getNotificationHistory(@Query("unitId") long unitId);

    /**
     * Marks history entries read with a PATCH on the collection path; the body, not the URL, says
     * which entries.
     */
    @PATCH("notification/history")
    retrofit2.Call<kotlin.Unit> markNotificationHistoryRead(@Body NotificationHistoryReadBody body);

    // DELETE with a request body, which the plain DELETE annotation does not allow
    @HTTP(method = "DELETE", path = "notification/history", hasBody = true)
    retrofit2.Call<kotlin.Unit> deleteNotificationHistory(@Body NotificationHistoryDeleteBody body);
}
