// Stand-in for the Samsung MultiScreen SDK, which no registry here serves: a small working replacement
// written from SamsungApp's calls, with only the members that it uses (see README.md).
package com.samsung.multiscreen.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetUtil {

    // This phone's Wi-Fi address, or null when it has none.
    public static InetAddress getDeviceIpAddress(Context context) {
        WifiManager wifi = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = (wifi == null || wifi.getConnectionInfo() == null) ? 0 : wifi.getConnectionInfo().getIpAddress();
        if (ip == 0)
            return null;
        // WifiInfo gives the address with its first byte lowest.
        byte[] address = { (byte)ip, (byte)(ip >> 8), (byte)(ip >> 16), (byte)(ip >>> 24) };
        try {
            return InetAddress.getByAddress(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
