package com.syvitia.util.network;

/**
 * IPv4 address conversions.
 */
public class IPUtils {

    /**
     * The dotted form of an address held as a number, highest byte first: 3232235777 is
     * "192.168.1.1".
     */
    public static String longToIP(long ip) {
        return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
    }
}
