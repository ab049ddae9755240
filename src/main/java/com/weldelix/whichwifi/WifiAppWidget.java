/*
 * Home-screen widget that shows the current Wi-Fi network name and keeps a matching status
 * notification. Every update, enable or pin broadcast queues work on the nested JobIntentService,
 * which rebuilds the widget views off the main thread, and also calls notifyWifi. notifyWifi posts
 * either a connection notification carrying the SSID and IP or a no-Wi-Fi warning. Tapping the
 * widget sends ACTION_UPDATE_CLICK back to this provider, which opens the system Wi-Fi settings.
 * Every notification uses the id parsed from channelId, so each new post replaces the previous
 * one.
 */
package com.weldelix.whichwifi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

/**
 * Implementation of App Widget functionality.
 */
@SuppressWarnings("WeakerAccess")
public class WifiAppWidget extends AppWidgetProvider {

    /**
     * Custom action carried by the widget's click intent. onReceive recognises it and opens Wi-Fi
     * settings instead of refreshing.
     */
    private static final String ACTION_UPDATE_CLICK = "com.weldelix.whichwifi.action.UPDATE_CLICK";
    private static final String TAG = "WifiAppWidget";
    /**
     * Parsed to the int 10 and used as the notification id for every post. On devices below
     * Android 8 it also serves as the compat builder's channel id.
     */
    private final String channelId = "10";

    /**
     * JobIntentService needs the same job id on every enqueue for this service class, which is why
     * all callers go through enqueueWork below.
     */
    private static int JOB_ID = 100;
    /**
     * Both builder fields are reassigned on each notifyWifi call and are not read between calls.
     */
    private NotificationUtils mNotificationUtils;
    private NotificationCompat.Builder mBuilder;

    /**
     * Updates the widget with the current Wifi SSID in the background
     */

    public static class wifiCheckservice extends JobIntentService {

        /**
         * Every refresh path in this file, from onEnabled, onReceive and onUpdate, funnels through
         * this method with the same class and JOB_ID.
         */
        static void enqueueWork(Context context, Intent work) {
            enqueueWork(context, wifiCheckservice.class, JOB_ID, work);
        }

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        protected void onHandleWork(Intent intent) {
            try {
                ComponentName thisWidget = new ComponentName(this, WifiAppWidget.class);
                AppWidgetManager manager = AppWidgetManager.getInstance(this);
                // Updating by ComponentName replaces the views of every placed instance of this
                // widget at once, so no widget ids are needed.
                manager.updateAppWidget(thisWidget, buildUpdate(this)); }
            catch (Exception e) {
            // A failure is only printed, and the widget keeps the views it had before.
            e.printStackTrace();
            }
        }

        private RemoteViews buildUpdate(Context context) {

            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.wifi_app_widget);
            // When no SSID can be read, the helper returns the widget's default text, so the text
            // view always gets a value.
            String wifiSSID = getWifiSSID.strgetWifiSSID(context);
            String wifiIP = getWifiSSID.getIP(context);
            updateViews.setTextViewText(R.id.appwidget_text, wifiSSID);

            // An explicit intent to this provider, so the tap comes back to onReceive with
            // ACTION_UPDATE_CLICK.
            Intent intent = new Intent(this, WifiAppWidget.class);
            intent.setAction(ACTION_UPDATE_CLICK);

            PendingIntent pendingIntent;

