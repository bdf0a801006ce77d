/*
 * Reads a room as observed LiveData, and updates it with a PATCH whose body holds the changes,
 * returning the updated room through a Call the caller runs.
 */
package com.sollarix.core.access;

import androidx.lifecycle.LiveData;

import com.sollarix.core.livedata.api.ApiResponse;
import com.sollarix.core.service.request.RoomBody;
import com.sollarix.core.service.response.RoomResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.PATCH;

public interface RoomApi {
    @PATCH("room/{room_id}")
    retrofit2.Call<RoomResponse> updateRoom(@Path("room_id") long roomId, @Body RoomBody body);

    @GET("room/{room_id}")
    LiveData<ApiResponse<RoomResponse>> getRoom(@Path("room_id") long roomId);
}
