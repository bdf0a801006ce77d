package com.google.firebase.messaging;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (Google's AARs are not served here): a push message's
 * data, carried in a Bundle so it can travel in an Intent.
 */
public final class RemoteMessage implements Parcelable {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new LinkedHashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) data.put(key, value.toString());
        }
        return data;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) { out.writeBundle(bundle); }

    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override public RemoteMessage createFromParcel(Parcel in) { return new RemoteMessage(in.readBundle(RemoteMessage.class.getClassLoader())); }
        @Override public RemoteMessage[] newArray(int size) { return new RemoteMessage[size]; }
    };
}
