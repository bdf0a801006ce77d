/*
 * OkHttp interceptor for the older API that rewrites each request before it is sent. It adds
 * default headers chosen by HTTP method and two fixed query parameters. When the URL has no "u"
 * parameter it also adds the stored credentials and the current building's location, puts the
 * building id into the path and adds extra parameters on certain paths. Credentials and the
 * current building are read fresh on every request.
 */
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

        // Headers go onto the same builder whose URL is then replaced, and the new URL is built
        // from the original one.
        addDefaultHeaders(originalRequest.method, newRequest)
        addQueryParams(originalRequest.url, newRequest)

        return chain.proceed(newRequest.build())
    }

    /**
     * addHeader appends rather than replaces, so a header the request already carries ends up with
     * two values.
     */
    private fun addDefaultHeaders(method: String, builder: Request.Builder) {
        builder.addHeader("User-Agent", "Android")

        // Every method except PUT gets Accept-Language from the device locale, such as "en_US",
        // and every method except GET gets a JSON Content-Type.
        if ("PUT" != method) {
            builder.addHeader("Accept-Language", Locale.getDefault().toString())
        }

        if ("GET" != method) {
            builder.addHeader("Content-Type", "application/json;charset=UTF-8")
        }
    }

    private fun addQueryParams(url: HttpUrl, builder: Request.Builder) {
        val httpBuilder = url.newBuilder()

        // Add the default Query Params
        httpBuilder.addQueryParameter("format", "json")
        httpBuilder.addQueryParameter("t", 49.toString())

        // Add credentials query params unless the URL already carries a 'u' parameter
        if (url.queryParameter("u") == null) {
            // A missing username or password is left out rather than sent empty.
            ModelManager.usernameStore.load()?.let {
                httpBuilder.addQueryParameter("u", it)
            }
            ModelManager.passwordStore.load()?.let {
                httpBuilder.addQueryParameter("p", it)
            }

            BuildingRepository.instance.currentBuilding()
                ?.locationId
                ?.let {
                    httpBuilder.addQueryParameter("l", it)
                }

            // Loop through the segments in the URL to look for special segments
            for ((i, segment) in url.pathSegments.withIndex()) {

                // Replace the {building_id} segment with the actual buildingId.
                if ("{building_id}" == segment) {
                    // This substitution runs only when no "u" parameter was present; with no
                    // current building the placeholder segment stays as it is.
                    BuildingRepository.instance.currentBuilding()
                        ?.remoteId
                        ?.let {
                            httpBuilder.setPathSegment(i, it)
                        }
                }

                // Add the 'b' query parameter to Mobile links
                if (i == 3 && ("Mobile" == segment || "MobileApp" == segment)) {
                    BuildingRepository.instance.currentBuilding()
                        ?.remoteId
                        ?.let {
                            httpBuilder.addQueryParameter("b", it)
                        }
                } else if (i == 6 && "Events" == segment) {
                    BuildingRepository.instance.currentBuilding()
                        ?.remoteId
                        ?.let {
                            httpBuilder.addQueryParameter("b", it)
                        }
                    // The timestamp uses the device's default time zone and carries no offset.
                    httpBuilder.addQueryParameter(
                        "cd",
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).format(Date())
                    )
                }
            }
        }

        builder.url(httpBuilder.build())
    }
}
