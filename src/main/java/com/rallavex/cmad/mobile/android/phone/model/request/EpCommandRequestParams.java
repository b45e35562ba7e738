/*
 * Request carrying user info and a list of endpoint commands. Each Command has a value string, and
 * subclasses add a dial destination or a DTMF digit.
 */
package com.rallavex.cmad.mobile.android.phone.model.request;

import java.util.List;

public class EpCommandRequestParams extends RequestWithUserInfo {

    /**
     * Typed as the base Command, so one list can mix dial, hang-up and DTMF commands.
     */
    public List<Command> commands;

    public static class Command {
        public String value;
    }

    /**
     * Dial out
     */
    public static class DialCommand extends Command {
        public String destination;
    }

    /**
     * Hang up
     */
    public static class HangupCommand extends Command {

    }

    /**
     * Send DTMF digit
     */
    public static class DialDtmfCommand extends Command {
        public String dtmfDigit;
    }

}
