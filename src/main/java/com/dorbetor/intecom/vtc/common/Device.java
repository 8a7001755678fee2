/*
 * Gathers device details: static constants read from Build, system properties and the default
 * locale when the class loads, plus three lookups that each need a Context: the advertising ID,
 * the telephony device ID and a local IPv4 address. The class extends Application, but its lookups
 * are static and keep no state between calls.
 */
package com.dorbetor.intecom.vtc.common;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Common for devices for all class
 */
public class Device extends Application {

    /////////////////////////////////////////////////////////////////////////////////////////////
    // device's information
    /////////////////////////////////////////////////////////////////////////////////////////////

    // OS version
    public static final String OSVersion = System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";

    // ANDROID Version : VERSION.RELEASE	4.2.2 ::: 6.0 ::: 7.1.2
    public static final String AndroidVersion = Build.VERSION.RELEASE;

    //  API LEVEL	19
    public static final int APILevel =Build.VERSION.SDK_INT;

    //DEVICE	jflte  ::: pref ::: z2
    public static final String DeviceName = Build.DEVICE;

    //  MODEL	SC-04E ::: Sony Z4 etc
    public static final String Model = Build.MODEL;

    //  MANUFACTURER	samsung ::: Sony ::: LG
    public static final String Manufacturer = Build.MANUFACTURER;

    // Country of the user
    public static final String locale =  Locale.getDefault().getDisplayCountry();

    ////////////////////
    // ADID
    ////////////////////
    public static String getAdID(final Context context)
    {
        // Stays null when the lookup throws, which makes the method return an empty string instead
        // of an ID.
        AdvertisingIdClient.Info advertisingIdInfo = null;
        try {
            // This call blocks on Google Play services; the library throws IllegalStateException
            // when it is called on the main thread, and that exception is among those caught
            // below.
            advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
        } catch (IllegalStateException | GooglePlayServicesRepairableException | IOException  | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        return advertisingIdInfo != null? advertisingIdInfo.getId():"";
    }


    ////////////////////
    // IMEI
    ////////////////////
    public static String getImei(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }


    ///////////////////////////////
    // GET IP address
    //////////////////////////////
    public static String getLocalIpAddress(Context context) throws SocketException {
        // WIFI_SERVICE resolves to the Context constant inherited through Application.
        WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        // With Wi-Fi off, every network interface is scanned in enumeration order and the first
        // non-loopback IPv4 address is returned, or null when there is none.
        if (!wifiManager.isWifiEnabled()) {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements(); ) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        return ip.getHostAddress();
                    }
                }
            }
            return null;
        } else {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();
            // WifiInfo packs the address with the first octet in the lowest byte, so the bytes are
            // read from low to high: 0x0101A8C0 gives 192.168.1.1. Masking with 0xff keeps each
            // octet within 0 to 255 even when the int is negative.
            return String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
        }
    }

}
