/*
 * Static helpers that turn the current Wi-Fi network name and IPv4 address into display strings
 * for the widget, its notification and MainActivity. The name comes from the last sticky
 * network-state broadcast, and the address comes from WifiManager's connection info.
 */
package com.weldelix.whichwifi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

public class getWifiSSID {

    public static String strgetWifiSSID(Context context) {

    //Returns the wifi SSID

        String ssid = null;

        if (context == null) return null;

        // Registering a null receiver only returns the last sticky broadcast for this action
        // without subscribing, so nothing needs unregistering.
        Intent intent = context.registerReceiver(null, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        if (intent != null && intent.hasExtra(WifiManager.EXTRA_WIFI_INFO)) {
            WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
                if (ssid != null) {
                    // A name reported inside quote marks, such as "Home", comes back as Home.
                    ssid = ssid.replace("\"", "");
                    return (ssid);
                }
            }
        }
        ssid = context.getString(R.string.appwidget_text);
        return ssid;
    }

    public static String getIP(Context context) {

    //Returns the wifi IP

        String ipAddressString = "---.---.---";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();

        // The int keeps the first octet in its lowest byte. Reversing it, for example 0x0501A8C0
        // into 0xC0A80105, gives bytes C0 A8 01 05, which print as 192.168.1.5.
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN))
            ipAddress = Integer.reverseBytes(ipAddress);

        byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

        try {
            ipAddressString = InetAddress.getByAddress(ipByteArray).getHostAddress();
            if (ipAddressString.length() == 0) ipAddressString = "---.---.---";
        } catch (UnknownHostException ex) {
            // Keep the placeholder address
        }
        return ipAddressString;
    }
}
