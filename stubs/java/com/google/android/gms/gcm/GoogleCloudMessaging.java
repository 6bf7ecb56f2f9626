// Stand-in for Google Play services GCM: com.google.android.gms.gcm.GoogleCloudMessaging.
// Registration is a service, so this stand-in answers it here: the registration token is derived
// from the app's package and the sender ids (the same inputs give the same token). A push arrives
// as a broadcast with the action "com.google.android.c2dm.intent.RECEIVE"; getMessageType tells
// its kind as the real class does.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String EXTRA_MESSAGE_TYPE = "message_type";

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new GoogleCloudMessaging(appContext);
        }
        return instance;
    }

    /**
     * Nothing here rejects the main thread; Play services' register() throws IOException there, so
     * a call that works here may fail on a device.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String source = context.getPackageName() + ":" + String.join(",", senderIds);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder("gcm-");
            for (byte b : digest) {
                token.append(String.format("%02x", b & 0xff));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    // A push without a message type is a plain message.
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
