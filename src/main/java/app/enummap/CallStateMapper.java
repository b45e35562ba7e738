/*
 * Static mapping from the engine's schema objects (Call, TerminalInfo, MediaStatistics) to the
 * app's record classes, with no state shared between calls. Each method builds fresh records and
 * copies fields across. A null input to either single-object mapper gives a default record rather
 * than throwing.
 */
package app.enummap;

import com.rallavex.cmad.mobile.android.xml.schema.Call;
import com.rallavex.cmad.mobile.android.xml.schema.MediaStatistics;
import com.rallavex.cmad.mobile.android.xml.schema.TerminalInfo;
import com.rallavex.cmad.mobile.android.xml.schema.TerminalStatus;

import app.model2.AudioChannelStats;
import app.model2.CallTerminal;
import app.model2.ChannelStats;
import app.model2.CallType2;
import app.model2.SimpleRecord;
import app.model2.TerminalStatus2;
import app.model2.RemoteSystemInfo;
import app.model2.VideoChannelStats;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the engine's call and terminal descriptions into the app's records.
 */
public final class CallStateMapper
{
    /**
     * The record's value is the call id; a null call gives a record with a null value.
     */
    public static SimpleRecord toCallRecord(Call call)
    {
        SimpleRecord record = new SimpleRecord();
        if (call != null)
        {
            record.value = call.getCallId();
        }
        return record;
    }

    /**
     * Copies the terminal's addresses, rate and state. An offering terminal is named by its source
     * display name, any other by its destination. Disconnect causes become the 1-based codes of
     * DisconnectCause2, and 0 when absent.
     */
    public static CallTerminal toTerminalRecord(TerminalInfo terminalInfo)
    {
        // Starts from CallTerminal(0), so a null input returns that default record unchanged.
        CallTerminal terminal = new CallTerminal(0);
        if (terminalInfo == null)
        {
            return terminal;
        }
        TerminalStatus status = terminalInfo.getTerminalStatus();
        terminal.terminalId = terminalInfo.getTerminalId();
        terminal.displayName = status == TerminalStatus.OFFERING
                ? terminalInfo.getSrcDisplayName() : terminalInfo.getDestDisplayName();
        if (terminalInfo.getCallType() != null)
        {
            // The schema enum's constant name goes through CallType2.fromString, so the two enums
            // are matched by name, not by ordinal.
            terminal.callType = CallType2.fromString(terminalInfo.getCallType().name());
        }
        terminal.ipAddress = terminalInfo.getIpAddress();
        terminal.h323Alias = terminalInfo.getH323Alias();
        terminal.e164Number = terminalInfo.getE164Number();
        terminal.sipAddress = terminalInfo.getSipAddress();
        terminal.muted = terminalInfo.getMuted();
        terminal.callRate = terminalInfo.getCallRate();
        terminal.earlyMedia = terminalInfo.getIsEarlyMedia();
        if (terminalInfo.getDisconnectCause() != null)
        {
            // Example: the first DisconnectCause constant (ordinal 0) becomes 1, which leaves 0
            // for no cause; reordering that enum changes every code.
            terminal.disconnectCause = terminalInfo.getDisconnectCause().ordinal() + 1;
        }
        // Any other status, including null, leaves terminalStatus at the value CallTerminal(0)
        // gave it.
        if (status == TerminalStatus.OFFERING)
        {
            terminal.terminalStatus = TerminalStatus2.OFFERING;
        }
        else if (status == TerminalStatus.RINGBACK)
        {
            terminal.terminalStatus = TerminalStatus2.RING_BACK;
        }
        else if (status == TerminalStatus.CONNECTED)
        {
            terminal.terminalStatus = TerminalStatus2.CONNECTED;
        }
        else if (status == TerminalStatus.DISCONNECTED)
        {
            terminal.terminalStatus = TerminalStatus2.DISCONNECTED;
        }
        return terminal;
    }

    /**
     * One channel row per statistics entry: a video row when the entry names a video protocol,
     * else an audio row.
     */
    public static ArrayList convertStatistics(List<MediaStatistics> statistics)
    {
        // A raw list that mixes RemoteSystemInfo and ChannelStats rows in input order; callers
        // must check each element's type.
        ArrayList rows = new ArrayList();
        // A null list throws here; an empty list gives an empty result.
        for (MediaStatistics stats : statistics)
        {
            // The call's totals: the far end's system and the call rate.
            if (stats.getRemoteSystemId() != null)
            {
                // Receive and transmit rates both get the same single getCallRate value.
                RemoteSystemInfo info = new RemoteSystemInfo();
                info.remoteSystemId = stats.getRemoteSystemId();
                info.rxCallRate = stats.getCallRate();
                info.txCallRate = stats.getCallRate();
                info.feccEncrypt = stats.getFeccEncrypt();
                rows.add(info);
                // The totals entry has no channel fields, so continue skips the shared block
                // below.
                continue;
            }
            ChannelStats row;
            // A non-null video protocol alone decides the row type, whatever the audio fields
            // hold.
            if (stats.getVideoProtocol() != null)
            {
                VideoChannelStats video = new VideoChannelStats();
                video.protocol = stats.getVideoProtocol();
                video.callRate = stats.getVideoRate();
                video.packetsLost = stats.getVideoPacketsLost();
                video.jitter = stats.getVideoJitter();
                video.encrypted = stats.getVideoEncrypt();
                video.frameRate = stats.getVideoFrameRate();
                video.rateUsed = stats.getVideoRateUsed();
                video.format = stats.getVideoFormat();
                video.errorConcealment = stats.getErrorConcealment();
                row = video;
            }
            else
            {
                // Only fields declared on ChannelStats are set for audio, through the base-typed
                // row.
                row = new AudioChannelStats();
                row.protocol = stats.getAudioProtocol();
                row.callRate = stats.getAudioRate();
                row.packetsLost = stats.getAudioPacketsLost();
                row.jitter = stats.getAudioJitter();
                row.encrypted = stats.getAudioEncrypt();
            }
            // These fields live on ChannelStats, so they are set once here for both row kinds.
            row.ssrc = stats.getStrSSRC();
            row.csrc = stats.getStrCSRC();
            row.channelName = stats.getChannelName();
            // lostPercentage takes getPacketLoss, which is separate from the per-media packetsLost
            // count set above.
            row.lostPercentage = stats.getPacketLoss();
            row.participantName = stats.getStrParticipantName();
            rows.add(row);
        }
        return rows;
    }
}
