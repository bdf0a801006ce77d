package com.sollarix.core.model.notification

/**
 * What a notification preference is about, by the server's name for it.
 */
enum class NotificationPreferenceType {
    UNKNOWN,
    DEVICE_OFFLINE,
    DOOR_UNLOCKED,
    LEAK_DETECTED,
    ROUTINE_RUN,
    GUEST_ARRIVED
}
