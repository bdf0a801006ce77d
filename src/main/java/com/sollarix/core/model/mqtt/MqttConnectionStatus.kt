package com.sollarix.core.model.mqtt

/**
 * State of the live-state (MQTT) connection.
 */
enum class MqttConnectionStatus {
    CONNECTED,
    CONNECTING,
    NOT_CONNECTED
}
