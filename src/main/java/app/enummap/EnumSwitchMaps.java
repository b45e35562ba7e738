/*
 * Builds ten read-only-by-convention int tables, each turning a value of one enum (or, for
 * ValueKind, a position in ValueKind._values()) into a small case number from 1 upward. Callers
 * switch on table[e.ordinal()] instead of on the enum itself. All tables are filled once, in the
 * static initializer, when the class is first initialized, and nothing in this class changes them
 * afterwards. Each table is allocated before its own stores run. Any slot that no store reaches
 * keeps Java's default 0, which matches no case label and so lands in a switch's default branch.
 */
package app.enummap;

import com.rallavex.cmad.mobile.android.xml.schema.CallType;
import com.rallavex.cmad.mobile.android.xml.schema.ComponentId;
import com.rallavex.cmad.mobile.android.xml.schema.ContentStatus;
import com.rallavex.cmad.mobile.android.xml.schema.DirectoryServiceErrorCode;
import com.rallavex.cmad.mobile.android.xml.schema.DirectoryServiceOperationType;
import com.rallavex.cmad.mobile.android.xml.schema.DisconnectCause;
import com.rallavex.cmad.mobile.android.xml.schema.RegState;
import com.rallavex.cmad.mobile.android.xml.schema.TerminalStatus;
import com.rallavex.cmad.mobile.android.xml.schema.WindowId;

import app.kinds.ValueKind;

/**
 * Lookup tables that map enum ordinals to the case numbers used by switch statements.
 */
public final class EnumSwitchMaps {
    /**
     * Table for DirectoryServiceErrorCode, sized from values().length so every ordinal of the
     * loaded enum has a slot. It is the only table created in its declaration; field initializers
     * run in textual order before the static block, so it exists when the first store runs. The
     * static block gives nine constants case numbers 1 to 9; any other constant reads 0.
     */
    public static final int[] $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DirectoryServiceErrorCode = new int[DirectoryServiceErrorCode.values().length];
    /**
     * Blank final: Java requires this field to be assigned exactly once before the static
     * initializer finishes, which happens in the static block just before the operation-type
     * stores.
     */
    public static final int[] $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DirectoryServiceOperationType;
    /**
     * Blank final, assigned in the static block; its six RegState entries become case numbers 1 to
     * 6.
     */
    public static final int[] $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$RegState;
    /**
     * Blank final, assigned in the static block; it holds forty ComponentId case numbers.
     */
    public static final int[] $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId;
    /**
     * Unlike the other tables, this one is keyed by position in ValueKind._values() and is written
     * with literal indices, not ordinal() calls. Its sixteen case numbers follow an order that
     * differs from the positions.
     */
    public static final int[] valueKindSwitchMap;
    /**
     * Blank final, assigned in the static block; sixteen DisconnectCause constants map to 1 to 16.
     */
    public static final int[] $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DisconnectCause;
    /**
     * Blank final, assigned in the static block; four TerminalStatus constants map to 1 to 4.
     */
    public static final int[] $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$TerminalStatus;
    /**
     * Blank final, assigned in the static block; three WindowId constants map to 1 to 3.
     */
    public static final int[] $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$WindowId;
    /**
     * Blank final, assigned in the static block; four ContentStatus constants map to 1 to 4.
     */
    public static final int[] $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ContentStatus;
    /**
     * Blank final, assigned in the static block; two CallType constants map to 1 and 2.
     */
    public static final int[] $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$CallType;

