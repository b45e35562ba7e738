/*
 * Base class for a bound remote IRPService; subclasses implement handleMessage, which receives
 * both connection events and messages sent back by the service. On connect, the callback stores
 * the binder proxy here and in AppGlobals.callManager. It then delivers code 1000 and registers
 * this client's Messenger as a listener, so service messages arrive through MessengerHandler. On
 * disconnect, both references are cleared and code 1001 is delivered.
 */
package app.call2;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.device.AppGlobals;
import com.rallavex.cmad.mobile.android.util.SafeHandler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

public abstract class RemoteServiceClient
{
   public Logger logger = Logger.getLogger(RemoteServiceClient.class.getName());
   public IRPService service = null;
   public Context context;
   public AtomicBoolean connected = new AtomicBoolean(false);
   public Messenger messenger = null;

   public RemoteServiceClient(Context context)
   {
      this.context = context;
      // The Messenger is built once per client around a handler bound to this instance, and the
      // same Messenger is the one registered with the service on every connect.
      this.messenger = new Messenger(new MessengerHandler(this));
   }

   public abstract void handleMessage(Message msg);

   public ServiceConnection connection = new ServiceConnection()
   {
      @Override
      public final void onServiceConnected(ComponentName name, IBinder boundService)
      {
         service = IRPService.Stub.asInterface(boundService);
         AppGlobals.callManager.set(service);
         logger.info("BeanFactory.setRPService() called with mService:" + service);
         // 1000: service connected
         handleMessage(Message.obtain(null, 1000));
         try
         {
            // If registration throws RemoteException, it is ignored; the service reference stays
            // set, but no listener is registered.
            service.addListener(messenger);
         }
         catch (RemoteException e)
         {
         }
      }

      @Override
      public final void onServiceDisconnected(ComponentName name)
      {
         service = null;
         AppGlobals.callManager.set(null);
         logger.warning("BeanFactory.setRPService() called with mService:null");
         // 1001: service disconnected
         handleMessage(Message.obtain(null, 1001));
      }
   };

   public static final class MessengerHandler extends SafeHandler
   {
      public MessengerHandler(RemoteServiceClient r)
      {
         super(r);
      }

      /**
       * SafeHandler passes back the object given to its constructor, which is cast back to the
       * client that receives the message.
       */
      @Override
      public final void handle(Object r, Message msg)
      {
         ((RemoteServiceClient) r).handleMessage(msg);
      }
   }
}
