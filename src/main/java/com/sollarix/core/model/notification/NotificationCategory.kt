package com.sollarix.core.model.notification

/**
 * Category of a notification, by the server's name for it.
 */
enum class NotificationCategory {
    DEVICE,
    ROUTINE,
    ACCESS,
    BUILDING
}
