/*
 * Reacts to connectivity broadcasts by finding a local IPv4 address and storing it in the main
 * service's connection info, then forwarding that info as message 10. When the broadcast reports
 * no connectivity, a placeholder address is published instead. When the network is not connected,
 * or no interfaces are available, nothing is published. When a usable address is found and the
 * service is ready, it also sends a config change and, in provision mode 3, starts a user sign-in.
 */
package app.call2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.rallavex.cmad.mobile.android.MainService;

import app.enummap.NetworkInfoUtils;
import app.registration.ConnectionInfo;
import app.registration.NetworkAddress;
import app.settings.SettingsManager;
import provision.Provisioner;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.logging.Logger;

/**
 * The network change broadcast receiver.
 * 
 * <ul>
 * <li>It will receive the {@link android.net.ConnectivityManager#CONNECTIVITY_ACTION}
 * broadcast.</li>
 * <li>It will pass the local address to the main service as part of its
 * connection info.</li>
 * </ul>
 */
public final class NetworkChangeReceiver extends BroadcastReceiver
{
   // ========================== class variables =========================== //

   public static final Logger logger = Logger.getLogger(NetworkChangeReceiver.class.getName());

   // ========================== overriding BroadcastReceiver ============= //

   @Override
   public final void onReceive(Context context, Intent intent)
   {
      String action = intent.getAction();
      // Any other broadcast action is ignored.
      if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
      {
         return;
      }
      // If the extra is missing, it defaults to false and the broadcast is treated as having
      // connectivity.
      boolean noConnectivity = intent
            .getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
      if (noConnectivity)
      {
         logger.warning("No network is available.");
         // The shared connection info object is changed in place and sent with the same message
         // code as the success path, so receivers see the loss through the usual update.
         NetworkAddress networkAddr = new NetworkAddress("Unknown", "Unavailable");
         MainService service = MainService.getInstance();
         ConnectionInfo connectionInfo = service.connectionInfo;
         connectionInfo.address = networkAddr;
         // publish the updated connection info
         service.forwarder.sendMessageObject(10, connectionInfo);
         return;
      }

      // The type name from this network info later decides whether the WIFI address lookup
      // replaces the enumerated address.
      NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
      String type = info.getTypeName();
      logger.info("Network type:" + type + ", network status:" + info.getState());
      if (!info.isConnected())
      {
         logger.warning("net work is not connected");
         return;
      }
      try
      {
         Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
         if (en == null)
         {
            logger.info("Network is not prepared ready.");
            return;
         }
         for (; en.hasMoreElements();)
         {
            Enumeration<InetAddress> inets = en.nextElement().getInetAddresses();
            for (Enumeration<InetAddress> enInet = inets; enInet.hasMoreElements();)
            {
               InetAddress inet = enInet.nextElement();
               if (!inet.isLoopbackAddress() && !inet.isLinkLocalAddress()
                     && !(inet instanceof Inet6Address))
               {
                  String address = inet.getHostAddress();
                  if (address != null && type != null)
                  {
                     // The config change and the sign-in run before the new address is stored and
                     // published.
                     if (MainService.getInstance().ready) {
                        ProvisionFileWriter.INSTANCE.sendConfigChange();
                        if (SettingsManager.getProvisionMode() == 3)
                        {
                           Provisioner.INSTANCE.signInByUser();
                        }
                     }
                     logger.info("Primitive network address:" + address);
                     // The comparison ignores case. For WIFI, the enumerated address is replaced
                     // by the one from getWifiIpAddress, and that value is what gets published.
                     if (type.equalsIgnoreCase("WIFI")){
                        address = NetworkInfoUtils.getWifiIpAddress(context);
                        logger.info("Transformed WIFI network address:" + address);
                     }
                     NetworkAddress networkAddr = new NetworkAddress(type, address);
                     MainService service = MainService.getInstance();
                     ConnectionInfo connectionInfo = service.connectionInfo;
                     connectionInfo.address = networkAddr;
                     // publish the updated connection info
                     service.forwarder.sendMessageObject(10, connectionInfo);
                     // Returning after the first match means later interfaces are never examined.
                     return;
                  }
               }
            }
         }
      }
      catch (SocketException e)
      {
         // A SocketException while enumerating is logged, and no connection info is sent.
         Log.e("IP ADDRESS ERROR", e.toString());
      }
   }
}
