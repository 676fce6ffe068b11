package com.wellano.carfriend_enterprise.utils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

/** The device's IP address. Call off the main thread. */
public class NetworkUtils {
    /**
     * The device's own IPv4 address (no outside IP service can be had here); "" if there is none.
     *
     * @throws IOException if the network interfaces cannot be listed
     */
    public static String getBaiDuIpAddress() throws IOException {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        if (interfaces == null) {
            return "";
        }
        for (NetworkInterface ni : Collections.list(interfaces)) {
            for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        }
        return "";
    }
}
