/*
 * Robolectric tests for MainActivity that check what launching it does. With a joined network and
 * widget pinning supported, launch pins one WifiAppWidget, posts a notification naming the SSID
 * and finishes. Without pin support it only finishes. The tests also drive the options menu to
 * reach the licences screen and the privacy policy, and read the details text that showWifi
 * builds. Every test launches through launch(), so main-looper work has run before the checks, and
 * network state comes from Phone.joinWifi.
 */
package com.weldelix.whichwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared notification service that each test reads active notifications from after launch.
     */
    private final NotificationManager notifications =
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles the main looper so work the activity posted during setup has run before any
        // assertion reads its results.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launchPinsTheWidgetAndRefreshesItOnSuccess() throws Exception {
        // Joining first gives the notification an SSID to show, which is why "Home" is expected as
        // its text below.
        Phone.joinWifi("Home", "192.0.2.10");
        AppWidgetManager widgets = RuntimeEnvironment.getApplication().getSystemService(AppWidgetManager.class);
        shadowOf(widgets).setRequestPinAppWidgetSupported(true);

        MainActivity activity = launch();
        assertTrue(activity.isFinishing());
        // With pin support switched on, launch leaves exactly one widget id placed for the
        // WifiAppWidget provider.
        assertEquals(1, widgets.getAppWidgetIds(new ComponentName(activity, WifiAppWidget.class)).length);
        assertEquals("Home", notifications.getActiveNotifications()[0].getNotification()
                .extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void launchWithoutPinSupportOnlyFinishes() {
        // Neither joinWifi nor pin support is set here, so launch must finish without posting any
        // notification.
        assertTrue(launch().isFinishing());
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void menuOpensLicensesAndThePrivacyPolicyWhereABrowserExists() {
        MainActivity activity = launch();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Two items are expected: the licences entry under action_settings and the privacy policy
        // entry.
        assertEquals(2, menu.size());

        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(licenses.class.getName(), started.getComponent().getClassName());
        // Builds the licences screen from the intent that was actually started, then reads the
        // first child of its content view as the licence text.
        Activity screen = Robolectric.buildActivity(licenses.class, started).setup().get();
        TextView text = (TextView) ((ViewGroup) shadowOf(screen).getContentView()).getChildAt(0);
        assertTrue(text.getText().toString().contains("androidx.core"));
        assertTrue(text.getText().toString().contains("Apache License, Version 2.0"));

        Uri policy = Uri.parse(activity.getString(R.string.privacy_url));
        activity.onOptionsItemSelected(menu.findItem(R.id.privacy_policy));
        // No activity resolves ACTION_VIEW for the policy URL yet, so selecting the item starts
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Registers a browser for exactly that intent, so the second selection starts an activity
        // whose data is the policy Uri.
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, policy), browser);
        activity.onOptionsItemSelected(menu.findItem(R.id.privacy_policy));
        assertEquals(policy, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void showWifiGivesTheDetailsWithLinkSpeedInMbps() throws Exception {
        WifiInfo info = Phone.joinWifi("Home", "192.0.2.10");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setNetworkId(7);
        // Link speed 54 is expected back as "54 Mbps" in the details text.
        shadowOf(info).setLinkSpeed(54);

        String details = launch().showWifi();

        // The expected labels carry fixed runs of spaces, so any change to the padding in showWifi
        // breaks these checks. The message argument prints the whole text when a check fails.
        assertTrue(details, details.contains("BSSID:         02:00:00:00:00:01"));
        assertTrue(details, details.contains("SSID:            Home"));
        assertTrue(details, details.contains("IP:                 192.0.2.10"));
        assertTrue(details, details.contains("Network Id:  7"));
        assertTrue(details, details.contains("Linkspeed:  54 Mbps"));
    }
}
