/*
 * Turns call, login, provisioning and LDAP commands into XML requests and exchanges each one
 * synchronously over the IpcClient's socket. Each exchange written here takes a fresh id from
 * IdGenerator, registers the expected response class under that id with the connection's listener,
 * writes and flushes the marshalled request, then blocks on the listener's responses monitor until
 * takeResponse yields the reply for that id. dialTerminal stores the returned terminal id in
 * MainService's callSession, where answerCall, hangUp and muteCall read it back. The call methods
 * report outcomes as ResultEvents through postResponse, while the provisioning and configuration
 * methods post nothing. Exceptions raised inside an exchange's try block are logged and not
 * rethrown.
 */
package app.signal;

import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.xml.schema.AddressType;
import com.rallavex.cmad.mobile.android.xml.schema.AnswerParam;
import com.rallavex.cmad.mobile.android.xml.schema.CallMode;
import com.rallavex.cmad.mobile.android.xml.schema.CallType;
import com.rallavex.cmad.mobile.android.xml.schema.LDAPAuthenticationType;
import com.rallavex.cmad.mobile.android.xml.schema.LDAPServerType;
import com.rallavex.cmad.mobile.android.xml.schema.LdapConfig;
import com.rallavex.cmad.mobile.android.xml.schema.LoginInfo;
import com.rallavex.cmad.mobile.android.xml.schema.ProvisionEventType;

import java.util.logging.Level;
import java.util.logging.Logger;

import app.util.IdGenerator;
import app.util.XmlMarshaller;

import app.util.list.IntUtil;

import app.model2.CallType2;

import app.sip.model.LdapConfig2;
import app.sip.model.LdapServerType;

import app.event.ResultEvent;

import app.xml.request.AnswerTerminalRequest;
import app.xml.request.CallOverReq;
import app.xml.request.DialTerminalReq;
import app.xml.request.EndCallRequest;
import app.xml.request.LdapInitReq;
import app.xml.request.LoginProvisionServerReq;
import app.xml.request.MuteCallReq;
import app.xml.request.ProvisionDeviceEventReq;
import app.xml.request.SetConfigFilePathReq;
import app.xml.request.UninitializeRequest;

import app.xml.response.AnswerTerminalResp;
import app.xml.response.CallOverResp;
import app.xml.response.DialTerminalResponse;
import app.xml.response.EndCallResponse;
import app.xml.response.LDAPInitResp;
import app.xml.response.LoginProvisionServerResp;
import app.xml.response.MuteCallResponse;
import app.xml.response.ProvisionDeviceEventResponse;
import app.xml.response.SetConfigFilePathResp;
import app.xml.response.UninitializeResp;

import app.call2.LogHelper;
import app.call2.RpmApplication;

import app.enummap.PasswordEncoder;

import app.device.AppGlobals;

import app.ipc.IpcClient;

import app.proxy.Controller;
import app.proxy.DialTerminalInfo;
import app.proxy.ProvisionServiceProxy;

/**
 * Keeps no state besides the connection, so all shared state lives in the IpcClient's listener and
 * in MainService's callSession.
 */
public final class CallSignalSender implements ProvisionServiceProxy
{
    /**
     * Records call-flow milestones; connection checks and caught exceptions are logged on
     * IpcClient.LOGGER instead.
     */
    public static final Logger log = Logger.getLogger( CallSignalSender.class.getName() );
    /**
     * Supplies both the socket that requests are written to and the listener whose responses are
     * matched by request id; hangUp uses it only through sendPairRequest.
     */
    public final IpcClient     connection;



    public CallSignalSender( IpcClient connection )
    {
        this.connection = connection;
    }


    /**
     * Wraps a result string and the response's type name in a ResultEvent and posts it through
     * MainService, e.g. postResponse(terminalId, "DialTerminalResp") after a dial.
     */
    public static void postResponse( String result, String result2 )
    {
        MainService.getInstance().postEvent( new ResultEvent( result, result2 ) );
    }


