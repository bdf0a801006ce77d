/*
 * Converts a NotificationResponse into a model, copying fields directly and turning the category
 * text into an enum.
 */
package com.sollarix.core.model.notification

import com.sollarix.core.service.response.NotificationResponse

data class Notification(
  val id: Long,
  val read: Boolean,
  val title: String,
  val body: String,
  val sentAt: String,
  val category: NotificationCategory
) {

  constructor(notificationResponse: NotificationResponse) : this(
    notificationResponse.id,
    notificationResponse.read,
    notificationResponse.title,
    notificationResponse.body,
    notificationResponse.sentAt,
    NotificationCategory.valueOf(notificationResponse.category)
  )
}
