/*
 * Turns mode, provisioning and call-status callbacks into Android Messages and sends each through
 * the service that the handler returns, with the payload stored in a Bundle under the key "obj".
 */
package app.messaging;

import android.os.Bundle;
import android.os.Message;

import java.io.Serializable;
import java.util.logging.Logger;

import app.call4.StatusListener;
import app.core.MessageHost;
import app.event.CmadEvent;
import app.event.ResultEvent;
import app.event.TerminalEvent;
import app.model2.DialError;
import app.mode.ModeEvent;
import app.mode.ModeListener;
import provision.ProvisionData;
import provision.ProvisionListener;

public final class EventForwarder implements ModeListener, ProvisionListener, StatusListener {
   public MessageHost handler;

   static {
      Logger.getLogger(EventForwarder.class.getName());
   }

   public EventForwarder(MessageHost handler) {
      this.handler = handler;
   }

   /**
    * Both senders take a pooled Message from Message.obtain; this one also sets arg1, which
    * onEvent uses to carry the call-status code while what stays 0.
    */
   public final void sendMessage(int what, int arg1, Serializable payload) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("obj", payload);
      Message message = Message.obtain();
      message.what = what;
      message.arg1 = arg1;
      message.setData(bundle);
      this.handler.getService().sendMessage(message);
   }

   public final void sendMessageObject(int what, Serializable payload) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("obj", payload);
      Message message = Message.obtain();
      message.what = what;
      message.setData(bundle);
      this.handler.getService().sendMessage(message);
   }

   @Override
   public final void onEvent(CmadEvent event) {
      // Call events map to arg1 by type: CreateCallResp gives 1, and only when its result is null;
      // DialTerminalResp gives 2 or 3; Connected gives 4; Disconnected gives 5; and any other type
      // gives 6.
      String type = event.type;
      if("CreateCallResp".equals(type)) {
         ResultEvent response = (ResultEvent)event;
         if((String)response.result == null) {
            this.sendMessage(0, 1, response);
         }
      } else {
         int state;
         if("DialTerminalResp".equals(type)) {
            ResultEvent response = (ResultEvent)event;
            event = response;
            String error = (String)response.result;
            DialError dialError = DialError.fromErrorString(error);

            // Code 3 marks an error string that DialError does not recognise; a null result or a
            // recognised error gives 2.
            if(error != null && dialError == null) {
               state = 3;
            } else {
               state = 2;
            }
         } else {
            if("Connected".equals(type)) {
               this.sendMessage(0, 4, (TerminalEvent)event);
               return;
            }

            if("Disconnected".equals(type)) {
               this.sendMessage(0, 5, (TerminalEvent)event);
               return;
            }

            state = 6;
         }

         this.sendMessage(0, state, event);
      }

   }

   @Override
   public final void onProvisionEvent(ProvisionData data) {
      // Provisioning data goes out with what 14 and mode changes with what 11, neither setting
      // arg1.
      this.sendMessageObject(14, data);
   }

   @Override
   public final void onModeChanged(ModeEvent event) {
      this.sendMessageObject(11, event);
   }
}