            // Create clicking intent to change to the network manager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Android 6 the PendingIntent is made immutable. Since request code 0 and the
                // same intent are used on every rebuild, the same PendingIntent is matched and
                // reused each time.
                pendingIntent = PendingIntent.getBroadcast(this, 0,
                        intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(this, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Only the text view is clickable; a tap anywhere else on the widget does nothing.
            updateViews.setOnClickPendingIntent(R.id.appwidget_text, pendingIntent);

       return updateViews;
        }

    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Runs when the first instance of the widget is placed, filling it in without waiting for
        // the first update broadcast.
        WifiAppWidget.wifiCheckservice.enqueueWork(context, new Intent(context, WifiAppWidget.wifiCheckservice.class));
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts to onUpdate/onEnabled. Those broadcasts,
        // except the ones for removed widgets, also reach the else branch below and refresh again.
        super.onReceive(context, intent);
        if (ACTION_UPDATE_CLICK.equals(intent.getAction())) {

            Intent activityIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // NEW_TASK is required because the context here is a broadcast receiver's, not an
            // activity's.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // Failures here, such as no activity handling the Wi-Fi settings action, are
                // caught and printed, so the broadcast still finishes normally.
                context.startActivity(activityIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (!AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())
                && !AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(intent.getAction())) {
            WifiAppWidget.wifiCheckservice.enqueueWork(context, new Intent(context, WifiAppWidget.wifiCheckservice.class));
            notifyWifi(context);
        }

    }

    /**
     * Reached through super.onReceive for update broadcasts, which therefore also queue work and
     * notify a second time through the else branch.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WifiAppWidget.wifiCheckservice.enqueueWork(context, new Intent(context, WifiAppWidget.wifiCheckservice.class));
        notifyWifi(context);
    }

    /**
     * Chooses the notification by whether the Wi-Fi radio is on, not whether a network is joined.
     * With the radio on but nothing connected, the connection notification is still posted,
     * showing the helpers' fallback text and placeholder address.
     */
    public void notifyWifi(Context context) {

        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        PendingIntent pendingIntent;

        // Create clicking intent to change to the network manager in the notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Opens Wi-Fi settings directly as an activity, unlike the widget's click, which goes
            // through a broadcast first.
            pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        //Prepare and launch the notification

        Notification.Builder mBuilderO;
        if (wifiMgr.isWifiEnabled()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    // Building NotificationUtils creates its channel first; posting to a channel
                    // that does not exist would be dropped on Android 8 and later. Recreating a
                    // channel with an existing id does not add a second one.
                    mNotificationUtils = new NotificationUtils(context);
                    mBuilderO =
                            mNotificationUtils.getAndroidChannelNotification(
                                    context.getString(R.string.contentTitle),
                                    getWifiSSID.strgetWifiSSID(context),
                                    getWifiSSID.getIP(context),
                                    R.drawable.ic_action_network_wifi,
                                    pendingIntent);
                    // Posting with id 10 replaces any earlier notification from this class,
                    // whether it was the connection one or the warning.
                    mNotificationUtils.getManager().notify(Integer.parseInt(channelId), mBuilderO.build());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {

                try {
                    // Below Android 8 channels are ignored, so the compat builder's channel id has
                    // no effect there.
                    mBuilder = new NotificationCompat.Builder(context, channelId);
                    mBuilder.setContentTitle(context.getString(R.string.contentTitle));
                    mBuilder.setSmallIcon(R.drawable.ic_action_network_wifi);

                    // Launch the default network manager when clicking the notification
                    mBuilder.setAutoCancel(true);
                    mBuilder.setContentIntent(pendingIntent);


                    // Connection details
                    mBuilder.setSubText(getWifiSSID.getIP(context));
                    mBuilder.setContentText(getWifiSSID.strgetWifiSSID(context));

                    // Build and push the notification
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(Integer.parseInt(channelId), mBuilder.build());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {

            //Prepare and launch the warning notification no connection

            try {
                // Android 8+ drops notifications whose channel does not exist.
                mNotificationUtils = new NotificationUtils(context);
                mBuilder = new NotificationCompat.Builder(context, NotificationUtils.ANDROID_CHANNEL_ID);
                mBuilder.setSmallIcon(R.drawable.ic_action_network_no_wifi);

                //noinspection SpellCheckingInspection
                // Launch the default network manager when clicking the notification
                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(pendingIntent);

                // Message if no connection

                mBuilder.setSubText(null);
                // Adds an explicit button that opens the same Wi-Fi settings screen as tapping the
                // notification body.
                mBuilder.addAction(R.drawable.ic_action_network_wifi, context.getString(R.string.manageConnection), pendingIntent);
                mBuilder.setContentText(context.getString(R.string.noConnextionTitle));

                // Build and push the notification
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Uses the same id 10, so turning Wi-Fi back on replaces this warning with the
                // connection notification on the next refresh.
                notificationManager.notify(Integer.parseInt(channelId), mBuilder.build());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
