package app.viewmodel;

import com.rallavex.cmad.mobile.android.xml.schema.Call;
import com.rallavex.cmad.mobile.android.xml.schema.TerminalInfo;
import com.rallavex.cmad.mobile.android.xml.schema.TerminalStatus;

/**
 * Receives the engine's terminal status notifications, on the thread that read them.
 */
public interface ViewModelListener {
    void onTerminalStatusChanged(Call call, TerminalInfo terminalInfo, TerminalStatus terminalStatus);
}
