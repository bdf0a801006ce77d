/*
 * Declares Retrofit endpoints to read, update and move a device. getDeviceLive and getDevice build
 * the same GET request, one returning LiveData and the other a Call.
 */
package com.sollarix.core.access;

import androidx.lifecycle.LiveData;

import com.sollarix.core.livedata.api.ApiResponse;
import com.sollarix.core.service.request.DeviceBody;
import com.sollarix.core.service.response.DeviceResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.PATCH;

public interface DeviceApi {

    @GET("device/{device_id}")
    LiveData<ApiResponse<DeviceResponse>> getDeviceLive(@Path("device_id") long deviceId);

    /**
     * Both ids go in the path and no body is sent, so moving device 5 to room 9 patches
     * device/5/device_room/9.
     */
    @PATCH("device/{device_id}/device_room/{room_id}")
    retrofit2.Call<DeviceResponse> moveDeviceToRoom(@Path("device_id") long deviceId, @Path("room_id") long roomId);

    @PATCH("device/{device_id}")
    retrofit2.Call<DeviceResponse> updateDevice(@Path("device_id") long deviceId, @Body DeviceBody body);

    @GET("device/{device_id}")
    retrofit2.Call<DeviceResponse> getDevice(@Path("device_id") long deviceId);
}