    static {
        // Each store has its own try. If the loaded enum lacks a referenced constant, resolving it
        // throws NoSuchFieldError, and only that slot is left at 0 while the later stores still
        // run. With one try around the whole group, the first missing constant would skip every
        // store after it.
        try {
            // Whatever ordinal SUCCESS has, its slot receives 1, so a switch on
            // table[code.ordinal()] reaches case 1 for SUCCESS.
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DirectoryServiceErrorCode[DirectoryServiceErrorCode.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DirectoryServiceErrorCode[DirectoryServiceErrorCode.UNDEFINED_ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DirectoryServiceErrorCode[DirectoryServiceErrorCode.CONNECTION_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DirectoryServiceErrorCode[DirectoryServiceErrorCode.AUTHENTICATE_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DirectoryServiceErrorCode[DirectoryServiceErrorCode.REGISTER_ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            // CONTROL_ACK shares the error-code table, so a switch over it must give this code its
            // own case 6, or it goes to the default branch along with the unmapped codes.
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DirectoryServiceErrorCode[DirectoryServiceErrorCode.CONTROL_ACK.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DirectoryServiceErrorCode[DirectoryServiceErrorCode.TIMELIMIT_EXCEEDED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DirectoryServiceErrorCode[DirectoryServiceErrorCode.SIZELIMIT_EXCEEDED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            // Last error-code entry. Any DirectoryServiceErrorCode constant not named in this
            // group keeps 0, and a switch sends it to its default branch.
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DirectoryServiceErrorCode[DirectoryServiceErrorCode.FAILVERIFY_SRVCERT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        // The allocation must come before the three stores below. Sizing by values().length keeps
        // every ordinal() result a valid index, so the stores cannot go out of bounds.
        $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DirectoryServiceOperationType = new int[DirectoryServiceOperationType.values().length];
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DirectoryServiceOperationType[DirectoryServiceOperationType.REGISTER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DirectoryServiceOperationType[DirectoryServiceOperationType.UNREGISTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DirectoryServiceOperationType[DirectoryServiceOperationType.NOTIFY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Case numbers follow the order written here, not the enum's declaration order:
        // State_RegisterFailed is 1, State_Registered 2, State_Registering 3, and the three
        // unregister states 4 to 6.
        $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$RegState = new int[RegState.values().length];
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$RegState[RegState.State_RegisterFailed.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$RegState[RegState.State_Registered.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$RegState[RegState.State_Registering.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$RegState[RegState.State_UnRegisterFailed.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$RegState[RegState.State_UnRegistered.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$RegState[RegState.State_UnRegistering.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // The largest table: forty ComponentId constants get consecutive case numbers 1 to 40 in
        // the order listed. Labels, buttons, tips, menu items and mute icons are all handled by
        // one switch.
        $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId = new int[ComponentId.values().length];
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.LBL_TITLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.BTN_CLOSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.BTN_HANGUP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.BTN_CHAT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.BTN_MUTE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.BAR_VOLUME.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.BTN_CONTENT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.BTN_PIP.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.BTN_FULLSCREEN.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.BTN_FECC.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.BTN_TONEPAD.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.BTN_CALL.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.LBL_CALLER.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.TXT_CALLER.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.BTN_ANSWER.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.BTN_IGNORE.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.LBL_CALLSTATUS.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        // The TIP_ entries (18 to 29) are a separate group from the matching BTN_ and LBL_
        // entries, so a switch can treat a control and its tip differently even though they share
        // a suffix.
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.TIP_HANGUP.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.TIP_CHAT.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.TIP_MUTE.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.TIP_VOLUME.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.TIP_PIP.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.TIP_FULLSCREEN.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.TIP_FECC.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.TIP_TONEPAD.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.TIP_CALL.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.TIP_CALLER.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.TIP_ANSWER.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.TIP_IGNORE.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.MNU_PREFERENCES.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.MNU_CALLLOG.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.MNU_HELP.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.MNU_ABOUT.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.MNU_SIGHOUT.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.MNU_CLOSE.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.MNU_EXIT.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        // The four ICON_MUTED_ constants take cases 37 to 40, the last ComponentId entries;
        // ComponentId values beyond these read 0.
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.ICON_MUTED_NONEAR_NOFAR.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.ICON_MUTED_NEAR_FAR.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.ICON_MUTED_NEAR_NOFAR.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ComponentId[ComponentId.ICON_MUTED_NONEAR_FAR.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        // Indexed directly by the position of each value in ValueKind._values()
        valueKindSwitchMap = new int[ValueKind._values().length];
        // These stores use fixed indices, so ValueKind._values() must return at least 17 entries
        // because index 16 is written. A shorter array throws ArrayIndexOutOfBoundsException,
        // which these catches do not handle, so class initialization would fail. Example: position
        // 4 maps to case 1 and position 1 to case 2.
        try {
            valueKindSwitchMap[4] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            valueKindSwitchMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            valueKindSwitchMap[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // Position 0 becomes case 4, so the first value kind is not the first case. Case
            // numbers here cannot be derived from positions by any offset.
            valueKindSwitchMap[0] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            valueKindSwitchMap[2] = 5;
        } catch (NoSuchFieldError e) {}
        // Positions 5 through 8 are the one run where the case number is exactly position plus one
        // (5 gives 6, 8 gives 9).
        try {
            valueKindSwitchMap[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            valueKindSwitchMap[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            valueKindSwitchMap[7] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            valueKindSwitchMap[8] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            // From here the order interleaves. Positions 10, 12 and 14 get cases 10, 11 and 12,
            // then positions 11 and 13 get 13 and 14. Position 15 is never written and keeps 0, so
            // that value kind falls to a switch's default branch.
            valueKindSwitchMap[10] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            valueKindSwitchMap[12] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            valueKindSwitchMap[14] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            valueKindSwitchMap[11] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            valueKindSwitchMap[13] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            // Position 16 gets case 15, the highest index written, which sets the minimum array
            // length of 17.
            valueKindSwitchMap[16] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            // Position 9 is stored last, as case 16. Any position above 16 is never written and
            // reads 0.
            valueKindSwitchMap[9] = 16;
        } catch (NoSuchFieldError e) {}
        // Allocated only after valueKindSwitchMap is filled, but the tables are independent, so
        // the order among groups matters only in that each allocation comes before its own stores.
        $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DisconnectCause = new int[DisconnectCause.values().length];
        try {
            // ABORTED is case 1; the following causes take 2 to 16 in the order written,
            // regardless of their ordinals.
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DisconnectCause[DisconnectCause.ABORTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DisconnectCause[DisconnectCause.BUSY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DisconnectCause[DisconnectCause.HANGUP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DisconnectCause[DisconnectCause.NOANSWER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DisconnectCause[DisconnectCause.UNREACHABLE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DisconnectCause[DisconnectCause.DEFLECTION.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DisconnectCause[DisconnectCause.SECURITYDENIED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DisconnectCause[DisconnectCause.LOSTCONNECTION.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DisconnectCause[DisconnectCause.NOPERMISSION.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DisconnectCause[DisconnectCause.AUTHFAILED.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DisconnectCause[DisconnectCause.PEERNOTFOUND.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DisconnectCause[DisconnectCause.SERVERERROR.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DisconnectCause[DisconnectCause.SERVERREJECTED.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DisconnectCause[DisconnectCause.UNABLEPROCESS.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DisconnectCause[DisconnectCause.INSUFFICIENTBW.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            // UNKNOWN has its own case, 16, so a switch can tell it apart from a DisconnectCause
            // that has no entry and reads 0.
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$DisconnectCause[DisconnectCause.UNKNOWN.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        // TerminalStatus: CONNECTED 1, DISCONNECTED 2, IDLE 3, RINGBACK 4. Other constants read 0.
        $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$TerminalStatus = new int[TerminalStatus.values().length];
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$TerminalStatus[TerminalStatus.CONNECTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$TerminalStatus[TerminalStatus.DISCONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$TerminalStatus[TerminalStatus.IDLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$TerminalStatus[TerminalStatus.RINGBACK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // WindowId maps CONTENT, LOCAL_VIDEO and REMOTE_VIDEO to 1, 2 and 3.
        $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$WindowId = new int[WindowId.values().length];
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$WindowId[WindowId.CONTENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$WindowId[WindowId.LOCAL_VIDEO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$WindowId[WindowId.REMOTE_VIDEO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // ContentStatus constants are referenced by their exact mixed-case names. idle is 1,
        // isSending 2, UnSupported 3 and isReceiving 4, so sending and receiving are not adjacent
        // case numbers.
        $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ContentStatus = new int[ContentStatus.values().length];
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ContentStatus[ContentStatus.idle.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ContentStatus[ContentStatus.isSending.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ContentStatus[ContentStatus.UnSupported.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$ContentStatus[ContentStatus.isReceiving.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // CallType, the smallest table: H323 is 1 and SIP is 2. Any further CallType constant
        // reads 0 and goes to the default branch.
        $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$CallType = new int[CallType.values().length];
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$CallType[CallType.H323.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rallavex$cmad$mobile$android$xml$schema$CallType[CallType.SIP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
