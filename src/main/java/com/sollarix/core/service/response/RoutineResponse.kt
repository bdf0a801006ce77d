/*
 * Immutable value holding a routine's schedule, notification flags, triggers, actions and scenes;
 * its generated equals and hashCode compare every nested list element by element.
 */
package com.sollarix.core.service.response

/**
 * Schedule fields stay as plain strings with no parsing, and startTime and endTime may be null
 * regardless of allDay.
 */
data class RoutineResponse(val id: Long,
                           val unit:Long?,
                           val name:String,
                           val description:String?,
                           val active:Boolean,
                           val anyTrigger:Boolean,
                           val daysOfWeek:String,
                           val startTime:String?,
                           val endTime:String?,
                           val email:Boolean,
                           val notify:Boolean,
                           val featureTriggers:List<TriggerResponse>,
                           val featureActions:List<ActionResponse>,
                           val featureTypeTriggers:List<FeatureTypeTriggerResponse>,
                           val allDay:Boolean,
                           val scenes:List<SceneResponse>)
