package com.weldelix.whichwifi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

/**
 * Helper class to manage notification channels, and create notifications.
 */
public class NotificationUtils extends ContextWrapper {

    private NotificationManager mManager;
    /**
     * Notifications built by getAndroidChannelNotification post to this channel id, so both must
     * stay the same.
     */
    public static final String ANDROID_CHANNEL_ID = "com.weldelix.newplaylistmanager.ANDROID";
    public static final String ANDROID_CHANNEL_NAME = "ANDROID CHANNEL";

    public NotificationUtils(Context base) {
        super(base);
        // Runs on every construction. Creating a channel whose id already exists keeps the
        // settings the user has changed.
        createChannels(true, true);
    }

    /**
     * Create the notification channel
     */
    public void createChannels(boolean enableLights, boolean enableVibration) {
        // NotificationChannel exists only from API 26. Earlier versions create nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // create android channel
            NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                    ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            // Sets whether notifications posted to this channel should display notification lights
            androidChannel.enableLights(enableLights);
            // Sets whether notification posted to this channel should vibrate.
            androidChannel.enableVibration(enableVibration);
            // Sets the notification light color for notifications posted to this channel
            androidChannel.setLightColor(Color.BLUE);
            // Sets whether notifications posted to this channel appear on the lockscreen or not
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            getManager().createNotificationChannel(androidChannel);
        }
    }

    /**
     * Get the notification manager.
     * <p>
     * Utility method as this helper works with it a lot.
     *
     * @return The system service NotificationManager
     */
    public NotificationManager getManager() {
        // Looked up once and cached. If the lookup throws, null is returned and the next call
        // tries again.
        if (mManager == null) {
            try {
                mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mManager;
    }

    @SuppressWarnings("UnusedReturnValue")
    public Notification.Builder getAndroidChannelNotification(String title, String body, String subText, int smallIconResId, PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(smallIconResId)
                    .setSubText(subText)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
        }
        // Below API 26 there is no builder, so callers must only use this on O and later or handle
        // null.
        return null;
    }
}
