/*
 * Static helpers that read this device's network state. They return the wlan0 hardware address,
 * the first usable IPv4 address, the DNS servers of networks matching the active connection type,
 * and whether and how the active network is connected. createBroadcastReceiver turns each received
 * broadcast into a hasNetwork or notNetwork callback. checkNetworkToOutside starts a
 * NetworkPingTask probe. Address lookups that throw are logged through Logger and return an empty
 * string.
 */
package com.bramelor.android.facepass.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * ClassName: NetworkUtil<br>
 * Description: 網路Util
 */
public class NetworkUtil {
    /**
     * Only the interface with this name, matched ignoring case, supplies the MAC address.
     */
    private static final String INTERFACE_NAME = "wlan0";

    public static final int NETWORK_TYPE_NONE = -1;
    /**
     * 用來當作 dns 用的分隔符號
     */
    private static final String SPACE = " , ";

    /**
     * Exactly one of these two methods is called for each broadcast the receiver handles.
     */
    public interface NetworkCallback {
        void notNetwork();

        void hasNetwork();
    }

    public static String getMACAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : all) {
                if (!networkInterface.getName().equalsIgnoreCase(INTERFACE_NAME)) {
                    continue;
                }

                byte[] macBytes = networkInterface.getHardwareAddress();
                // An interface with no hardware address gives an empty string.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder macAddress = new StringBuilder();
                for (int i = 0; i < macBytes.length; i++) {
                    // %02X prints each byte as two uppercase hex digits and shows negative bytes
                    // unsigned. Bytes 0x0A and -1 build "0A:FF:", and the trailing colon is
                    // dropped below.
                    macAddress.append(String.format("%02X:", macBytes[i]));
                }

                if (macAddress.length() > 0) {
                    macAddress.deleteCharAt(macAddress.length() - 1);
                }
                return macAddress.toString();
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        // Reached when no interface is named wlan0 or the lookup threw.
        return "";
    }

    public static BroadcastReceiver createBroadcastReceiver(final NetworkCallback networkCallback) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null callback makes the receiver ignore every broadcast.
                if (networkCallback == null) {
                    return;
                }

                // 取得目前網路狀態
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean isWifiConnect = false;
                boolean isMobileConnect = false;

                // The intent is not read; the current Wi-Fi and mobile state is queried on each
                // broadcast. A network that is still connecting counts as present.
                NetworkInfo nInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo nInfoMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (nInfoWifi != null && nInfoWifi.isConnectedOrConnecting()) {
                    isWifiConnect = true;
                }

                if (nInfoMobile != null && nInfoMobile.isConnectedOrConnecting()) {
                    isMobileConnect = true;
                }

                Logger.i("NetworkBase", "NetworkBase wifi: " + isWifiConnect + " 4G: " + isMobileConnect);
                if (isWifiConnect || isMobileConnect) {
                    networkCallback.hasNetwork();
                } else {
                    networkCallback.notNetwork();
                }
            }
        };
    }

    /**
     * 取得 IP Address
     */
    public static String getIpAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                List<InetAddress> ipAddresses = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress inetAddress : ipAddresses) {
                    // Returns the first match in enumeration order across all interfaces, not only
                    // wlan0.
                    if (isEffectiveIpAddress(inetAddress)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception exception) {
            Logger.exception(exception);
        }
        return "";
    }

    /**
     * 是否為符合可以回傳的 IP 位置
     *
     * @param inetAddress 要被 check 的位置
     * @return true 為符合需求
     */
    private static boolean isEffectiveIpAddress(InetAddress inetAddress) {
        // Accepts only non-loopback IPv4 addresses; the instanceof test already rejects null.
        return (inetAddress != null && inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress() && inetAddress.getHostAddress() != null);
    }

    /**
     * 依連線網路取得該網路的 dns address (會取得所有的，多個以 SPACE 隔開)
     *
     * @param context context
     * @return dns address
     * <Pre>
     * SPACE 為 " , "
     * 0.x.x.x SPACE 1.x.x.x SPACE
     * </Pre>
     */
    @NonNull
    public static String getDnsAddress(Context context) {
        StringBuilder dnsAddress = new StringBuilder();
        // getAllNetworks and getLinkProperties are used, so below Lollipop the result is always
        // empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return dnsAddress.toString();
            }

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, the result is an empty string.
            if (activeNetworkInfo == null) {
                return dnsAddress.toString();
            }

            Network[] networks = connectivityManager.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                // Every network of the same transport type as the active one contributes, so two
                // Wi-Fi networks would both add their servers.
                if (networkInfo == null || networkInfo.getType() != activeNetworkInfo.getType()) {
                    continue;
                }

                LinkProperties link = connectivityManager.getLinkProperties(network);
                if (link == null) {
                    continue;
                }

                List<InetAddress> dnsServersList = link.getDnsServers();
                for (InetAddress inetAddress : dnsServersList) {
                    // The slash that InetAddress.toString puts before the address is removed.
                    // Every entry is followed by SPACE, so two servers give "a , b , " with a
                    // trailing separator.
                    dnsAddress.append(inetAddress.toString().replace("/", "")).append(SPACE);
                }
            }
        }
        return dnsAddress.toString();
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network; both callers check for it.
        return cm.getActiveNetworkInfo();
    }

    /**
     * 有無網路連線 (Wifi 或 Mobile Data)
     *
     * @param context Context
     * @return true if the active network is connected or connecting
     */
    public static boolean hasNetwork(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * network type
     *
     * @param context Context
     * @return 若有網路則為 輸出 say ConnectivityManager.TYPE_WIFI  若沒網路則為 NETWORK_TYPE_NONE (-1)
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null ? info.getType() : NETWORK_TYPE_NONE;
    }

    /**
     * 偵測對外連線狀況
     *
     * @param context 建議使用 Activity Context
     */
    public static void checkNetworkToOutside(Context context) {
        // The probe runs asynchronously, so this returns at once and hands back no result.
        new NetworkPingTask().execute(context);
    }
}