    /**
     * Copies LdapConfig2 into the schema LdapConfig, transforms the password for LDAP servers,
     * then sends it wrapped in an LdapInitReq and blocks until the matching LDAPInitResp arrives.
     */
    @Override
    public final void sendLdapConfig( LdapConfig2 config )
    {
        // create internal request
        LdapConfig req = new LdapConfig();
        int serverType = config.serverType;
        // A server type of 0 skips the setter and leaves the LdapConfig's own default. Any other
        // value is mapped to a name and then to the enum constant by exact name, so a name with no
        // matching LDAPServerType constant makes valueOf throw IllegalArgumentException; this runs
        // before the try block, so it reaches the caller.
        if( serverType != 0 )
        {
            req.setServerType( LDAPServerType.valueOf( LdapServerType.toName( serverType ) ) );
        }
        req.setBaseDN( config.baseDn );
        req.setBUsingSSL( config.usingSsl );
        req.setDeviceDN( config.deviceDn );
        // A null authentication type is not set, so the LdapConfig keeps its own default.
        LDAPAuthenticationType authType = config.authType;
        if( authType != null )
        {
            req.setLdapAuthenticationType( authType );
        }
        String password = config.password;
        // Only an LDAP server type gets the password transformed, and the steps run in this order:
        // PasswordEncoder receives the password cipher's output. For any other server type the
        // password is sent as given.
        if( req.getServerType() == LDAPServerType.LDAP )
        {
            password = AppGlobals.getPasswordCipher().encode( password );
            password = PasswordEncoder.encrypt( password );
        }
        req.setPassword( password );
        req.setServerAddressDirectory( config.serverAddress );
        req.setUserName( config.userName );
        // Every LDAP init request carries the fixed expire time 300, whatever the incoming config
        // holds.
        req.setExpireTime( 300 );

        // send request
        try
        {
            if( connection.socket == null )
            {
                IpcClient.LOGGER.severe( "socket is null" );
            }
            if( connection.socket.getOutputStream() == null )
            {
                IpcClient.LOGGER.severe( "socket.getOutputStream() is null" );
            }
            if( connection.listener == null )
            {
                IpcClient.LOGGER.severe( "listener is null" );
            }
            // A fresh id per request is what lets takeResponse hand this thread its own reply
            // rather than one meant for another waiting exchange.
            int requestId = IdGenerator.nextId();
            LdapInitReq request = new LdapInitReq();
            request.setLdapConfig( req );
            // Registering the response class before the request is written means the listener
            // already knows this id and type by the time a reply can come back.
            connection.listener.registerType( LDAPInitResp.class, requestId );
            // The message is tagged with requestId; the flush pushes buffered bytes onto the
            // socket so the peer has the request before this thread starts waiting.
            XmlMarshaller.writeMessage( request, requestId, connection.socket.getOutputStream() );
            connection.socket.getOutputStream().flush();
            Object o;
            // wait for the response with the same request id
            synchronized( connection.listener.responses )
            {
                while( true )
                {
                    // The loop re-checks after every wake-up, because a notify may come for
                    // another id's reply and leave this one still absent.
                    o = connection.listener.takeResponse( requestId );
                    if( o != null )
                    {
                        break;
                    }
                    // There is no timeout: if no reply with this id arrives, the calling thread
                    // blocks here indefinitely.
                    connection.listener.responses.wait();
                }
            }
            // A reply of another class under this id would throw ClassCastException here, which
            // the catch below logs.
            LDAPInitResp response = (LDAPInitResp) o;
        } catch( Exception e )
        {
            // Any exception from the exchange, such as an IOException from the stream or an
            // InterruptedException from wait, is logged at SEVERE and not rethrown, so the method
            // returns normally either way.
            LogHelper.logException( e, android.support.v4.media.StringBuilders.of( "Catch Exception: " ),
                IpcClient.LOGGER, Level.SEVERE, e );
        }
    }


