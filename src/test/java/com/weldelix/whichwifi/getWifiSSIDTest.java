/*
 * Tests getWifiSSID's two static readers with a network and without one. With a joined network
 * they return the SSID without its quotes and the IP in dotted form. Without one they return the
 * appwidget_text string and a fixed dashed placeholder.
 */
package com.weldelix.whichwifi;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class getWifiSSIDTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void givesTheSsidWithoutQuotesAndTheDottedIp() throws Exception {
        Phone.joinWifi("Home", "192.0.2.10");
        assertEquals("Home", getWifiSSID.strgetWifiSSID(context));
        assertEquals("192.0.2.10", getWifiSSID.getIP(context));
    }

    @Test
    public void givesTheFallbacksWithoutANetwork() {
        assertEquals(context.getString(R.string.appwidget_text), getWifiSSID.strgetWifiSSID(context));
        assertEquals("---.---.---", getWifiSSID.getIP(context));
    }
}
