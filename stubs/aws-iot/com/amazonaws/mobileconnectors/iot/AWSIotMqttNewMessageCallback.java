/*
 * Stand-in for the AWS IoT Android SDK's message callback (see AWSIotMqttManager).
 */
package com.amazonaws.mobileconnectors.iot;

public interface AWSIotMqttNewMessageCallback {
    void onMessageArrived(String topic, byte[] data);
}