    /**
     * Chooses token or password authentication from RpmApplication's pending state, writes that
     * choice into the caller's own LoginInfo, and sends it as a LoginProvisionServerReq, blocking
     * until the matching response.
     */
    @Override
    public final void sendLogin( LoginInfo req )
    {
        try
        {
            if( connection.socket == null )
            {
                IpcClient.LOGGER.severe( "socket is null" );
            }
            if( connection.socket.getOutputStream() == null )
            {
                IpcClient.LOGGER.severe( "socket.getOutputStream() is null" );
            }
            if( connection.listener == null )
            {
                IpcClient.LOGGER.severe( "listener is null" );
            }
            int requestId = IdGenerator.nextId();
            IpcClient.LOGGER.severe( "LoginProvisionServer. authType=" + RpmApplication.pendingFlag );
            // With pendingFlag set the login is token based: authType 1, pendingString as the
            // token, and user name and password blanked to empty strings. Otherwise authType is 0,
            // the token is cleared to null, and the caller's user name and password go out
            // unchanged.
            if( RpmApplication.pendingFlag )
            {
                req.setAuthType( 1 );
                req.setToken( RpmApplication.pendingString );
                req.setUserName( "" );
                req.setPassword( "" );
            } else
            {
                req.setAuthType( 0 );
                req.setToken( null );
            }
            LoginProvisionServerReq request = new LoginProvisionServerReq();
            request.setLoginInfo( req );
            // Same register, write, flush and wait sequence as sendLdapConfig, keyed by this
            // request's own id.
            connection.listener.registerType( LoginProvisionServerResp.class, requestId );
            XmlMarshaller.writeMessage( request, requestId, connection.socket.getOutputStream() );
            connection.socket.getOutputStream().flush();
            Object o;
            synchronized( connection.listener.responses )
            {
                while( true )
                {
                    o = connection.listener.takeResponse( requestId );
                    if( o != null )
                    {
                        break;
                    }
                    connection.listener.responses.wait();
                }
            }
            LoginProvisionServerResp response = (LoginProvisionServerResp) o;
        } catch( Exception e )
        {
            LogHelper.logException( e, android.support.v4.media.StringBuilders.of( "Catch Exception: " ),
                IpcClient.LOGGER, Level.SEVERE, e );
        }
    }


    /**
     * Forwards the controller's event type, event info and configured server as a
     * ProvisionDeviceEventReq and waits for the reply; nothing is posted.
     */
    @Override
    public final void sendProvisionEvent( Controller controller )
    {
        // create internal request
        String eventType = controller.eventType;
        // A null event type is sent as null; any other string must equal a ProvisionEventType
        // constant name exactly, or valueOf throws IllegalArgumentException, which is outside the
        // try and so reaches the caller.
        ProvisionEventType internalEvent = ( eventType == null ) ? null : ProvisionEventType
            .valueOf( eventType );
        // eventInfo and configuredServer are passed through without checks, nulls included.
        String eventInfo = controller.eventInfo;
        String configuredServer = controller.configuredServer;

        // send request
        try
        {
            if( connection.socket == null )
            {
                IpcClient.LOGGER.severe( "socket is null" );
            }
            if( connection.socket.getOutputStream() == null )
            {
                IpcClient.LOGGER.severe( "socket.getOutputStream() is null" );
            }
            if( connection.listener == null )
            {
                IpcClient.LOGGER.severe( "listener is null" );
            }
            int requestId = IdGenerator.nextId();
            ProvisionDeviceEventReq request = new ProvisionDeviceEventReq();
            request.setProvisionEventType( internalEvent );
            request.setEventInfo( eventInfo );
            request.setConfiguredServer( configuredServer );
            // The reply is matched by this id and class, just as in the other exchanges.
            connection.listener.registerType( ProvisionDeviceEventResponse.class, requestId );
            XmlMarshaller.writeMessage( request, requestId, connection.socket.getOutputStream() );
            connection.socket.getOutputStream().flush();
            Object o;
            synchronized( connection.listener.responses )
            {
                while( true )
                {
                    o = connection.listener.takeResponse( requestId );
                    if( o != null )
                    {
                        break;
                    }
                    connection.listener.responses.wait();
                }
            }
            ProvisionDeviceEventResponse response = (ProvisionDeviceEventResponse) o;
        } catch( Exception e )
        {
            LogHelper.logException( e, android.support.v4.media.StringBuilders.of( "Catch Exception: " ),
                IpcClient.LOGGER, Level.SEVERE, e );
        }
    }


