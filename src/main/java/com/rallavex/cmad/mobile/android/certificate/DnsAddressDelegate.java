/*
 * Reads DNS server addresses from the platform ConnectivityManager and returns them as one
 * comma-separated string, or an empty string when nothing can be read. getDnsAddress asks directly
 * for the active network's link properties. getVpnDnsAddress reaches the same calls through
 * reflection, walks every network, and keeps the DNS list of the first interface whose name starts
 * with "tun". Both methods turn the list's toString form into bare addresses with the same
 * pattern, and both print the stack trace of a failure instead of throwing.
 */
package com.rallavex.cmad.mobile.android.certificate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.List;
import java.util.logging.Logger;

import app.device.AppGlobals;

public class DnsAddressDelegate
{
    public final static Logger logger =
            Logger.getLogger(DnsAddressDelegate.class.getName());

    @SuppressLint("NewApi")
    public static String getDnsAddress()
    {
        // If any call below throws, the catch leaves this empty, so callers get "" rather than an
        // exception.
        String dnsAddr = "";
        try
        {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) AppGlobals.getAppContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = connectivityManager.getActiveNetwork();

            LinkProperties linkProperties =
                    connectivityManager.getLinkProperties(network);

            String ifaceName = linkProperties.getInterfaceName();
            List<InetAddress> dns = linkProperties.getDnsServers();
            logger.info("getDnsAddress. name=" + ifaceName + "    dns="
                    + dns);

            if (dns != null)
            {
                String str = dns.toString();
                dnsAddr = str.replaceAll("\\[|\\]|/| ", "");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        logger.info("getDnsAddress. address=" + dnsAddr);

        return dnsAddr;
    }

    /**
     * Returns the DNS list of the first network whose interface name begins with "tun", or "" when
     * the context is missing, the classes cannot be loaded, or no such interface is found.
     */
    @SuppressLint("NewApi")
    public static String getVpnDnsAddress()
    {

        String dnsAddr = "";

        Context context = AppGlobals.getAppContext();

        if (context == null)
        {
            return dnsAddr;
        }

        ClassLoader cl = DnsAddressDelegate.class.getClassLoader();

        Class<?> networkClass = null;
        Class<?> linkPropertiesClass = null;
        try
        {
            networkClass = cl.loadClass("android.net.Network");
            linkPropertiesClass =
                    cl.loadClass("android.net.LinkProperties");

        }
        catch (ClassNotFoundException e1)
        {
            e1.printStackTrace();
        }

        // Without these classes the method lookups below cannot be built, so the method stops with
        // an empty result.
        if (networkClass == null || linkPropertiesClass == null)
        {
            return dnsAddr;
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        Class<?> connectivityManagerClass =
                connectivityManager.getClass();

        Method getAllNetworksMethod = null;
        Method getLinkPropertiesMethod = null;
        Method getInterfaceNameMethod = null;
        Method getDnsServersMethod = null;

        try
        {
            getAllNetworksMethod = connectivityManagerClass
                    .getMethod("getAllNetworks");

            // getLinkProperties is looked up with the loaded Network class as its parameter type,
            // matching the objects that getAllNetworks returns.
            getLinkPropertiesMethod = connectivityManagerClass
                    .getMethod("getLinkProperties", new Class[]
                    {
                            networkClass
                    });

            getInterfaceNameMethod = linkPropertiesClass
                    .getMethod("getInterfaceName");

            getDnsServersMethod = linkPropertiesClass
                    .getMethod("getDnsServers");
        }
        catch (NoSuchMethodException e1)
        {
            e1.printStackTrace();
        }

        Object[] all = null;

        try
        {
            all = (Object[]) getAllNetworksMethod
                    .invoke(connectivityManager);
        }
        catch (IllegalAccessException | InvocationTargetException e)
        {
            e.printStackTrace();
        }

        // Networks are checked in the order getAllNetworks returns them, and the loop stops at the
        // first tun interface, so with two such interfaces only the first one's servers are
        // returned.
        for (Object network : all)
        {

            Object linkProperties = null;
            try
            {
                linkProperties = getLinkPropertiesMethod
                        .invoke(connectivityManager, network);
            }
            catch (IllegalAccessException | InvocationTargetException e1)
            {
                e1.printStackTrace();
            }

            // A network without link properties, or whose lookup threw, is skipped rather than
            // ending the search.
            if (linkProperties == null)
            {
                continue;
            }

            Object name = null;
            Object dns = null;

            // the DNS servers are only read once the interface name was read
            try
            {
                name = getInterfaceNameMethod
                        .invoke(linkProperties);
                dns = getDnsServersMethod
                        .invoke(linkProperties);
            }
            catch (IllegalAccessException | InvocationTargetException e)
            {
                e.printStackTrace();
            }

            logger.info("iface = " + name + "    dns = " + dns);

            // Both values are needed; a network whose name or DNS read failed falls through to the
            // next one.
            if (name != null && dns != null)
            {
                String nameStr = name.toString();
                String dnsStr = dns.toString();
                if (nameStr.startsWith("tun"))
                {
                    dnsAddr = dnsStr.replaceAll("\\[|\\]|/| ", "");
                    logger.info("!!!!!!!!!!!! VPN DNS address: " + dnsAddr);
                    break;
                }
            }
        }

        return dnsAddr;
    }
}
