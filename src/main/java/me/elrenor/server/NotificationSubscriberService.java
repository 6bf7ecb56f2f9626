/*
 * Registers the device for push notifications and records it on the subscription server.
 * onHandleIntent runs on the IntentService worker thread and calls registerSubscriber, which gets
 * a token from GoogleCloudMessaging and passes it to sendTokenToServer. That method POSTs the
 * token as a form body and, only on a 200 reply, reads the subscriber id from the JSON reply and
 * hands it to subscribeToScroll. subscribeToScroll then subscribes that id to the scroll id kept
 * in the injected SharedPreferences. Each step logs its failure and stops, with no retry, and
 * every connection is disconnected in a finally block.
 */
package me.elrenor.server;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import me.elrenor.utils.WebUtils;

import org.apache.http.HttpStatus;

public class NotificationSubscriberService extends BaseIntentService {


    public NotificationSubscriberService() {
        super("NotificationSubscriberService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        registerSubscriber();
    }

    private void registerSubscriber() {
        try {
            // register blocks until a token arrives or throws IOException, in which case nothing
            // is sent to the server.
            String token = GoogleCloudMessaging.getInstance(this).register("YOUR_GCM_SENDER_ID");
            sendTokenToServer(token);
        } catch (IOException e) {
            Log.e(ClientService.class.getName(), e.getMessage());
        }
    }

    private void sendTokenToServer(String token) {
        // The body becomes, for example, "proto=gcm&token=abc&lang=en"; lang is left out when the
        // configuration has no locale.
        Uri.Builder paramsBuilder =
                new Uri.Builder().appendQueryParameter("proto", "gcm").appendQueryParameter("token", token);
        Locale locale = getResources().getConfiguration().locale;
        if (locale != null) {
            paramsBuilder.appendQueryParameter("lang", locale.getLanguage());
        }
        String endPointUrl = WebUtils.onServer("http://203.0.113.9/subscribers");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(endPointUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.addRequestProperty("Authorization", getAuthorizationHeader());
            conn.setDoOutput(true);
            // The request body can only be written after the connection opens; closing os finishes
            // it.
            conn.connect();
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(paramsBuilder.build().getEncodedQuery());
            writer.flush();
            os.close();
            // Any status other than 200 ends the flow quietly, without logging and without
            // subscribing.
            if (conn.getResponseCode() == HttpStatus.SC_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String s;
                // Lines are rejoined with '\n'; the reply must be a JSON object with a string "id"
                // field.
                while ((s = reader.readLine()) != null) {
                    sb.append(s).append('\n');
                }
                reader.close();
                String jsonResult = sb.toString();
                JsonObject jsonObj = new JsonParser().parse(jsonResult).getAsJsonObject();
                String serverSideSubscriberId = jsonObj.get("id").getAsString();
                subscribeToScroll(serverSideSubscriberId);
            }
        } catch (IOException | JsonSyntaxException e) {
            Log.e(ClientService.class.getName(), e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void subscribeToScroll(String subscriberId) {
        HttpURLConnection conn = null;
        try {
            // A scroll id that was never stored falls back to 0; subscriber "42" with scroll 7
            // gives a path ending "subscriber/42/subscriptions/7".
            int currentScrollId = mSharedPreferences.getInt("scrollId", 0);
            String subscribeUrl = WebUtils.onServer(String.format("http://203.0.113.9/subscriber/%s/subscriptions/%s", subscriberId, currentScrollId));
            conn = (HttpURLConnection) new URL(subscribeUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.addRequestProperty("Authorization", getAuthorizationHeader());
            conn.connect();
            // Waits for the server's answer; the status code itself is ignored.
            conn.getResponseCode();
        } catch (IOException e) {
            Log.e(ClientService.class.getName(), e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // HTTP Basic authentication header for the subscription server
    private String getAuthorizationHeader() {
        // NO_WRAP keeps the Base64 text free of line breaks, which would otherwise break the
        // header value.
        return "Basic " + new String(Base64.encode("YOUR_API_USER:YOUR_API_PASSWORD".getBytes(), Base64.NO_WRAP));
    }
}
