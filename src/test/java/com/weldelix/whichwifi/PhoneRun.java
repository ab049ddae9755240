/*
 * Runs the app end to end and prints the widget text and the first notification. Depending on
 * system properties, it either turns Wi-Fi off or joins a network. It then launches the package's
 * launcher activity with pinning supported, places a widget and idles the looper. If the check job
 * was scheduled, it runs that job before reading the results.
 */
package com.weldelix.whichwifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the app as a phone would and prints what a person sees. Not a test: it is started by
 * mvn -B test -Dtest=PhoneRun [-Dssid=NAME -Dip=ADDRESS | -DwifiOff=true]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.ProviderWideAppWidgetManager.class)
public class PhoneRun {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only when the wifiOff system property equals "true", ignoring
        // case.
        if (Boolean.getBoolean("wifiOff")) {
            app.getSystemService(WifiManager.class).setWifiEnabled(false);
        } else {
            // Without -Dssid or -Dip, the run joins "Home" at 192.0.2.10.
            Phone.joinWifi(System.getProperty("ssid", "Home"), System.getProperty("ip", "192.0.2.10"));
        }
        AppWidgetManager widgets = app.getSystemService(AppWidgetManager.class);
        shadowOf(widgets).setRequestPinAppWidgetSupported(true);

        // Starts whatever activity the package declares as its launcher, loaded by class name, so
        // the run follows the real entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup();
        int id = shadowOf(widgets).createWidget(WifiAppWidget.class, R.layout.wifi_app_widget);
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the check only if a job with id 100 is pending, the same id WifiAppWidgetTest
        // expects after a widget is placed.
        if (shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(100) != null) {
            Phone.runWifiCheck();
        }

        TextView text = shadowOf(widgets).getViewFor(id).findViewById(R.id.appwidget_text);
        System.out.println("Widget: " + text.getText());
        // Takes the first active notification; if none was posted, the index throws
        // ArrayIndexOutOfBoundsException.
        Notification n = app.getSystemService(NotificationManager.class).getActiveNotifications()[0].getNotification();
        System.out.println("Notification title: " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
        System.out.println("Notification text: " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        System.out.println("Notification subtext: " + n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT));
        // actions is null when the notification has no actions, so the line is skipped. In
        // WifiAppWidgetTest, only the Wi-Fi-off notification is shown to carry one.
        if (n.actions != null) {
            System.out.println("Notification action: " + n.actions[0].title);
        }
    }
}
