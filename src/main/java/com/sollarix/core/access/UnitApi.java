/*
 * Declares the unit-scoped REST endpoints as a Retrofit interface, keyed by unit, routine or
 * residency id. Each endpoint returns one of two things. A LiveData of ApiResponse needs a
 * matching call adapter registered on the Retrofit instance and delivers the result to observers.
 * A plain Call must be executed or enqueued by the caller. Some paths are declared in both styles,
 * so callers can choose between observing and making a direct request.
 */
package com.sollarix.core.access;

import androidx.lifecycle.LiveData;

import com.sollarix.core.livedata.api.ApiResponse;
import com.sollarix.core.model.residency.Residency;
import com.sollarix.core.service.request.CreateRoutineBody;
import com.sollarix.core.service.request.ResidencyBody;
import com.sollarix.core.service.request.RoutineBody;
import com.sollarix.core.service.response.AccessOptionResponse;
import com.sollarix.core.service.response.GuestResponse;
import com.sollarix.core.service.response.RecentRoutineResponse;
import com.sollarix.core.service.response.ResidencyResponse;
import com.sollarix.core.service.response.RoomResponse;
import com.sollarix.core.service.response.RoutineResponse;
import com.sollarix.core.service.response.SceneResponse;
import com.sollarix.core.service.response.UnitResponse;

import java.util.List;

import kotlin.Unit;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UnitApi {
    /**
     * Same resource as getUnit, but this form pushes the response to LiveData observers instead of
     * returning a Call.
     */
    @GET("unit/{unit_id}")
    LiveData<ApiResponse<UnitResponse>> observeUnit(@Path("unit_id") long unitId);

    @GET("unit/{unit_id}")
    Call<UnitResponse> getUnit(@Path("unit_id") long unitId);

    @GET("unit/{unit_id}/rooms")
    LiveData<ApiResponse<List<RoomResponse>>> getRooms(@Path("unit_id") long unitId);

    @GET("unit/{unit_id}/access_options")
    LiveData<ApiResponse<List<AccessOptionResponse>>> getAccessOptions(@Path("unit_id") long unitId);

    @GET("unit/{unit_id}/scenes")
    LiveData<ApiResponse<List<SceneResponse>>> getScenes(@Path("unit_id") long unitId);

    @GET("unit/{unit_id}/guests")
    LiveData<ApiResponse<List<GuestResponse>>> getGuests(@Path("unit_id") long unitId);

    /**
     * Single-routine endpoints are addressed by routine id alone, with no unit id in the path.
     */
    @GET("unit/routines/{routine_id}")
    LiveData<ApiResponse<RoutineResponse>> getRoutine(@Path("routine_id") long routineId);

    /**
     * Both values go out as query parameters, e.g. unitId=5 and days=7 yields
     * unit/routines/recents?unitId=5&days=7.
     */
    @GET("unit/routines/recents")
    LiveData<ApiResponse<List<RecentRoutineResponse>>> getRecentRoutines(@Query("unitId") long unitId, @Query("days") long days);

    @GET("unit/{unit_id}/routines")
    LiveData<ApiResponse<List<RoutineResponse>>> getRoutines(@Path("unit_id") long unitId);

    /**
     * Same PUT as updateRoutine, but it returns a Call so the request can run outside LiveData
     * observation.
     */
    @PUT("unit/routines/{routine_id}")
    Call<RoutineResponse> updateRoutineAsync(@Path("routine_id") long routineId, @Body RoutineBody routine);

    @PUT("unit/routines/{routine_id}")
    LiveData<ApiResponse<RoutineResponse>> updateRoutine(@Path("routine_id") long routineId, @Body RoutineBody routine);

    @POST("unit/routines")
    LiveData<ApiResponse<RoutineResponse>> createRoutine(@Body CreateRoutineBody routine);

    /**
     * The response type is kotlin Unit, so only the success or failure of the delete carries
     * meaning.
     */
    @DELETE("unit/routines/{routine_id}")
    LiveData<ApiResponse<Unit>> deleteRoutine(@Path("routine_id") long routineId);

    @GET("unit/{unit_id}/residency")
    Call<List<Residency>> getResidencies(@Path("unit_id") long unitId);

    @POST("unit/{unit_id}/residency")
    LiveData<ApiResponse<ResidencyResponse>> createResidency(@Path("unit_id") long unitId, @Body ResidencyBody body);

    @DELETE("unit/{unit_id}/residency/{residency_id}")
    Call<Unit> deleteResidency(@Path("unit_id") long unitId, @Path("residency_id") long residencyId);
}