    /**
     * Sends an empty UninitializeRequest and blocks until the UninitializeResp for its id arrives;
     * the method's only effect is that exchange.
     */
    @Override
    public final void sendStatusRequest()
    {
        try
        {
            if( connection.socket == null )
            {
                IpcClient.LOGGER.severe( "socket is null" );
            }
            if( connection.socket.getOutputStream() == null )
            {
                IpcClient.LOGGER.severe( "socket.getOutputStream() is null" );
            }
            if( connection.listener == null )
            {
                IpcClient.LOGGER.severe( "listener is null" );
            }
            int requestId = IdGenerator.nextId();
            UninitializeRequest request = new UninitializeRequest();
            connection.listener.registerType( UninitializeResp.class, requestId );
            XmlMarshaller.writeMessage( request, requestId, connection.socket.getOutputStream() );
            connection.socket.getOutputStream().flush();
            Object o;
            synchronized( connection.listener.responses )
            {
                while( true )
                {
                    o = connection.listener.takeResponse( requestId );
                    if( o != null )
                    {
                        break;
                    }
                    connection.listener.responses.wait();
                }
            }
            UninitializeResp response = (UninitializeResp) o;
        } catch( Exception e )
        {
            LogHelper.logException( e, android.support.v4.media.StringBuilders.of( "Catch Exception: " ),
                IpcClient.LOGGER, Level.SEVERE, e );
        }
    }


    /**
     * Answers the current call in audio-video mode with the call id and terminal id held in
     * MainService's callSession, then posts an AnswerTerminalResp event.
     */
    @Override
    public final void answerCall()
    {
        log.info( "Send AnswerTerminalReq." );
        log.info( "[performance check point] User answer incoming call" );

        // callSession must already hold callInfo and terminalInfo; a null anywhere in this chain
        // throws NullPointerException before the try, so it reaches the caller unlogged.
        String callId = MainService.getInstance().callSession.callInfo.value;
        // The answer parameters are fixed: empty auth token, crypto suite type and SRTP key, and
        // SutLiteEnable false.
        AnswerParam answerParam = new AnswerParam();
        answerParam.setAuthToken( "" );
        answerParam.setCryptoSuiteType( "" );
        answerParam.setSrtpKey( "" );
        answerParam.setSutLiteEnable( false );
        String terminalId = MainService.getInstance().callSession.terminalInfo.terminalId;
        // The mode is always CallMode_AudioVideo; nothing here chooses another mode.
        CallMode mode = CallMode.CallMode_AudioVideo;
        try
        {
            if( connection.socket == null )
            {
                IpcClient.LOGGER.severe( "socket is null" );
            }
            if( connection.socket.getOutputStream() == null )
            {
                IpcClient.LOGGER.severe( "socket.getOutputStream() is null" );
            }
            if( connection.listener == null )
            {
                IpcClient.LOGGER.severe( "listener is null" );
            }
            int requestId = IdGenerator.nextId();
            AnswerTerminalRequest request = new AnswerTerminalRequest();
            request.setCallId( callId );
            request.setTerminalId( terminalId );
            request.setCallMode( mode );
            request.setAnswerParam( answerParam );
            // Registered before the write, like every exchange here, so the reply can be matched
            // as soon as it arrives.
            connection.listener.registerType( AnswerTerminalResp.class, requestId );
            XmlMarshaller.writeMessage( request, requestId, connection.socket.getOutputStream() );
            connection.socket.getOutputStream().flush();
            Object o;
            synchronized( connection.listener.responses )
            {
                while( true )
                {
                    o = connection.listener.takeResponse( requestId );
                    if( o != null )
                    {
                        break;
                    }
                    connection.listener.responses.wait();
                }
            }
            AnswerTerminalResp response = (AnswerTerminalResp) o;
        } catch( Exception e )
        {
            LogHelper.logException( e, android.support.v4.media.StringBuilders.of( "Catch Exception: " ),
                IpcClient.LOGGER, Level.SEVERE, e );
        }
        // Posted after the try whether or not the exchange succeeded, always with an empty result
        // string.
        postResponse( "", "AnswerTerminalResp" );
    }


