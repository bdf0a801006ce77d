/*
 * Immutable trigger value that links a routine to a device, room and feature by numeric ids, with
 * a Float threshold, a condition flag and an operator string.
 */
package com.sollarix.core.service.response

data class TriggerResponse(val id: Long,
                           val device:Long,
                           val room:Long,
                           val routine:Long,
                           val feature:Long,
                           val featureTypeCategory:String,
                           val value:Float,
                           val condition:Boolean,
                           val operator:String)
