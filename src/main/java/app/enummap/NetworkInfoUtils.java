/*
 * Reports the device's active network type and an IP address for it, as a NetworkAddress.
 * getNetworkState reads the active network from the app context's ConnectivityManager and picks
 * the address source by type. Mobile and Ethernet types scan the network interfaces for the first
 * address that is neither loopback nor link-local. Wi-Fi and WiMAX read the Wi-Fi manager's int
 * address and format it as dotted text. Other types, or no active network, get an
 * Unknown/Unavailable placeholder, and every result is logged before it is returned.
 */
package app.enummap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.logging.Logger;

import app.device.AppGlobals;
import app.registration.NetworkAddress;

/**
 * NetworkInfoUtils provides utils for getting the client's
 * network state.
 */
public final class NetworkInfoUtils
{
    public final static Logger LOGGER = Logger.getLogger(NetworkInfoUtils.class.getName());

    /**
     * Get the complete network state
     *
     * @return NetworkAddress
     */
    public  static NetworkAddress getNetworkState()
    {
        NetworkAddress retval; // return value

        Context context = AppGlobals.getAppContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and that case ends in the
        // placeholder below.
        if ( activeNetInfo != null)
        {
            int nType = activeNetInfo.getType();
            String typeName = activeNetInfo.getTypeName();

            switch (nType) {
                case ConnectivityManager.TYPE_MOBILE: //gprs flow
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                case ConnectivityManager.TYPE_ETHERNET: // etherNet

                    // This can be null when no interface has a usable address, and the
                    // NetworkAddress then carries that null, since only a null retval is replaced
                    // below.
                    String ip = getLocalIpAddress();
                    retval = new NetworkAddress(typeName, ip);
                    break;

                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX: // wimax

                    String wifiInfo = getWifiIpAddress(context);
                    retval = new NetworkAddress(typeName, wifiInfo);
                    break;

                // MMS and Bluetooth fall through to default, so they get the same placeholder as
                // unknown types.
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case  ConnectivityManager.TYPE_BLUETOOTH: // bluetooth

                default: //unknown
                    retval = null;
            }
        }
        else
        {
            retval = null;
        }

        // Replacing a null here means callers never receive a null NetworkAddress from this
        // method.
        if ( retval == null)
        {
            retval = new NetworkAddress("Unknown", "Unavailable");
        }

        LOGGER.info("get network state=" + retval);

        return retval;
    }

    /**
     * get ip address of the wifi interface
     * @param context context
     * @return wifi address
     */
    public static String getWifiIpAddress(Context context) {
        String retval; //value returned by this method

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Stays null when the Wi-Fi service is unavailable, and that null is passed on as the
        // address.
        retval = null;
        if (null != wifiManager)
        {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            retval = formatIpAddress(wifiInfo.getIpAddress());
        }

        return retval;
    }

    /**
     * translate int ip format to formatted string
     * @param ipInt ipaddy int
     * @return formatted ipaddy
     */
    private static String formatIpAddress(int ipInt) {
        // The int holds the first octet in its low byte, so 0x0100A8C0 gives 0xC0, 0xA8, 0x00,
        // 0x01 and formats as 192.168.0.1.
        int byte1 = ipInt & 0xff;
        int byte2 = (ipInt >> 8 ) & 0xff;
        int byte3 = (ipInt >> 16 ) & 0xff;
        int byte4 = (ipInt >> 24 ) & 0xff;

        return new StringBuilder()
                .append(byte1).append('.')
                .append(byte2).append('.')
                .append(byte3).append('.')
                .append(byte4).toString();
    }

    /**
     * Get the first local ip address that is neither loopback nor link-local
     *
     * @return ip address, or null if none found
     */
    private static String getLocalIpAddress()
    {
        LOGGER.info("Begin to get local host adderess.");

        // get a list of network interfaces
        Enumeration<NetworkInterface> enNetI;
        try
        {
            enNetI = NetworkInterface.getNetworkInterfaces();
        }
        catch (Exception ex)
        {
            enNetI = null;
            // A failure to list interfaces is logged and treated as having no interfaces, so the
            // method returns null.
            LOGGER.severe("IP ADDRESS ERROR:" + ex.toString());
        }
        String hostAddress = null;
        if (enNetI != null)
        {
            // The label lets the inner loop leave both loops once a usable address is found, so
            // the first acceptable address in enumeration order wins, whether IPv4 or IPv6.
            interfaces:
            while (enNetI.hasMoreElements())
            {

                NetworkInterface netI = enNetI.nextElement();
                Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();

                while (enumIpAddr.hasMoreElements())
                {

                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress.isLoopbackAddress() || inetAddress.isLinkLocalAddress())
                        continue;

                    hostAddress = inetAddress.getHostAddress();

                    break interfaces;
                }
            }
        }
        return hostAddress;
    }
}
