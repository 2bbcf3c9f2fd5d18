/*
 * Walks every network interface and each of its addresses in enumeration order, returning the text
 * form of the first IPv4 address that is not loopback. Any exception while enumerating gives null,
 * and so does finding no match.
 */
package com.briretix.studio.common.api.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

    /**
     * The first non-loopback IPv4 address of this device, or null.
     */
    public static String getClientIp(Context context) {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