    /**
     * Sends a CallOverReq for the call id given by the caller, not the one in callSession, and
     * posts the outcome as a CallOverResp event.
     */
    @Override
    public final void sendCallOver( String callId2 )
    {
        log.info( "Send CallOverReq " );
        // The empty string is what listeners receive when the exchange completes without an
        // exception.
        String result = "";
        try
        {
            if( connection.socket == null )
            {
                IpcClient.LOGGER.severe( "socket is null" );
            }
            if( connection.socket.getOutputStream() == null )
            {
                IpcClient.LOGGER.severe( "socket.getOutputStream() is null" );
            }
            if( connection.listener == null )
            {
                IpcClient.LOGGER.severe( "listener is null" );
            }
            int requestId = IdGenerator.nextId();
            CallOverReq request = new CallOverReq();
            request.setCallId( callId2 );
            connection.listener.registerType( CallOverResp.class, requestId );
            XmlMarshaller.writeMessage( request, requestId, connection.socket.getOutputStream() );
            connection.socket.getOutputStream().flush();
            Object o;
            synchronized( connection.listener.responses )
            {
                while( true )
                {
                    o = connection.listener.takeResponse( requestId );
                    if( o != null )
                    {
                        break;
                    }
                    connection.listener.responses.wait();
                }
            }
            CallOverResp response = (CallOverResp) o;
        } catch( Exception e )
        {
            LogHelper.logException( e, android.support.v4.media.StringBuilders.of( "Catch Exception: " ),
                IpcClient.LOGGER, Level.SEVERE, e );
            result = null;
        }
        // On failure the result is null, as for a failed dial.
        postResponse( result, "CallOverResp" );
    }


