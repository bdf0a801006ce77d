/*
 * Stand-in for the AWS SDK's client exception (the AWS IoT Android SDK is not served by Maven
 * Central here): thrown when a client call cannot be carried out.
 */
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
