/*
 * One receiver serves two actions. The GCM receive action starts a refresh request, and BROADCAST,
 * when no screen has aborted it, shows the notification. The unread count is kept in the default
 * shared preferences under NOTIFICATIONS_NUMBER and grows by one per notification shown. The fixed
 * NOTIFICATION_ID means each notification replaces the last one instead of stacking.
 */
package me.elrenor.broadcast;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;

import me.elrenor.R;
import me.elrenor.activity.MapInitializerActivity;
import me.elrenor.server.Broadcast;

/**
 * Push receiver. A GCM push asks ClientService to refresh the dialogs for a notification; when the
 * refresh is done ClientService sends BROADCAST, which a resumed screen takes first (priority 2)
 * and aborts. Otherwise it arrives here and a notification counting the new pushes is shown; it
 * opens the app, and DialogFragment clears the count.
 */
public class GCMReceiver extends BroadcastReceiver {

    public static final String BROADCAST = "me.elrenor.broadcast.GCMReceiver.BROADCAST";
    private static final String GCM_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String NOTIFICATIONS_NUMBER = "Preferences.User.NOTIFICATIONS_NUMBER";
    private static final String CHANNEL_ID = "me.elrenor.broadcast.GCMReceiver.CHANNEL";
    /**
     * A single id, so a new notification updates the one already shown.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (GCM_RECEIVE.equals(intent.getAction())) {
            // getExtras may be null for a push without data; requestDialogs handles that case.
            requestDialogs(context, intent.getExtras());
        } else if (BROADCAST.equals(intent.getAction())) {
            showNotification(context);
        }
    }

    /**
     * The push extras go along, and ClientService hands them back with BROADCAST.
     */
    private void requestDialogs(Context context, Bundle pushExtras) {
        // Without extras, the overload with no bundle is used.
        Intent request = pushExtras == null
                ? Broadcast.createServerIntent("obtainDialogsForNotification")
                : Broadcast.createServerIntent("obtainDialogsForNotification", pushExtras);
        LocalBroadcastManager.getInstance(context).sendBroadcast(request);
    }

    private void showNotification(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // For example, a stored count of 2 becomes 3, which is both saved and shown.
        int number = preferences.getInt(NOTIFICATIONS_NUMBER, 0) + 1;
        // apply writes in the background; the new value is already visible to later reads in this
        // process.
        preferences.edit().putInt(NOTIFICATIONS_NUMBER, number).apply();

        // Android O and later need a channel before a notification can show. Creating it again
        // with the same id adds no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent openApp = new Intent(context, MapInitializerActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and the same intent, UPDATE_CURRENT reuses the one PendingIntent and
        // refreshes it.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from M on, and newer Android versions require the mutability
            // to be stated.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openApp, flags);

        // The count fills the format argument of notification_new_messages and the badge number.
        // Auto-cancel removes the notification on tap but leaves the stored count.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_dialog_unread)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_new_messages, number))
                .setNumber(number)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