    /**
     * Converts the call's address type and call type to schema enums, sends a DialTerminalReq,
     * stores the returned terminal id in callSession, and posts that id as a DialTerminalResp
     * event.
     */
    @Override
    public final void dialTerminal( DialTerminalInfo call )
    {
        // Assigned on both the success path and the catch path, so it is always set before the
        // check that follows.
        String terminalId;

        log.info( "Send DialTerminalReq." );
        log.info( "CallType:" + call.callType );
        String callId = call.callId;
        String address = call.address;
        int uiAddressType = call.addressType;
        // Validation runs before any I/O, and each IllegalArgumentException thrown here and in the
        // switches below escapes the method because it is outside the try; an address type of 0 is
        // rejected outright.
        if( uiAddressType == 0 )
        {
            throw new IllegalArgumentException( "uiAddressType is null" );
        }
        AddressType addressType;
        // Only results 0 to 4 from IntUtil.ordinal map to an address type and anything else
        // throws; for example, a result of 2 dials as E_164_NUMBER.
        switch( IntUtil.ordinal( uiAddressType ) )
        {
            case 0:
                addressType = AddressType.IPADDRESS;
                break;
            case 1:
                addressType = AddressType.H_323_ALIAS;
                break;
            case 2:
                addressType = AddressType.E_164_NUMBER;
                break;
            case 3:
                addressType = AddressType.H_323_URL;
                break;
            case 4:
                addressType = AddressType.SIP_URL;
                break;
            default:
                throw new IllegalArgumentException( "uiAddressType is null" );
        }
        // The rate is sent as given; no range is checked here.
        int rate = call.rate;
        CallType2 uiCallType = call.callType;
        if( uiCallType == null )
        {
            throw new IllegalArgumentException( "uiCallType is null" );
        }
        CallType callType;
        // The protocol follows the CallType2 constant's position: ordinal 0 dials over SIP, 1 over
        // H323, and any later constant throws, so reordering or adding CallType2 constants changes
        // or breaks this mapping.
        switch( uiCallType.ordinal() )
        {
            case 0:
                callType = CallType.SIP;
                break;
            case 1:
                callType = CallType.H323;
                break;
            default:
                throw new IllegalArgumentException( "uiCallType is null" );
        }
        CallMode mode = CallMode.CallMode_AudioVideo;
        try
        {
            if( connection.socket == null )
            {
                IpcClient.LOGGER.severe( "socket is null" );
            }
            if( connection.socket.getOutputStream() == null )
            {
                IpcClient.LOGGER.severe( "socket.getOutputStream() is null" );
            }
            if( connection.listener == null )
            {
                IpcClient.LOGGER.severe( "listener is null" );
            }
            int requestId = IdGenerator.nextId();
            DialTerminalReq request = new DialTerminalReq();
            request.setCallId( callId );
            request.setAddress( address );
            request.setAddressType( addressType );
            request.setRate( rate );
            request.setCallType( callType );
            request.setCallMode( mode );
            // The reply is expected as a DialTerminalResponse, whose terminal id is read once the
            // wait ends.
            connection.listener.registerType( DialTerminalResponse.class, requestId );
            XmlMarshaller.writeMessage( request, requestId, connection.socket.getOutputStream() );
            connection.socket.getOutputStream().flush();
            Object o;
            synchronized( connection.listener.responses )
            {
                while( true )
                {
                    o = connection.listener.takeResponse( requestId );
                    if( o != null )
                    {
                        break;
                    }
                    connection.listener.responses.wait();
                }
            }
            // The cast and getTerminalId run inside the try, so a reply of the wrong class, or any
            // failure in the exchange, leaves terminalId null through the catch.
            terminalId = ( (DialTerminalResponse) o ).getTerminalId();
        } catch( Exception e )
        {
            LogHelper.logException( e, android.support.v4.media.StringBuilders.of( "Catch Exception: " ),
                IpcClient.LOGGER, Level.SEVERE, e );
            terminalId = null;
        }
        // Only a non-null terminal id is stored in callSession, where answerCall, hangUp and
        // muteCall read it; a failed dial leaves any previously stored id in place.
        if( terminalId != null )
        {
            log.info( "CallController: Received dialTerminalResponse and get terminalId:" +
                      terminalId );
            MainService.getInstance().callSession.terminalInfo.terminalId = terminalId;
        } else
        {
            log.warning( "Dial terminal failed." );
        }

        // return result
        postResponse( terminalId, "DialTerminalResp" );
    }


    /**
     * Ends the session's current call by the id in callSession.callInfo and posts an EndCallResp
     * event; unlike hangUp, it performs the full request and reply exchange itself.
     */
    @Override
    public final void endCall()
    {
        log.info( "Send EndCallReq" );
        String result = "";

        // Read before the try, so a session without callInfo fails with NullPointerException at
        // the caller instead of being logged.
        String callId = MainService.getInstance().callSession.callInfo.value;

        // send request
        try
        {
            if( connection.socket == null )
            {
                IpcClient.LOGGER.severe( "socket is null" );
            }
            if( connection.socket.getOutputStream() == null )
            {
                IpcClient.LOGGER.severe( "socket.getOutputStream() is null" );
            }
            if( connection.listener == null )
            {
                IpcClient.LOGGER.severe( "listener is null" );
            }
            int requestId = IdGenerator.nextId();
            EndCallRequest request = new EndCallRequest();
            request.setCallId( callId );
            connection.listener.registerType( EndCallResponse.class, requestId );
            XmlMarshaller.writeMessage( request, requestId, connection.socket.getOutputStream() );
            connection.socket.getOutputStream().flush();
            Object o;
            synchronized( connection.listener.responses )
            {
                while( true )
                {
                    o = connection.listener.takeResponse( requestId );
                    if( o != null )
                    {
                        break;
                    }
                    connection.listener.responses.wait();
                }
            }
            EndCallResponse response = (EndCallResponse) o;
        } catch( Exception e )
        {
            LogHelper.logException( e, android.support.v4.media.StringBuilders.of( "Catch Exception: " ),
                IpcClient.LOGGER, Level.SEVERE, e );
            result = null;
        }
        // On failure the result is null, as for a failed dial.
        postResponse( result, "EndCallResp" );
    }


