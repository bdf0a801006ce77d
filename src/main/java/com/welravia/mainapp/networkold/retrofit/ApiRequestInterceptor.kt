package com.welravia.mainapp.networkold.retrofit

import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.model.ModelManager
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ApiRequestInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val newRequest = originalRequest.newBuilder()

        addDefaultHeaders(originalRequest.method, newRequest)
        addQueryParams(originalRequest.url, newRequest)

        return chain.proceed(newRequest.build())
    }

    private fun addDefaultHeaders(method: String, builder: Request.Builder) {
        builder.a("User-Agent", "Android")

        if ("PUT" != method) {
            builder.a("Accept-Language", Locale.getDefault().toString())
        }

        if ("GET" != method) {
            builder.a("Content-Type", "application/json;charset=UTF-8")
        }
    }

    private fun addQueryParams(url: HttpUrl, builder: Request.Builder) {
        val httpBuilder = url.newBuilder()

        // Add the default Query Params
        httpBuilder.b("format", "json")
        httpBuilder.b("t", 49.toString())

        // Add credentials query params unless the URL already carries a 'u' parameter
        if (url.queryParameter("u") == null) {
            ModelManager.accountSource.usernameStore().load()?.let {
                httpBuilder.b("u", it)
            }
            ModelManager.accountSource.passwordStore().load()?.let {
                httpBuilder.b("p", it)
            }

            BuildingRepository.instance.currentBuilding()
                ?.locationId
                ?.let {
                    httpBuilder.b("l", it)
                }

            // Loop through the segments in the URL to look for special segments
            for ((i, segment) in url.j().withIndex()) {

                // Replace the {building_id} segment with the actual buildingId.
                if ("{building_id}" == segment) {
                    BuildingRepository.instance.currentBuilding()
                        ?.id
                        ?.let {
                            httpBuilder.a(i, it)
                        }
                }

                // Add the 'b' query parameter to Mobile links
                if (i == 3 && ("Mobile" == segment || "MobileApp" == segment)) {
                    BuildingRepository.instance.currentBuilding()
                        ?.id
                        ?.let {
                            httpBuilder.b("b", it)
                        }
                } else if (i == 6 && "Events" == segment) {
                    BuildingRepository.instance.currentBuilding()
                        ?.id
                        ?.let {
                            httpBuilder.b("b", it)
                        }
                    httpBuilder.b(
                        "cd",
                        SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss", Locale.getDefault()).format(Date())
                    )
                }
            }
        }

        builder.url(httpBuilder.build())
    }
}
