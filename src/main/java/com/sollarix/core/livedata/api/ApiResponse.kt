/*
 * Turns Retrofit responses and call failures into the ApiResponse variants and reads the code and
 * message fields from JSON error bodies. Success splits into empty and body-carrying results by
 * status code and body presence. Errors are read once into a string that both parsers consume
 * separately.
 */
package com.sollarix.core.livedata.api

import com.google.gson.JsonParser
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Common class used by API responses.
 * @param T the type of the response object
 */
@Suppress("unused")
// T is used in extending classes
sealed class ApiResponse<T> {

    companion object {
        /**
         * The throwable's message becomes the error message; the code is always
         * UNKNOWN_ERROR_CODE.
         */
        fun <T> fromThrowable(error: Throwable): ApiErrorResponse<T> {
            return ApiErrorResponse(SollarixErrorCode.UNKNOWN_ERROR_CODE, error.message ?: "unknown error")
        }

        fun <T> fromResponse(response: Response<T>): ApiResponse<T> {
            if (response.isSuccessful) {
                val body = response.body()
                // A 202 or 204 counts as empty even when a body was converted.
                return if (body == null || response.code() == 202 || response.code() == 204) {
                    ApiEmptyResponse()
                } else {
                    // The link header is passed along, or null when the response has none.
                    ApiSuccessResponse(body, response.headers()["link"])
                }
            } else {
                val errorBody = response.errorBody()
                // the body can only be read once, so each parser gets its own copy
                val errorString = try {
                    // If reading fails, both parsers receive null and the result is
                    // UNKNOWN_ERROR_CODE with "Unknown error.".
                    errorBody?.string()
                } catch (e: Exception) {
                    null
                }
                return ApiErrorResponse(
                        parseErrorCode(errorString?.let { ResponseBody.create(errorBody?.contentType(), it) }),
                        parseErrorMessage(errorString?.let { ResponseBody.create(errorBody?.contentType(), it) }))
            }
        }

        /**
         * Reads and so consumes the body; a null body, non-JSON text or a non-object top level all
         * reach the catch and end as UNKNOWN_ERROR_CODE.
         */
        fun parseErrorCode(errorBody: ResponseBody?): SollarixErrorCode {
            val jsonObject = try {
                JsonParser().parse(errorBody?.string())?.asJsonObject
            } catch (e: Exception) {
                null
            }
            // A code that is not a JSON primitive makes asString throw, which also gives
            // UNKNOWN_ERROR_CODE.
            val errorCodeString = if (jsonObject != null && jsonObject.has("code")) (try { jsonObject["code"].asString } catch (e: Exception) { null }) else null
            return if (errorCodeString != null) {
                try {
                    // The string is compared with each enum constant's errorCodeString; a code the
                    // app does not know maps to UNKNOWN_ERROR_CODE.
                    SollarixErrorCode.values().firstOrNull { it.errorCodeString == errorCodeString } ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                } catch (e: Exception) {
                    SollarixErrorCode.UNKNOWN_ERROR_CODE
                }
            } else {
                SollarixErrorCode.UNKNOWN_ERROR_CODE
            }
        }

        /**
         * Reads the "message" field of an error body, falling back to a default message.
         */
        fun parseErrorMessage(errorBody: ResponseBody?): String {
            val jsonObject = try {
                JsonParser().parse(errorBody?.string())?.asJsonObject
            } catch (e: Exception) {
                null
            }
            // A missing or non-string message gives the same default as an unreadable body.
            val errorMsg = if (jsonObject == null || !jsonObject.has("message")) {
                "Unknown error."
            } else {
                (try { jsonObject.get("message").asString } catch (e: Exception) { null }) ?: "Unknown error."
            }
            return errorMsg
        }
    }
}
