package com.welravia.authorization

import com.welravia.core.network.RetrofitException
import okhttp3.Request

/**
 * The app's global handler of failed API calls: every failure goes to onError, HTTP failures also to onHttpError
 * with the request and status code.
 */
interface AuthorizationProvider {
    fun onError(exception: RetrofitException)

    fun onHttpError(request: Request, code: Int?, exception: RetrofitException)
}
