/*
 * Registers and logs out this mobile device. Each request carries the caller's Authorization value
 * verbatim beside a body and returns Unit.
 */
package com.sollarix.core.access;

import com.sollarix.core.service.request.MobileDeviceLogoutBody;
import com.sollarix.core.service.request.MobileDeviceRegisterBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface MobileDeviceApi {

    @POST("mobile_devices/logout")
    retrofit2.Call<kotlin.Unit> logoutMobileDevice(@Header("Authorization") String token, @Body MobileDeviceLogoutBody body);

    @POST("mobile_devices/register")
    retrofit2.Call<kotlin.Unit> registerMobileDevice(@Header("Authorization") String token, @Body MobileDeviceRegisterBody body);
}
