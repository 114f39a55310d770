/*
 * Reads the connected Wi-Fi SSID through the application context's WifiManager and returns it
 * without the surrounding quotes the platform adds, or "" when no name is available.
 */
package com.dorrero.thecamhi.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class SsidUtils {
    /**
     * 当前连接的 Wi-Fi 名称（去掉引号）；未连接或未知时返回 ""
     */
    public static String getSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        // Example: "\"Home\"" becomes Home; the length check keeps a lone quote character, which
        // both starts and ends with a quote, from reaching substring(1, 0).
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
