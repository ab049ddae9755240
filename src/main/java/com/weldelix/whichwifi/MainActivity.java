/*
 * Launcher activity that, on Android 8 and later, asks the home screen to pin the WifiAppWidget
 * and then closes at once, so the widget and its notification are what the user sees. Its options
 * menu opens the licenses screen or the privacy policy page in a browser. showWifi builds a text
 * summary of the current connection from WifiManager and the getWifiSSID helpers.
 */
package com.weldelix.whichwifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

@SuppressWarnings("WeakerAccess")
public class MainActivity extends Activity {

    /**
     * The activity itself, kept as the Context that showWifi hands to the getWifiSSID helpers.
     */
    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            AppWidgetManager mAppWidgetManager = this.getSystemService(AppWidgetManager.class);
            ComponentName myProvider = new ComponentName(this, WifiAppWidget.class);
            // Without launcher support no pin request is made and the activity simply finishes.
            if (mAppWidgetManager.isRequestPinAppWidgetSupported()) {
                // The callback is an explicit broadcast with no action, so once pinning succeeds
                // WifiAppWidget.onReceive takes its else branch, which refreshes the widget and
                // posts the notification.
                Intent pinnedWidgetCallbackIntent = new Intent(this, WifiAppWidget.class);
                PendingIntent successCallback = PendingIntent.getBroadcast(this, 0, pinnedWidgetCallbackIntent, 0);
                mAppWidgetManager.requestPinAppWidget(myProvider, null, successCallback);
            }
        }

//finish the activity and use the notification to manage the wifi
        finish();
    }

    @SuppressWarnings("UnusedReturnValue")
    @Override
    public boolean
    onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        switch (id) {
            case R.id.action_settings:
                Intent licensesIntent = new Intent(this, licenses.class);
                startActivity(licensesIntent);
                break;
            case R.id.privacy_policy:
                Uri uriUrl = Uri.parse(getString(R.string.privacy_url));
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                // The browser is started only if some activity resolves the ACTION_VIEW intent, so
                // on a device with none the tap does nothing instead of throwing.
                if (launchBrowser.resolveActivity(getPackageManager()) != null) {
                    startActivity(launchBrowser);
                }
                break;
        }
        // True is returned for every item, including ids the switch does not handle.
        return true;

    }

    @SuppressWarnings("unused")
    public String showWifi() {
        @SuppressLint("WifiManagerLeak") WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiMgr.getConnectionInfo();
        // Each value goes on its own labelled line. Because the SSID and IP come from getWifiSSID,
        // a missing SSID shows the widget's default text and an unusable address shows the dashed
        // placeholder.
        String wifiDetails = "\n\nBSSID:         " + info.getBSSID();
        wifiDetails += "\nSSID:            " + getWifiSSID.strgetWifiSSID(mContext);
        wifiDetails += "\nIP:                 " + getWifiSSID.getIP(mContext);
        wifiDetails += "\nNetwork Id:  " + info.getNetworkId();
        wifiDetails += "\nLinkspeed:  " + info.getLinkSpeed() + " Mbps";
        wifiDetails += "\n";
        wifiDetails += "\nPlace the widget on your screen";
    return wifiDetails;
}}
