/*
 * Builds a resident's notification preference from one of two response shapes, each turning the
 * notify type text into an enum.
 */
package com.sollarix.core.model.notification

import com.sollarix.core.service.response.NotificationPreferenceDefaultResponse
import com.sollarix.core.service.response.NotificationPreferenceResponse

data class NotificationPreference(
  val id: Long,
  val residentId: Long,
  val notifyType: NotificationPreferenceType,
  val email: Boolean,
  val push: Boolean,
) {
  /**
   * The resident id comes from the caller, not the response, which ties a default preference to a
   * specific resident.
   */
  constructor(notificationPreferenceDefaultResponse: NotificationPreferenceDefaultResponse, residentId: Long) : this(
    notificationPreferenceDefaultResponse.id,
    residentId,
    try {
      NotificationPreferenceType.valueOf(notificationPreferenceDefaultResponse.notifyType)
    } catch(e: Exception) {
      NotificationPreferenceType.UNKNOWN
    },
    notificationPreferenceDefaultResponse.email,
    notificationPreferenceDefaultResponse.push
  )
  constructor(notificationPreferenceResponse: NotificationPreferenceResponse) : this(
    notificationPreferenceResponse.id,
    notificationPreferenceResponse.residentId,
    NotificationPreferenceType.valueOf(notificationPreferenceResponse.notifyType),
    notificationPreferenceResponse.email,
    notificationPreferenceResponse.push
  )
}
