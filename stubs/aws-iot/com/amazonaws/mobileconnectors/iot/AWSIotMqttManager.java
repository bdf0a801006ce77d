/*
 * Stand-in for the AWS IoT Android SDK's MQTT client (com.amazonaws:aws-android-sdk-iot is not
 * served by Maven Central here, and the real client needs the AWS IoT broker). It talks to the
 * stand-in broker of the stand-in server (stubs/server, /iot/...) over HTTP: connect presents the
 * client certificate from the key store, subscriptions are registered there, and a polling thread
 * delivers the messages the server publishes when it changes a device's state.
 */
package com.amazonaws.mobileconnectors.iot;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When a connect or a poll fails, this stub reports ConnectionLost and ends the session. It never
 * reports Reconnecting and does not retry, whereas the AWS IoT client, with its default
 * auto-reconnect, reports Reconnecting and tries again.
 */
public class AWSIotMqttManager {
    private static final long POLL_INTERVAL_MILLIS = 100;

    private final String clientId;
    private final String brokerUrl;
    private final Map<String, AWSIotMqttNewMessageCallback> subscriptions = new ConcurrentHashMap<>();
    private volatile boolean connected;
    private volatile Thread session;

    /** endpoint: the broker's host[:port], or a URL. */
    public AWSIotMqttManager(String clientId, String endpoint) {
        this.clientId = clientId;
        String base = endpoint.contains("://") ? endpoint : "http://" + endpoint;
        this.brokerUrl = (base.endsWith("/") ? base : base + "/") + "iot/";
    }

    /** A connect while the client is connecting or connected is ignored. */
    public synchronized void connect(KeyStore keyStore, AWSIotMqttClientStatusCallback statusCallback) {
        if (session != null) return;
        Thread thread = new Thread(() -> run(keyStore, statusCallback), "aws-iot-" + clientId);
        thread.setDaemon(true);
        session = thread;
        thread.start();
    }

    /**
     * The qos argument is ignored here, whereas the AWS IoT client subscribes at the requested
     * quality of service.
     */
    public void subscribeToTopic(String topic, AWSIotMqttQos qos, AWSIotMqttNewMessageCallback callback) {
        if (!connected) throw new AmazonClientException("Client is disconnected or not yet connected.");
        subscriptions.put(topic, callback);
        call("POST", "subscribe", body("topic", topic));
    }

    public void unsubscribeTopic(String topic) {
        if (!connected) throw new AmazonClientException("Client is disconnected or not yet connected.");
        subscriptions.remove(topic);
        call("POST", "unsubscribe", body("topic", topic));
    }

    public synchronized boolean disconnect() {
        boolean was = connected;
        connected = false;
        session = null;
        subscriptions.clear();
        if (was) call("POST", "disconnect", body(null, null));
        return was;
    }

    private void run(KeyStore keyStore, AWSIotMqttClientStatusCallback statusCallback) {
        Thread self = Thread.currentThread();
        statusCallback.onStatusChanged(AWSIotMqttClientStatus.Connecting, null);
        try {
            call("POST", "connect", body("certificate", certificate(keyStore)));
        } catch (Exception e) {
            end(self);
            statusCallback.onStatusChanged(AWSIotMqttClientStatus.ConnectionLost, e);
            return;
        }
        connected = true;
        statusCallback.onStatusChanged(AWSIotMqttClientStatus.Connected, null);
        try {
            while (connected && session == self) {
                JsonArray messages = JsonParser.parseString(call("GET", "poll?clientId=" + URLEncoder.encode(clientId, "UTF-8"), null)).getAsJsonArray();
                for (JsonElement element : messages) {
                    JsonObject message = element.getAsJsonObject();
                    String topic = message.get("topic").getAsString();
                    AWSIotMqttNewMessageCallback callback = subscriptions.get(topic);
                    // The payload handed to the callback is the JSON text of the server's payload
                    // field, not bytes received from an MQTT broker.
                    if (callback != null) callback.onMessageArrived(topic, message.get("payload").toString().getBytes(StandardCharsets.UTF_8));
                }
                Thread.sleep(POLL_INTERVAL_MILLIS);
            }
        } catch (Exception e) {
            if (connected && session == self) {
                end(self);
                statusCallback.onStatusChanged(AWSIotMqttClientStatus.ConnectionLost, e);
            }
        }
    }

    private synchronized void end(Thread self) {
        if (session == self) {
            session = null;
            connected = false;
        }
    }

    private static String certificate(KeyStore keyStore) throws Exception {
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) return Base64.getEncoder().encodeToString(keyStore.getCertificate(alias).getEncoded());
        }
        throw new AmazonClientException("The key store holds no client certificate.");
    }

    private String body(String key, String value) {
        JsonObject body = new JsonObject();
        body.addProperty("clientId", clientId);
        if (key != null) body.addProperty(key, value);
        return body.toString();
    }

    private String call(String method, String path, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(brokerUrl + path).openConnection();
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) try (InputStream stream = in) {
                byte[] chunk = new byte[4096];
                for (int n; (n = stream.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
            }
            String text = buffer.toString(StandardCharsets.UTF_8.name());
            if (status >= 400) throw new AmazonClientException("Broker refused " + path + ": " + status + " " + text);
            return text;
        } catch (IOException e) {
            throw new AmazonClientException("Broker unreachable: " + e.getMessage(), e);
        }
    }
}
