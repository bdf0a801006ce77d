/*
 * Declares Retrofit endpoints for door codes, virtual keys and guests under access_management. The
 * LiveData methods need a call adapter on the Retrofit instance that can produce LiveData of
 * ApiResponse. The retrofit2.Call methods send nothing until the caller invokes execute or
 * enqueue, and one Call object can run only once, so a retry needs a clone.
 */
package com.sollarix.core.access;

import androidx.lifecycle.LiveData;

import com.sollarix.core.livedata.api.ApiResponse;
import com.sollarix.core.service.request.DoorCodeDetailUpdateBody;
import com.sollarix.core.service.request.GuestBody;
import com.sollarix.core.service.request.VirtualKeyBody;
import com.sollarix.core.service.response.DoorCodeDetailResponse;
import com.sollarix.core.service.response.GuestResponse;
import com.sollarix.core.service.response.VirtualKeyResponse;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.PATCH;

public interface AccessManagementApi {
    /**
     * Path ids are written as decimal strings, so device 42 requests
     * access_management/door_codes/device/42/details.
     */
    @GET("access_management/door_codes/device/{device_id}/details")
    LiveData<ApiResponse<List<DoorCodeDetailResponse>>> getDoorCodesByDevice(@Path("device_id") long deviceId);

    @PATCH("access_management/door_codes/{door_code_id}/details")
    LiveData<ApiResponse<DoorCodeDetailResponse>> updateDoorCodeDetails(@Path("door_code_id") long doorCodeId, @Body DoorCodeDetailUpdateBody body);

    @POST("access_management/virtual_keys")
    retrofit2.Call<VirtualKeyResponse> createVirtualKey(@Body VirtualKeyBody body);

    @DELETE("access_management/virtual_keys/{virtual_key_id}")
    retrofit2.Call<kotlin.Unit> deleteVirtualKey(@Path("virtual_key_id") long virtualKeyId);

    @POST("access_management/guests")
    LiveData<ApiResponse<GuestResponse>> createGuest(@Body GuestBody body);

    @DELETE("access_management/guests/{guest_id}")
    LiveData<ApiResponse<kotlin.Unit>> deleteGuest(@Path("guest_id") long guestId);

    @GET("access_management/guests/{guest_id}")
    LiveData<ApiResponse<GuestResponse>> getGuest(@Path("guest_id") long guestId);

    /**
     * Same endpoint as getDoorCodesByDevice, but as a Call for code that needs the list directly
     * rather than observing LiveData.
     */
    @GET("access_management/door_codes/device/{device_id}/details")
    retrofit2.Call<List<DoorCodeDetailResponse>> getDoorCodesByDeviceCall(@Path("device_id") long deviceId);

    @POST("access_management/virtual_keys/{virtual_key_id}/resend")
    retrofit2.Call<kotlin.Unit> resendVirtualKey(@Path("virtual_key_id") long virtualKeyId);

}
