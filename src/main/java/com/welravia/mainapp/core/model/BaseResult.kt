/*
 * Base for result objects that carry a success flag and an optional error.
 */
package com.welravia.mainapp.core.model

abstract class BaseResult(private val success: Boolean,
                          val error: Throwable?) {

    val isSuccess: Boolean
        get() = success
}