    /**
     * Passes the session's call id and terminal id to the connection's sendPairRequest instead of
     * the register, write and wait exchange used elsewhere, then posts a HangupTerminalResp event
     * with an empty result in every case.
     */
    @Override
    public final void hangUp()
    {
        log.info( "Send HangUpTerminalReq." );

        String callId = MainService.getInstance().callSession.callInfo.value;

        String terminalId = MainService.getInstance().callSession.terminalInfo.terminalId;

        connection.sendPairRequest( callId, terminalId );
        postResponse( "", "HangupTerminalResp" );
    }


    /**
     * Mutes or unmutes by terminal id rather than call id, acting on whatever terminal id
     * callSession holds, and posts a MuteCallResp event with an empty string or, after an
     * exception, null.
     */
    @Override
    public final void muteCall( boolean isMute )
    {
        log.info( "CallController: Send MuteCallReq" );
        String result = "";

        // Read before the try; a missing terminalInfo throws NullPointerException to the caller,
        // while a null terminal id is simply sent.
        String terminalId = MainService.getInstance().callSession.terminalInfo.terminalId;

        // send request
        try
        {
            if( connection.socket == null )
            {
                IpcClient.LOGGER.severe( "socket is null" );
            }
            if( connection.socket.getOutputStream() == null )
            {
                IpcClient.LOGGER.severe( "socket.getOutputStream() is null" );
            }
            if( connection.listener == null )
            {
                IpcClient.LOGGER.severe( "listener is null" );
            }
            int requestId = IdGenerator.nextId();
            MuteCallReq request = new MuteCallReq();
            request.setTerminalId( terminalId );
            request.setMuted( isMute );
            connection.listener.registerType( MuteCallResponse.class, requestId );
            XmlMarshaller.writeMessage( request, requestId, connection.socket.getOutputStream() );
            connection.socket.getOutputStream().flush();
            Object o;
            synchronized( connection.listener.responses )
            {
                while( true )
                {
                    o = connection.listener.takeResponse( requestId );
                    if( o != null )
                    {
                        break;
                    }
                    connection.listener.responses.wait();
                }
            }
            MuteCallResponse response = (MuteCallResponse) o;
        } catch( Exception e )
        {
            LogHelper.logException( e, android.support.v4.media.StringBuilders.of( "Catch Exception: " ),
                IpcClient.LOGGER, Level.SEVERE, e );
            result = null;
        }
        // On failure the result is null, as for a failed dial.
        postResponse( result, "MuteCallResp" );
    }


    /**
     * Sends the displayName argument as the path of a SetConfigFilePathReq and blocks until the
     * SetConfigFilePathResp arrives; no event is posted.
     */
    @Override
    public final void sendDisplayName( String displayName )
    {
        try
        {
            if( connection.socket == null )
            {
                IpcClient.LOGGER.severe( "socket is null" );
            }
            if( connection.socket.getOutputStream() == null )
            {
                IpcClient.LOGGER.severe( "socket.getOutputStream() is null" );
            }
            if( connection.listener == null )
            {
                IpcClient.LOGGER.severe( "listener is null" );
            }
            int requestId = IdGenerator.nextId();
            SetConfigFilePathReq request = new SetConfigFilePathReq();
            request.setPath( displayName );
            connection.listener.registerType( SetConfigFilePathResp.class, requestId );
            XmlMarshaller.writeMessage( request, requestId, connection.socket.getOutputStream() );
            connection.socket.getOutputStream().flush();
            Object o;
            synchronized( connection.listener.responses )
            {
                while( true )
                {
                    o = connection.listener.takeResponse( requestId );
                    if( o != null )
                    {
                        break;
                    }
                    connection.listener.responses.wait();
                }
            }
            SetConfigFilePathResp response = (SetConfigFilePathResp) o;
        } catch( Exception e )
        {
            LogHelper.logException( e, android.support.v4.media.StringBuilders.of( "Catch Exception: " ),
                IpcClient.LOGGER, Level.SEVERE, e );
        }
    }
}
