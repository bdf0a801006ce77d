/*
 * Wraps one required active flag, unlike the nullable active field in RoutineBody.
 */
package com.sollarix.core.service.request

data class ToggleRoutineBody(
    val active: Boolean
)
