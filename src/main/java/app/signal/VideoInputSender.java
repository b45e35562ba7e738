/*
 * Sends a video input selection over a LegacyIpcClient as a SetVideoInputReq and blocks until the
 * SetVideoInputResponse with the same request id arrives, using the same register, write, flush
 * and wait exchange as the call signalling sender. postMessage publishes a Serializable result
 * with its type name as an ObjectResultEvent through MainService.
 */
package app.signal;

import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.xml.schema.VideoInputDevice;

import app.ipc.LegacyIpcClient;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.util.IdGenerator;
import app.util.XmlMarshaller;

import app.event.ObjectResultEvent;

import app.xml.request.SetVideoInputReq;

import app.xml.response.SetVideoInputResponse;

import app.call2.LogHelper;

import app.proxy.VideoInputService;

public final class VideoInputSender implements VideoInputService
{
    public static final Logger log = Logger.getLogger( VideoInputSender.class.getName() );

    // collaborator
    public final LegacyIpcClient connection;


    public VideoInputSender( LegacyIpcClient connection )
    {
        this.connection = connection;
    }


    /**
     * Wraps a Serializable result and its type name in an ObjectResultEvent and posts it on the
     * main service.
     */
    public static void postMessage( Serializable result, String type )
    {
        ObjectResultEvent e = new ObjectResultEvent( result, type );
        MainService.getInstance().postEvent( e );
    }


    /**
     * Builds a VideoInputDevice whose id and name are both the given sourceId, so this method
     * cannot give the device a separate display name.
     */
    @Override
    public final void setVideoInput( String sourceId )
    {
        log.info( "Send SetVideoInputReq." );

        // context
        String id = sourceId;
        VideoInputDevice device = new VideoInputDevice();
        device.setId( id );
        device.setName( sourceId );

        // send request
        try
        {
            if( connection.socket == null )
            {
                LegacyIpcClient.LOGGER.severe( "socket is null" );
            }
            if( connection.socket.getOutputStream() == null )
            {
                LegacyIpcClient.LOGGER.severe( "socket.getOutputStream() is null" );
            }
            if( connection.listener == null )
            {
                LegacyIpcClient.LOGGER.severe( "listener is null" );
            }
            // The response class is registered under the new id before the request is written, so
            // takeResponse can hand this thread its reply however soon it arrives.
            int requestId = IdGenerator.nextId();
            SetVideoInputReq request = new SetVideoInputReq();
            request.setVideoInputDevice( device );
            connection.listener.registerType( SetVideoInputResponse.class, requestId );
            XmlMarshaller.writeMessage( request, requestId, connection.socket.getOutputStream() );
            connection.socket.getOutputStream().flush();
            Object o;
            // wait for the response with the same request id
            synchronized( connection.listener.responses )
            {
                while( true )
                {
                    o = connection.listener.takeResponse( requestId );
                    if( o != null )
                    {
                        break;
                    }
                    // There is no timeout, so the thread stays blocked until the reply with this
                    // id arrives. An interrupt is logged by the catch below, which restores the flag.
                    connection.listener.responses.wait();
                }
            }
            // A reply of another class under this id fails the cast, and the catch below logs it.
            SetVideoInputResponse response = (SetVideoInputResponse) o;
        } catch( Exception e )
        {
            // Exceptions are not rethrown, so re-setting the flag is the only sign an interrupted
            // caller gets that the wait ended early; every other exception is only logged.
            if( e instanceof InterruptedException )
            {
                Thread.currentThread().interrupt();
            }
            LogHelper.logException( e, android.support.v4.media.StringBuilders.of( "Catch Exception: " ),
                LegacyIpcClient.LOGGER, Level.SEVERE, e );
        }
    }
}
