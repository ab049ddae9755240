/*
 * Robolectric tests for WifiAppWidget. One places a widget and runs the scheduled check, expecting
 * the SSID on the widget and a tap that opens Wi-Fi settings. The others call notifyWifi directly
 * to check the connected notification and the Wi-Fi-off notification. All of them install the
 * provider-wide update shadow. Before each test they empty JobIntentService's static enqueuer map,
 * so scheduled work lands on the current test's JobScheduler.
 */
package com.weldelix.whichwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.ProviderWideAppWidgetManager.class)
public class WifiAppWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Before
    public void forgetEarlierJobSchedulers() throws Exception {
        // JobIntentService keeps the JobScheduler that it first met in a static map.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The field is private, so it is made accessible first. Clearing it stops enqueued work
        // from going to a JobScheduler kept from an earlier test's application.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    @Test
    public void placedWidgetShowsTheSsidAndATapOpensWifiSettings() throws Exception {
        Phone.joinWifi("Home", "192.0.2.10");
        // Placing the widget must leave a job with id 100 pending.
        int id = shadowOf(app.getSystemService(AppWidgetManager.class))
                .createWidget(WifiAppWidget.class, R.layout.wifi_app_widget);
        assertNotNull(shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(100));

        // Runs that job directly, after which the placed widget's text view holds the SSID.
        Phone.runWifiCheck();
        TextView text = shadowOf(app.getSystemService(AppWidgetManager.class)).getViewFor(id)
                .findViewById(R.id.appwidget_text);
        assertEquals("Home", text.getText().toString());

        // Notifications are cleared first so the last check proves the tap itself posts none.
        notifications.cancelAll();
        text.performClick();
        // Idles so the click's pending intent is delivered before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void wifiOnNotificationShowsNameAndAddress() throws Exception {
        Phone.joinWifi("Home", "192.0.2.10");
        new WifiAppWidget().notifyWifi(app);

        Notification n = notifications.getActiveNotifications()[0].getNotification();
        // Both the connected and the Wi-Fi-off notification use id 10, so either one replaces the
        // other.
        assertEquals(10, notifications.getActiveNotifications()[0].getId());
        assertEquals(app.getString(R.string.contentTitle), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Home", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("192.0.2.10", n.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertEquals(R.drawable.ic_action_network_wifi, n.getSmallIcon().getResId());
        assertNotNull(notifications.getNotificationChannel(n.getChannelId()));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(n.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void wifiOffNotificationWarnsOnAnExistingChannel() {
        // No network is joined here; Wi-Fi is only switched off.
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        new WifiAppWidget().notifyWifi(app);

        Notification n = notifications.getActiveNotifications()[0].getNotification();
        assertEquals(10, notifications.getActiveNotifications()[0].getId());
        assertEquals(app.getString(R.string.noConnextionTitle), n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_action_network_no_wifi, n.getSmallIcon().getResId());
        // The Wi-Fi-off notification carries one action whose intent opens Wi-Fi settings.
        assertEquals(app.getString(R.string.manageConnection), n.actions[0].title.toString());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(n.actions[0].actionIntent).getSavedIntent().getAction());
        assertNotNull(notifications.getNotificationChannel(n.getChannelId()));
    }
}
