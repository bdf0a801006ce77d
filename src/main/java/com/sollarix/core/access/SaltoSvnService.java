package com.sollarix.core.access;

import androidx.lifecycle.LiveData;

import com.sollarix.core.livedata.api.ApiResponse;
import com.sollarix.core.service.response.SaltoSvnDoorAccessResponse;
import com.sollarix.core.service.response.SaltoSvnMobileKeyResponse;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Salto SVN lock access of the signed-in account, per building: the doors it may open and the
 * mobile key that opens them.
 */
public interface SaltoSvnService {
    @GET("saltosvn/building/{building_id}/door_access")
    LiveData<ApiResponse<List<SaltoSvnDoorAccessResponse>>> getDoorAccess(@Path("building_id") long buildingId);

    @GET("saltosvn/building/{building_id}/mobile_key")
    LiveData<ApiResponse<SaltoSvnMobileKeyResponse>> getMobileKey(@Path("building_id") long buildingId);
}
