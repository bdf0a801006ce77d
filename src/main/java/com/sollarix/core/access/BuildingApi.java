/*
 * Fetches one building by id, either as observed LiveData of ApiResponse or as a Call the caller
 * runs; both methods build the same GET building/{id} request.
 */
package com.sollarix.core.access;

import androidx.lifecycle.LiveData;

import com.sollarix.core.livedata.api.ApiResponse;
import com.sollarix.core.service.response.BuildingResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface BuildingApi {
    @GET("building/{building_id}")
    LiveData<ApiResponse<BuildingResponse>> getBuilding(@Path("building_id") long buildingId);

    @GET("building/{building_id}")
    retrofit2.Call<BuildingResponse> getBuildingCall(@Path("building_id") long buildingId);

}
