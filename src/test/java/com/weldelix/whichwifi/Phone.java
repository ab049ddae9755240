/*
 * Test helpers that play the device around the app. joinWifi builds a WifiInfo and publishes it
 * both as a sticky network-state broadcast and as WifiManager's connection info, so code reading
 * either source sees the same network. runWifiCheck runs the widget's check work directly, and the
 * nested shadow makes a provider-wide widget update reach each placed widget.
 */
package com.weldelix.whichwifi;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.RemoteViews;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * What the phone does around the app in the tests: the Wi-Fi network it is joined to, the job
 * that JobScheduler runs, and the widget host's provider-wide update.
 */
class Phone {

    /** Hands an update for a whole provider to each of its placed widgets, as Android does. */
    @Implements(AppWidgetManager.class)
    public static class ProviderWideAppWidgetManager extends ShadowAppWidgetManager {
        /**
         * Forwards to the id-array overload with every id currently placed for the provider; if
         * none are placed, the array is empty.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /** Joins the Wi-Fi network ssid with address ip, as the system reports it. */
    static WifiInfo joinWifi(String ssid, String ip) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is wrapped in double quotes, as WifiInfo reports a UTF-8 name, so callers must
        // strip them to get "Home".
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        // Sent sticky so a receiver registered after this call still gets the last network state.
        context.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_INFO, info));
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(info);
        return info;
    }

    /** Runs the job that JobScheduler holds for wifiCheckservice. */
    static void runWifiCheck() {
        // Creates the service and calls onHandleWork with an empty intent, so the work runs
        // synchronously on the test thread instead of waiting on JobScheduler.
        Robolectric.buildService(WifiAppWidget.wifiCheckservice.class).create().get()
                .onHandleWork(new Intent());
    }
}
