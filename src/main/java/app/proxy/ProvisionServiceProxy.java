/*
 * Declares the requests sent to the engine, both provisioning (directory settings, login, device
 * events, status) and call control (answer, dial, end, hang up, mute, display name); every method
 * returns nothing.
 */
package app.proxy;

import com.rallavex.cmad.mobile.android.xml.schema.LoginInfo;

import app.sip.model.LdapConfig2;

/**
 * Call-control and provisioning requests to the engine.
 */
public interface ProvisionServiceProxy
{
    void sendLdapConfig( LdapConfig2 config );

    void sendLogin( LoginInfo req );

    /**
     * The Controller passed here is the device event record that is reported to the provisioning
     * server.
     */
    void sendProvisionEvent( Controller controller );

    void sendStatusRequest();

    void answerCall();

    void sendCallOver( String callId );

    void dialTerminal( DialTerminalInfo call );

    void endCall();

    void hangUp();

    void muteCall( boolean isMute );

    void sendDisplayName( String displayName );
}
