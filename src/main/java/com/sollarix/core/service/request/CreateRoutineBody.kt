/*
 * Routine fields plus its scenes; unit, name, daysOfWeek, active and scenes are required, others
 * nullable.
 */
package com.sollarix.core.service.request

data class CreateRoutineBody(
    val unit: Long,
    val name: String,
    val description: String?,
    val daysOfWeek: String,
    val startTime: String?,
    val email: Boolean?,
    val notify: Boolean?,
    val endTime: String?,
    val active: Boolean,
    val scenes: List<SceneBody>,
)
