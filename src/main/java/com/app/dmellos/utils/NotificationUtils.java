/*
 * Turns an incoming message into a system notification that opens the given intent when tapped,
 * gated by a stored preference. It also offers a static call that clears every notification the
 * app has posted.
 */
package com.app.dmellos.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.app.dmellos.R;

/** Posts the push messages as system notifications, unless the user turned them off. */
public class NotificationUtils {

    private static final String CHANNEL_ID = "dmellos";
    /**
     * One fixed id means each new message replaces the previous notification on screen instead of
     * stacking beside it.
     */
    private static final int NOTIFICATION_ID = 100;
    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    // IsNotificationon is written only at sign-in, so its absence means notifications are on.
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        if (!mContext.getSharedPreferences("SilverSpoon", Context.MODE_PRIVATE).getBoolean("IsNotificationon", true))
            return;
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O onward. Creating a channel with an existing id does
        // not duplicate it, so this can run on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with this intent's. FLAG_IMMUTABLE gives the explicit mutability that newer Android
        // versions ask for.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // BigTextStyle lets a long message expand past the one-line content text, and auto-cancel
        // removes the notification once it is tapped.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_dmellos)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }

    public static void clearNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
