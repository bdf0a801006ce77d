/*
 * Folds the values emitted during a routine update into one Boolean resource. The first value is a
 * plain Boolean flag, and each of the next four is a resource whose status must be SUCCESS.
 */
package com.welravia.mainapp.sollarix.model

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status

/**
 * Combines the results of the routine update steps into one success or error resource.
 */
internal object CombineSuccessFlags : (Array<out Any?>) -> Resource<Boolean> {
    /**
     * Reads the slots by position with hard casts, so the array needs at least five entries in
     * this order. For example, [true, SUCCESS, SUCCESS, ERROR, SUCCESS] gives an ERROR resource
     * with data false.
     */
    override fun invoke(flags: Array<out Any?>): Resource<Boolean> = flags.
            let { flags ->
        flags[0] as Boolean && (flags[1] as Resource<*>).status == Status.SUCCESS &&
                (flags[2] as Resource<*>).status == Status.SUCCESS
                && (flags[3] as Resource<*>).status == Status.SUCCESS &&
                (flags[4] as Resource<*>).status == Status.SUCCESS
    }.let { success ->
        Resource(if (success) Status.SUCCESS else Status.ERROR, success, null, null)
    }
}
