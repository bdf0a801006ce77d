/*
 * Fetches the mobile certificate for a device, with the device id sent in a device-id header
 * rather than in the path. Both methods send the same request and differ only in how the result
 * arrives.
 */
package com.sollarix.core.access;

import androidx.lifecycle.LiveData;

import com.sollarix.core.livedata.api.ApiResponse;
import com.sollarix.core.service.response.MobileCertificateResponse;

import retrofit2.http.GET;
import retrofit2.http.Header;

public interface CertificateApi {
    @GET("certificate/mobile")
    LiveData<ApiResponse<MobileCertificateResponse>> getMobileCertificate(@Header("device-id") String deviceId);

    @GET("certificate/mobile")
    retrofit2.Call<MobileCertificateResponse> getMobileCertificateCall(@Header("device-id") String deviceId);

}
