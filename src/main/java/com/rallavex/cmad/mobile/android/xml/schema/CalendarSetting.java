package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * All nine elements are optional. Absent ints read as 0 and absent booleans as false, so a missing
 * element looks the same as an explicit zero or false.
 */
@Default
@Namespace(reference="http://www.rallavex.com/cmad/xml/schema")
@Root(name="CalendarSetting")
public class CalendarSetting
{

    @Element(required=false)
    private boolean alertTone;
    /**
     * Stored as sent, with no range check, and 0 is also what an absent element yields. The unit
     * is not defined here.
     */
    @Element(required=false)
    private int checkMsgInterval;
    @Element(required=false)
    private boolean displayPrivateMeeting;
    /**
     * Null when absent; this class does not check the address format.
     */
    @Element(required=false)
    private String emailAddress;
    @Element(required=false)
    private boolean enableCalendar;
    @Element(required=false)
    private String exchangeServer;
    /**
     * As with checkMsgInterval, an absent element gives 0, so callers cannot tell a missing value
     * from zero.
     */
    @Element(required=false)
    private int meetingReminderTime;
    /**
     * The element name is the field name, spelling included; correcting the field spelling would
     * change the expected XML element.
     */
    @Element(required=false)
    private boolean restfullInterface;
    @Element(required=false)
    private boolean useADLoginCredentials;

    /**
     * Gets the value of the alertTone property.
     * 
     */
    public boolean getAlertTone() {
        return alertTone;
    }

    /**
     * Gets the value of the checkMsgInterval property.
     * 
     */
    public int getCheckMsgInterval() {
        return checkMsgInterval;
    }

    /**
     * Gets the value of the displayPrivateMeeting property.
     * 
     */
    public boolean getDisplayPrivateMeeting() {
        return displayPrivateMeeting;
    }

    /**
     * Gets the value of the emailAddress property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * Gets the value of the enableCalendar property.
     * 
     */
    public boolean getEnableCalendar() {
        return enableCalendar;
    }

    /**
     * Gets the value of the exchangeServer property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExchangeServer() {
        return exchangeServer;
    }

    /**
     * Gets the value of the meetingReminderTime property.
     * 
     */
    public int getMeetingReminderTime() {
        return meetingReminderTime;
    }

    /**
     * Gets the value of the restfullInterface property.
     * 
     */
    public boolean getRestfullInterface() {
        return restfullInterface;
    }

    /**
     * Gets the value of the useADLoginCredentials property.
     * 
     */
    public boolean getUseADLoginCredentials() {
        return useADLoginCredentials;
    }

    /**
     * Sets the value of the alertTone property.
     * 
     */
    public void setAlertTone(boolean value) {
        this.alertTone = value;
    }

    /**
     * Sets the value of the checkMsgInterval property.
     * 
     */
    public void setCheckMsgInterval(int value) {
        this.checkMsgInterval = value;
    }

    /**
     * Sets the value of the displayPrivateMeeting property.
     * 
     */
    public void setDisplayPrivateMeeting(boolean value) {
        this.displayPrivateMeeting = value;
    }

    /**
     * Sets the value of the emailAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmailAddress(String value) {
        this.emailAddress = value;
    }

    /**
     * Sets the value of the enableCalendar property.
     * 
     */
    public void setEnableCalendar(boolean value) {
        this.enableCalendar = value;
    }

    /**
     * Sets the value of the exchangeServer property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExchangeServer(String value) {
        this.exchangeServer = value;
    }

    /**
     * Sets the value of the meetingReminderTime property.
     * 
     */
    public void setMeetingReminderTime(int value) {
        this.meetingReminderTime = value;
    }

    /**
     * Sets the value of the restfullInterface property.
     * 
     */
    public void setRestfullInterface(boolean value) {
        this.restfullInterface = value;
    }

    /**
     * Sets the value of the useADLoginCredentials property.
     * 
     */
    public void setUseADLoginCredentials(boolean value) {
        this.useADLoginCredentials = value;
    }

}
