/*
 * Defines a Binder IPC contract for controlling a call service from another process. A client gets
 * an IRPService through Stub.asInterface, which returns either the in-process object or a Proxy.
 * The Proxy writes each call into a Parcel and sends it under a fixed transaction code. On the
 * service side, Stub.onTransact switches on that code, checks the interface token, reads the
 * arguments in the order the Proxy wrote them, does the work, and writes a no-exception marker
 * before any result. Many codes are handled directly inside onTransact by reaching into
 * MainService's current call session, the settings and provisioning singletons, or the socket
 * connections of the concrete binder's controllers. Booleans travel as int 1 or 0, and nullable
 * objects carry a leading int presence flag, so the writer and the reader of a code must change
 * together.
 */
package app.call2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.rallavex.cmad.mobile.android.MachineDetector;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.xml.schema.FECCAction;
import com.rallavex.cmad.mobile.android.xml.schema.FECCKey;
import com.rallavex.cmad.util.CMASearchFromDNS;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.call4.CallRecord;
import app.call4.CallSession;
import app.call4.CallState;
import app.ipc.RemoteCallService;
import app.model2.CallAddressType;
import app.model2.CallTerminal;
import app.model2.CallType2;
import app.model2.FeccAction;
import app.model2.FeccKey;
import app.model2.MediaState;
import app.ipc.LegacyIpcClient;
import app.ipc.IpcClient;
import app.settings.SettingsManager;
import app.signal.CallSignalSender;
import app.proxy.DialTerminalInfo;
import app.signal.VideoInputSender;
import app.sip.model.ContentConfig;
import app.sip.model.H323Config;
import app.sip.model.LdapConfig2;
import app.sip.model.ProvisionCredentials;
import app.sip.model.RegistrationInfo;
import app.sip.model.SipAccount;
import app.util.IdGenerator;
import app.util.XmlMarshaller;
import app.util.list.IntUtil;
import provision.Provisioner;
import app.xml.request.RoomDeviceCommandRequest;
import app.xml.request.SendFeccKeyReq;
import app.xml.request.StopContentRequest;
import app.xml.response.RoomDeviceCommandResponse;
import app.xml.response.SendFECCKeyResp;
import app.xml.response.StopContentResponse;

/**
 * Each method here is both a Proxy call and an abstract operation that the concrete Stub subclass
 * implements. A method's transaction code is fixed by the matching pair of Proxy method and
 * onTransact case, not by its position in this interface.
 */
public interface IRPService extends IInterface {
	/**
	 * Server-side base class: the concrete subclass supplies the interface methods, and onTransact
	 * decodes incoming parcels. Several cases cast this to RemoteCallService.ServiceBinder or
	 * CallBridge, so the subclass must be both types, or those codes throw ClassCastException.
	 */
	public static abstract class Stub extends Binder implements IRPService {
		/**
		 * Written first into every request and checked by enforceInterface on arrival, so a proxy
		 * and a stub with different strings reject each other's calls. It is also the key that
		 * attachInterface and queryLocalInterface use to find the local object.
		 */
		private static final String DESCRIPTOR = "com.rallavex.cmad.mobile.android.IRPService";

		public Stub() {
			// Registering this object under DESCRIPTOR lets asInterface, in the same process, get
			// it back from queryLocalInterface and call it directly with no parceling.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Client-side half of the contract. Each method obtains two pooled parcels and writes the
		 * token and its arguments. It then calls transact with flags 0, so the call blocks until
		 * the service replies, and runs readException before reading any result. The finally
		 * blocks return both parcels to the pool even when transact or readException throws.
		 */
		public static final class Proxy implements IRPService {
			/**
			 * Binder of the service. Every proxied call goes through it, and asBinder hands it
			 * back.
			 */
			public IBinder remote;

			public Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public final void setVolume(int volume) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(volume);
					// Code 61 must match case 61 in onTransact, which reads this single int back
					// and passes it to setVolume.
					remote.transact(61, data, reply, 0);
					// Rethrows any exception the service wrote with writeException. It has to run
					// before any result is read, because the reply begins with that marker.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void setLayout(String terminalId, String layoutStyle, int channelNumber, ArrayList forcedSsrcs) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(terminalId);
					data.writeString(layoutStyle);
					data.writeInt(channelNumber);
					// writeList tags each element with its type. Case 65 rebuilds the list with
					// readArrayList and the stub class's own loader, so elements must be types
					// that loader can resolve.
					data.writeList(forcedSsrcs);
					remote.transact(65, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void setMuted(int idx, boolean muted) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(idx);
					// The boolean is sent as 1 or 0, and case 7 treats any non-zero int as true.
					data.writeInt((muted
							? 1
							: 0));
					remote.transact(7, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final CallState getCallState() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(4, data, reply, 0);
					reply.readException();
					CallState result;
					// Presence flag: 0 means the service had no CallState and null is returned;
					// any other value means a CallState follows in the reply.
					if (reply.readInt() != 0) {
						result = CallState.CREATOR.createFromParcel(reply);
					} else {
						result = null;
					}
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void setCurrentCamera(int index, int camera) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(index);
					data.writeInt(camera);
					remote.transact(13, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final String getServerAddress() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(30, data, reply, 0);
					reply.readException();
					// Parcel strings may be null, so a null address written by case 30 comes back
					// as null here.
					String result = reply.readString();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void setContentStatus(int index, MediaState state) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(index);
					// A null state is sent as a lone 0 flag, so the receiving side can tell
					// "absent" from "a value follows".
					if (state != null) {
						data.writeInt(1);
						data.writeSerializable(state);
					} else {
						data.writeInt(0);
					}
					remote.transact(12, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void getMediaStatistics(String sessionId) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(sessionId);
					remote.transact(64, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final IBinder asBinder() {
				return remote;
			}

			@Override
			public final void removeListener(Messenger messenger) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (messenger != null) {
						data.writeInt(1);
						// The Messenger writes its own binder into the parcel. Case 1 rebuilds it
						// with Messenger.CREATOR and hands it to the ServiceBinder's addListener,
						// which gives the service a handle to post messages back to this client.
						messenger.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Code 2 undoes code 1: case 2 rebuilds the Messenger the same way and passes
					// it to the ServiceBinder's removeListener.
					remote.transact(2, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void setVideoMuted(int index, boolean muted) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(index);
					data.writeInt((muted
							? 1
							: 0));
					// Code 9 carries an index and a muted flag. Case 9 forwards both unchanged to
					// setVideoMuted.
					remote.transact(9, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void hangUp() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(43, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void answerCall() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Case 45 handles code 45 by calling the call controller's answerCall
					// directly, not this object's answerCall.
					remote.transact(45, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final boolean isSuspended() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(16, data, reply, 0);
					reply.readException();
					// Case 16 writes 1 when isSuspended is true and 0 otherwise, and any non-zero
					// value is read as true.
					return (reply.readInt() != 0);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void createCall() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(23, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void setVideoInput(String sourceId) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(sourceId);
					// Code 60 is forwarded by case 60 to setVideoInput. Case 8 also drives video
					// input, but through the window controller and with a name derived from the
					// session's camera.
					remote.transact(60, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void setWindowState(String windowId, String windowState) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(windowId);
					data.writeString(windowState);
					remote.transact(69, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final RegistrationInfo getRegistrationInfo() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(76, data, reply, 0);
					reply.readException();
					// Reads the presence flag, then a Serializable, matching case 76, which writes
					// the RegistrationInfo with writeSerializable. A 0 flag yields null.
					return (reply.readInt() != 0) ? (RegistrationInfo) reply.readSerializable() : null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final boolean hasPref(String key) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(key);
					remote.transact(63, data, reply, 0);
					reply.readException();
					return (reply.readInt() != 0);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void signOut() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(39, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void putPrefString(String key, String value) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(key);
					data.writeString(value);
					// Code 62 stores a string preference. Codes 63 and 72 both answer hasPref, and
					// code 68 reads a string preference back; code 68 has no proxy method.
					remote.transact(62, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final int getProvisionMode() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(25, data, reply, 0);
					reply.readException();
					// Case 25 writes the provision mode as a bare int with no presence flag.
					int result = reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void addListener(Messenger messenger) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (messenger != null) {
						data.writeInt(1);
						messenger.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					remote.transact(1, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final SipAccount loadPreferenceInfo() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(28, data, reply, 0);
					reply.readException();
					SipAccount result;
					if (reply.readInt() != 0) {
						result = SipAccount.CREATOR.createFromParcel(reply);
					} else {
						result = null;
					}
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void enterVoiceMode(boolean voiceMode) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt((voiceMode
							? 1
							: 0));
					remote.transact(59, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void resetCall(int camera) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(camera);
					// Case 5 reads this int and passes it straight to resetCall.
					remote.transact(5, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void startAutoDiscovery(String destAddress, String destPort, String userId, String destUser) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(destAddress);
					data.writeString(destPort);
					data.writeString(userId);
					data.writeString(destUser);
					// The four strings are read back by case 67 in the same order: address, port,
					// user id, destination user.
					remote.transact(67, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void sendRotation(int degrees, String terminalId) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// terminalId is written before degrees, the reverse of the parameter order,
					// because case 44 reads the string first. Swapping these two writes without
					// changing the stub would misread both values.
					data.writeString(terminalId);
					data.writeInt(degrees);
					remote.transact(44, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final boolean makeCall(CallRecord record) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (record != null) {
						// A null record is sent as a lone 0 flag. When a record is present, flag 1
						// comes before its serialized form.
						data.writeInt(1);
						data.writeSerializable(record);
					} else {
						data.writeInt(0);
					}
					remote.transact(38, data, reply, 0);
					reply.readException();
					// Case 38 writes makeCall's boolean as 1 or 0, so any non-zero reply means
					// true.
					return (reply.readInt() != 0);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void sendDtmf(String key, String moduleId) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(key);
					data.writeString(moduleId);
					remote.transact(49, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void setAppMode(int mode, boolean flag) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(mode);
					data.writeInt((flag
							? 1
							: 0));
					// Code 26 carries the mode and a flag, and code 27 reads the mode back as a
					// bare int.
					remote.transact(26, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final int getAppMode() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(27, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void setCallEnabled(int type, boolean enabled) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(type);
					data.writeInt((enabled
							? 1
							: 0));
					// Case 6 reads the type int, then the flag, in that order, and forwards both
					// to setCallEnabled.
					remote.transact(6, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void requestContacts(String group, String type, String pattern) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(group);
					data.writeString(type);
					data.writeString(pattern);
					// The three strings are read back by case 55 as group, type, pattern and
					// forwarded unchanged to requestContacts.
					remote.transact(55, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final boolean isReady() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(18, data, reply, 0);
					reply.readException();
					return (reply.readInt() != 0);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void signIn() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(24, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void openChannel(String speaker, boolean enabled, int volume, boolean isPlayImmediately) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(speaker);
					data.writeInt((enabled
							? 1
							: 0));
					data.writeInt(volume);
					data.writeInt((isPlayImmediately
							? 1
							: 0));
					// Argument order speaker, enabled, volume, isPlayImmediately must stay aligned
					// with the four reads in case 66.
					remote.transact(66, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final void setAudioOnly(int index, boolean audioOnly) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(index);
					data.writeInt(audioOnly ? 1 : 0);
					// Case 14 reads the index but ignores it, and writes the flag directly to the
					// active session's audioOnly field instead of calling setAudioOnly.
					remote.transact(14, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final boolean hasCallStatistics(String callId) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(callId);
					// Case 51 answers with hasCallStatistics for this id, encoded as 1 or 0.
					remote.transact(51, data, reply, 0);
					reply.readException();
					return (reply.readInt() != 0);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public final boolean isIdle() throws RemoteException {
				// Code 77 carries no arguments and returns one boolean, so the shared readBoolean
				// helper can serve it.
				return readBoolean(77);
			}

			@Override
			public final boolean isSmartPairing() throws RemoteException {
				// Code 78 follows the same no-argument, boolean-result shape as code 77.
				return readBoolean(78);
			}

			@Override
			public final void setState(int state) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(state);
					// Case 79 reads this int inline and passes it to setState. No result follows
					// the no-exception marker.
					remote.transact(79, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Shared helper for calls that take no arguments and return a boolean. It sends only
			 * the token under the given code and reads one int, where non-zero means true. It only
			 * suits codes whose stub case reads nothing after the token and writes exactly one int
			 * after the no-exception marker, as cases 77 and 78 do.
			 */
			public final boolean readBoolean(int code) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(code, data, reply, 0);
					reply.readException();
					return (reply.readInt() != 0);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}

		/**
		 * A null binder yields null. If the binder lives in this process and registered
		 * DESCRIPTOR, the local object is returned so calls skip parceling. Otherwise the binder
		 * is wrapped in a new Proxy, one per call to this method.
		 */
		public static IRPService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IRPService) {
				return (IRPService) iin;
			}
			return new Proxy(binder);
		}

		@Override
		public final IBinder asBinder() {
			return this;
		}

		@Override
		public final boolean onTransact(int code, Parcel data, Parcel reply, int arg) throws RemoteException {
			switch (code) {
				// Answers the standard descriptor query with DESCRIPTOR. This is the string a
				// client receives when it asks the binder for its interface descriptor.
				case INTERFACE_TRANSACTION : {
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case 1 : {
					data.enforceInterface(DESCRIPTOR);
					// A 0 flag yields a null Messenger, which is still passed on to addListener.
					Messenger messenger = (data.readInt() != 0) ? Messenger.CREATOR.createFromParcel(data) : null;
					((RemoteCallService.ServiceBinder) this).addListener(messenger);
					reply.writeNoException();
					return true;
				}
				case 2 : {
					data.enforceInterface(DESCRIPTOR);
					Messenger messenger = (data.readInt() != 0) ? Messenger.CREATOR.createFromParcel(data) : null;
					((RemoteCallService.ServiceBinder) this).removeListener(messenger);
					reply.writeNoException();
					return true;
				}
				case 3 : {
					data.enforceInterface(DESCRIPTOR);
					// Reads and discards one int, then replies exactly as code 4 does: flag 1
					// followed by the serialized state, or a lone 0.
					data.readInt();
					CallState state = this.getCallState();
					reply.writeNoException();
					if (state != null) {
						reply.writeInt(1);
						reply.writeSerializable(state);
					} else {
						reply.writeInt(0);
					}
					return true;
				}
				case 4 : {
					data.enforceInterface(DESCRIPTOR);
					CallState state = this.getCallState();
					reply.writeNoException();
					if (state != null) {
						reply.writeInt(1);
						reply.writeSerializable(state);
					} else {
						reply.writeInt(0);
					}
					return true;
				}
				case 5 : {
					data.enforceInterface(DESCRIPTOR);
					int camera = data.readInt();
					this.resetCall(camera);
					reply.writeNoException();
					return true;
				}
				case 6 : {
					data.enforceInterface(DESCRIPTOR);
					int type = data.readInt();
					boolean value = data.readInt() != 0;
					this.setCallEnabled(type, value);
					reply.writeNoException();
					return true;
				}
				case 7 : {
					data.enforceInterface(DESCRIPTOR);
					int index = data.readInt();
					boolean value = data.readInt() != 0;
					this.setMuted(index, value);
					reply.writeNoException();
					return true;
				}
				case 8 : {
					data.enforceInterface(DESCRIPTOR);
					data.readInt();
					// Reapplies the current camera as a named video input. The muted state comes
					// from the static CallSession.muteVideo, not from the session instance. Camera
					// 0 with video muted sends Primary_camera_Mute, and camera 1 unmuted sends
					// Front_camera. Any other camera value, or no active session, sends nothing,
					// yet the caller still receives success. The leading int is read and ignored.
					CallSession call = MainService.getInstance().callSession;
					if (call != null) {
						VideoInputSender sender = MainService.getInstance().getWindowController();
						boolean muted = CallSession.muteVideo;
						int camera = call.currentCamera;
						String cameraState;
						if (camera == 0) {
							cameraState = muted ? "Primary_camera_Mute" : "Primary_camera";
							sender.setVideoInput(cameraState);
						} else if (camera == 1) {
							cameraState = muted ? "Front_camera_Mute" : "Front_camera";
							sender.setVideoInput(cameraState);
						}
					}
					reply.writeNoException();
					return true;
				}
				case 9 : {
					data.enforceInterface(DESCRIPTOR);
					int index = data.readInt();
					boolean muted = data.readInt() != 0;
					this.setVideoMuted(index, muted);
					reply.writeNoException();
					return true;
				}
				case 10 : {
					data.enforceInterface(DESCRIPTOR);
					// The leading int is consumed only so that the rate is read from the right
					// offset.
					data.readInt();
					int rate = data.readInt();
					CallSession call = MainService.getInstance().callSession;
					// With no active session the rate is dropped silently and the caller still
					// receives success.
					if (call != null) {
						call.callRate = rate;
					}
					reply.writeNoException();
					return true;
				}
				case 11 : {
					data.enforceInterface(DESCRIPTOR);
					data.readInt();
					CallType2 callType = null;
					// A 0 flag leaves callType null, and that null is stored in the session,
					// replacing any earlier type.
					if (data.readInt() != 0) {
						callType = CallType2.CREATOR.createFromParcel(data);
					}
					CallSession call = MainService.getInstance().callSession;
					if (call != null) {
						call.callTypeValue = callType;
					}
					reply.writeNoException();
					return true;
				}
				case 12 : {
					data.enforceInterface(DESCRIPTOR);
					int index = data.readInt();
					MediaState state = (data.readInt() != 0) ? MediaState.CREATOR.createFromParcel(data) : null;
					this.setContentStatus(index, state);
					reply.writeNoException();
					return true;
				}
				case 13 : {
					data.enforceInterface(DESCRIPTOR);
					int index = data.readInt();
					int camera = data.readInt();
					this.setCurrentCamera(index, camera);
					reply.writeNoException();
					return true;
				}
				case 14 : {
					data.enforceInterface(DESCRIPTOR);
					data.readInt();
					boolean value = data.readInt() != 0;
					CallSession call = MainService.getInstance().callSession;
					if (call != null) {
						call.audioOnly = value;
					}
					reply.writeNoException();
					return true;
				}
				case 15 : {
					data.enforceInterface(DESCRIPTOR);
					data.readInt();
					CallTerminal terminal = null;
					// As in case 11, a 0 flag stores null in the session's terminal info rather
					// than keeping the previous value.
					if (data.readInt() != 0) {
						terminal = CallTerminal.CREATOR.createFromParcel(data);
					}
					CallSession call = MainService.getInstance().callSession;
					if (call != null) {
						call.terminalInfo = terminal;
					}
					reply.writeNoException();
					return true;
				}
				case 16 : {
					data.enforceInterface(DESCRIPTOR);
					int result = this.isSuspended() ? 1 : 0;
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 17 : {
					data.enforceInterface(DESCRIPTOR);
					boolean value = data.readInt() != 0;
					((CallBridge) this).suspended = !value;
					reply.writeNoException();
					return true;
				}
				case 18 : {
					data.enforceInterface(DESCRIPTOR);
					int result = this.isReady() ? 1 : 0;
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 19 : {
					data.enforceInterface(DESCRIPTOR);
					data.readInt();
					boolean value = data.readInt() != 0;
					CallSession call = MainService.getInstance().callSession;
					// The leading int is discarded. The speaker flag only takes effect while a
					// session exists.
					if (call != null) {
						call.speakerOn = value;
					}
					reply.writeNoException();
					return true;
				}
				case 20 : {
					data.enforceInterface(DESCRIPTOR);
					// Replies with the name MachineTypes gives for the core count that
					// MachineDetector reports.
					String value = MachineTypes.typeName(MachineDetector.getInstance().coreCount);
					reply.writeNoException();
					reply.writeString(value);
					return true;
				}
				case 21 : {
					data.enforceInterface(DESCRIPTOR);
					// The search runs before this case returns, so the calling client stays
					// blocked until it finishes. Only the address field of the result is sent
					// back.
					String value = CMASearchFromDNS.search(data.readString()).address;
					reply.writeNoException();
					reply.writeString(value);
					return true;
				}
				case 22 : {
					// obsolete call: the argument is ignored and the reply is fixed
					data.enforceInterface(DESCRIPTOR);
					data.readString();
					Logger logger = CMASearchFromDNS.LOGGER;
					Class<CMASearchFromDNS> searchClass;
					Class lockClass = searchClass = CMASearchFromDNS.class;
					synchronized (searchClass) {
						synchronized (lockClass) {
						}
					}
					reply.writeNoException();
					reply.writeString("Obsolete");
					return true;
				}
				case 23 : {
					data.enforceInterface(DESCRIPTOR);
					this.createCall();
					reply.writeNoException();
					return true;
				}
				case 24 : {
					data.enforceInterface(DESCRIPTOR);
					this.signIn();
					reply.writeNoException();
					return true;
				}
				case 25 : {
					data.enforceInterface(DESCRIPTOR);
					int result = this.getProvisionMode();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 26 : {
					data.enforceInterface(DESCRIPTOR);
					int mode = data.readInt();
					boolean value = data.readInt() != 0;
					this.setAppMode(mode, value);
					reply.writeNoException();
					return true;
				}
				case 27 : {
					data.enforceInterface(DESCRIPTOR);
					int result = this.getAppMode();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 28 : {
					data.enforceInterface(DESCRIPTOR);
					SipAccount account = this.loadPreferenceInfo();
					reply.writeNoException();
					if (account != null) {
						reply.writeInt(1);
						reply.writeSerializable(account);
					} else {
						reply.writeInt(0);
					}
					return true;
				}
				case 29 : {
					data.enforceInterface(DESCRIPTOR);
					ProvisionCredentials credentials = SettingsManager.getLoginConfig();
					reply.writeNoException();
					// Unlike the other configuration replies, this case writes the presence flag
					// as 1 unconditionally before the serialized login config.
					reply.writeInt(1);
					reply.writeSerializable(credentials);
					return true;
				}
				case 30 : {
					data.enforceInterface(DESCRIPTOR);
					String value = this.getServerAddress();
					reply.writeNoException();
					reply.writeString(value);
					return true;
				}
				case 31 : {
					data.enforceInterface(DESCRIPTOR);
					// Codes 31 and 32 reply with flag plus Serializable: the feature config from
					// SettingsManager and the content config from the provisioner, respectively.
					H323Config config = SettingsManager.getFeatureConfig();
					reply.writeNoException();
					if (config != null) {
						reply.writeInt(1);
						reply.writeSerializable(config);
					} else {
						reply.writeInt(0);
					}
					return true;
				}
				case 32 : {
					data.enforceInterface(DESCRIPTOR);
					ContentConfig config = Provisioner.INSTANCE.provisionConfig.getContentConfig();
					reply.writeNoException();
					if (config != null) {
						reply.writeInt(1);
						reply.writeSerializable(config);
					} else {
						reply.writeInt(0);
					}
					return true;
				}
				case 33 : {
					data.enforceInterface(DESCRIPTOR);
					reply.writeNoException();
					// Reads nothing past the token and replies with the fixed int 0.
					reply.writeInt(0);
					return true;
				}
				case 34 : {
					data.enforceInterface(DESCRIPTOR);
					ProvisionCredentials credentials = null;
					if (data.readInt() != 0) {
						credentials = ProvisionCredentials.CREATOR.createFromParcel(data);
					}
					// Each credential field is passed to saveLoginSettings in order, with false as
					// the final argument.
					SettingsManager.saveLoginSettings(credentials.emailAddress, credentials.serverAddress, credentials.serverType,
							credentials.port, credentials.domain, credentials.userName, credentials.password,
							credentials.savePassword, false);
					reply.writeNoException();
					return true;
				}
				case 35 : {
					data.enforceInterface(DESCRIPTOR);
					if (data.readInt() != 0) {
						H323Config value = H323Config.CREATOR.createFromParcel(data);
					}
					reply.writeNoException();
					return true;
				}
				case 36 : {
					data.enforceInterface(DESCRIPTOR);
					if (data.readInt() != 0) {
						ContentConfig value = ContentConfig.CREATOR.createFromParcel(data);
					}
					reply.writeNoException();
					return true;
				}
				case 37 : {
					data.enforceInterface(DESCRIPTOR);
					if (data.readInt() != 0) {
						LdapConfig2 value = LdapConfig2.CREATOR.createFromParcel(data);
					}
					reply.writeNoException();
					return true;
				}
				case 38 : {
					data.enforceInterface(DESCRIPTOR);
					CallRecord rec = (data.readInt() != 0) ? CallRecord.CREATOR.createFromParcel(data) : null;
					boolean result = this.makeCall(rec);
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case 39 : {
					data.enforceInterface(DESCRIPTOR);
					this.signOut();
					reply.writeNoException();
					return true;
				}
				case 40 : {
					data.enforceInterface(DESCRIPTOR);
					String callId = data.readString();
					String address = data.readString();
					String addressType = data.readString();
					int rate = data.readInt();
					String callType = data.readString();
					// callController is cast to CallSignalSender. Codes 41, 42, 45, 46, 48, 53,
					// 56, 57 and 58 rely on the same cast.
					CallSignalSender sender = (CallSignalSender) ((CallBridge) this).callController;
					// The address type and call type arrive as strings and are parsed here. The
					// rate sits between them as an int, so a writer must send callId, address,
					// addressType, rate, callType in that order.
					DialTerminalInfo request = new DialTerminalInfo(callId, address, CallAddressType.parseType(addressType), rate,
							CallType2.fromString(callType));
					sender.dialTerminal(request);
					reply.writeNoException();
					return true;
				}
				case 41 : {
					data.enforceInterface(DESCRIPTOR);
					((CallSignalSender) ((CallBridge) this).callController).endCall();
					reply.writeNoException();
					return true;
				}
				case 42 : {
					data.enforceInterface(DESCRIPTOR);
					String callInfo = data.readString();
					String terminalInfo = data.readString();
					CallSignalSender sender = (CallSignalSender) ((CallBridge) this).callController;
					CallSignalSender.log.info("Send HangUpTerminalReq with call info and terminal info.");
					// Forwards both strings, call info first, to the connection's sendPairRequest.
					sender.connection.sendPairRequest(callInfo, terminalInfo);
					reply.writeNoException();
					return true;
				}
				case 43 : {
					data.enforceInterface(DESCRIPTOR);
					this.hangUp();
					reply.writeNoException();
					return true;
				}
				case 44 : {
					data.enforceInterface(DESCRIPTOR);
					String terminalId = data.readString();
					int degrees = data.readInt();
					this.sendRotation(degrees, terminalId);
					reply.writeNoException();
					return true;
				}
				case 45 : {
					data.enforceInterface(DESCRIPTOR);
					((CallSignalSender) ((CallBridge) this).callController).answerCall();
					reply.writeNoException();
					return true;
				}
				case 46 : {
					data.enforceInterface(DESCRIPTOR);
					boolean value = data.readInt() != 0;
					((CallSignalSender) ((CallBridge) this).callController).muteCall(value);
					reply.writeNoException();
					return true;
				}
				case 47 : {
					data.enforceInterface(DESCRIPTOR);
					String first = data.readString();
					boolean flag = data.readInt() != 0;
					String second = data.readString();
					String third = data.readString();
					((CallBridge) this).sendContentResponse(first, second, third, flag);
					reply.writeNoException();
					return true;
				}
				case 48 : {
					data.enforceInterface(DESCRIPTOR);
					String contentId = data.readString();
					CallSignalSender sender = (CallSignalSender) ((CallBridge) this).callController;
					CallSignalSender.log.info("Send StopContentReq.");
					// Sends a stop-content request over the call controller's IpcClient and blocks
					// this binder thread until a response with the same id arrives. The wait has
					// no timeout, so the caller stays blocked until the listener stores that
					// response.
					IpcClient connection = sender.connection;
					try {
						// These checks only log. With a null socket or listener, the next
						// dereference throws, and the catch below logs that exception.
						if (connection.socket == null) {
							IpcClient.LOGGER.severe("socket is null");
						}
						if (connection.socket.getOutputStream() == null) {
							IpcClient.LOGGER.severe("socket.getOutputStream() is null");
						}
						if (connection.listener == null) {
							IpcClient.LOGGER.severe("listener is null");
						}
						// A fresh id ties the request to its response. Registering the response
						// type under that id before writing lets the listener decode a reply that
						// arrives immediately.
						int id = IdGenerator.nextId();
						StopContentRequest request = new StopContentRequest();
						request.setId(contentId);
						connection.listener.registerType(StopContentResponse.class, id);
						XmlMarshaller.writeMessage(request, id, connection.socket.getOutputStream());
						connection.socket.getOutputStream().flush();
						Object result;
						// wait until the listener has received the matching response
						synchronized (connection.listener.responses) {
							while (true) {
								// The lookup is repeated after every wakeup because the monitor
								// may be notified for another id. Holding the monitor across the
								// check and the wait means a response stored in between is not
								// missed.
								result = connection.listener.takeResponse(id);
								if (result != null) {
									break;
								}
								connection.listener.responses.wait();
							}
						}
						StopContentResponse response = (StopContentResponse) result;
					} catch (Exception ex) {
						Logger logger = IpcClient.LOGGER;
						Level level = Level.SEVERE;
						LogHelper.logException(ex, android.support.v4.media.StringBuilders.of("Catch Exception: "), logger, level, ex);
					}
					// Posted after the try, whether or not the send succeeded, with an empty first
					// argument. The caller also receives success in both cases.
					CallSignalSender.postResponse("", "StopContentResp");
					reply.writeNoException();
					return true;
				}
				case 49 : {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					String moduleId = data.readString();
					this.sendDtmf(key, moduleId);
					reply.writeNoException();
					return true;
				}
				case 50 : {
					data.enforceInterface(DESCRIPTOR);
					String terminalId = data.readString();
					String keyName = data.readString();
					String actionName = data.readString();
					// FECC commands use the window controller's LegacyIpcClient, unlike codes 48
					// and 58, which use the call controller's IpcClient.
					VideoInputSender sender = (VideoInputSender) ((CallBridge) this).windowController;
					int feccKey = FeccKey.parseKey(keyName);
					int feccAction = FeccAction.parseAction(actionName);
					VideoInputSender.log.info(android.support.v4.media.StringBuilders.of("Send SendFECCKeyReq:")
							.append(FeccKey.nameOf(feccKey)).toString());
					LegacyIpcClient connection = sender.connection;
					// A key value of 0 is rejected before anything is sent. The exception is
					// thrown outside the try below, so it leaves onTransact instead of being
					// logged.
					if (feccKey == 0) {
						throw new IllegalArgumentException("uiFECCKey is null");
					}
					FECCKey key;
					// The position from IntUtil.ordinal picks the key: 0 LEFT, 1 RIGHT, 2 UP, 3
					// DOWN, 4 ZOOMIN, 5 ZOOMOUT. Any other position is rejected with the same
					// message as a 0 key.
					switch (IntUtil.ordinal(feccKey)) {
						case 0 :
							key = FECCKey.LEFT;
							break;
						case 1 :
							key = FECCKey.RIGHT;
							break;
						case 2 :
							key = FECCKey.UP;
							break;
						case 3 :
							key = FECCKey.DOWN;
							break;
						case 4 :
							key = FECCKey.ZOOMIN;
							break;
						case 5 :
							key = FECCKey.ZOOMOUT;
							break;
						default :
							throw new IllegalArgumentException("uiFECCKey is null");
					}
					// Actions follow the same scheme: 0 is rejected, and positions 0, 1 and 2 map
					// to START, CONTINUE and STOP.
					if (feccAction == 0) {
						throw new IllegalArgumentException("uiFECCAction is null");
					}
					FECCAction action;
					switch (IntUtil.ordinal(feccAction)) {
						case 0 :
							action = FECCAction.START;
							break;
						case 1 :
							action = FECCAction.CONTINUE;
							break;
						case 2 :
							action = FECCAction.STOP;
							break;
						default :
							throw new IllegalArgumentException("uiFECCAction is null");
					}
					try {
						if (connection.socket == null) {
							LegacyIpcClient.LOGGER.severe("socket is null");
						}
						if (connection.socket.getOutputStream() == null) {
							LegacyIpcClient.LOGGER.severe("socket.getOutputStream() is null");
						}
						if (connection.listener == null) {
							LegacyIpcClient.LOGGER.severe("listener is null");
						}
						// Same request-and-wait pattern as code 48: register SendFECCKeyResp under
						// a new id, write and flush the request, then wait on the listener's
						// response monitor.
						int id = IdGenerator.nextId();
						SendFeccKeyReq request = new SendFeccKeyReq();
						request.setTerminalId(terminalId);
						request.setFeccKey(key);
						request.setFeccAction(action);
						connection.listener.registerType(SendFECCKeyResp.class, id);
						XmlMarshaller.writeMessage(request, id, connection.socket.getOutputStream());
						connection.socket.getOutputStream().flush();
						Object result;
						// wait until the listener has received the matching response
						synchronized (connection.listener.responses) {
							while (true) {
								result = connection.listener.takeResponse(id);
								if (result != null) {
									break;
								}
								connection.listener.responses.wait();
							}
						}
						SendFECCKeyResp response = (SendFECCKeyResp) result;
					} catch (Exception ex) {
						Logger logger = LegacyIpcClient.LOGGER;
						Level level = Level.SEVERE;
						LogHelper.logException(ex, android.support.v4.media.StringBuilders.of("Catch Exception: "), logger, level, ex);
					}
					// Exceptions in the send are logged only, so the caller receives success
					// whether or not the key reached the far end.
					reply.writeNoException();
					return true;
				}
				case 51 : {
					data.enforceInterface(DESCRIPTOR);
					String callId = data.readString();
					int result = this.hasCallStatistics(callId) ? 1 : 0;
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 53 : {
					data.enforceInterface(DESCRIPTOR);
					((CallSignalSender) ((CallBridge) this).callController).sendStatusRequest();
					reply.writeNoException();
					return true;
				}
				case 55 : {
					data.enforceInterface(DESCRIPTOR);
					String group = data.readString();
					String type = data.readString();
					String pattern = data.readString();
					this.requestContacts(group, type, pattern);
					reply.writeNoException();
					return true;
				}
				case 56 : {
					data.enforceInterface(DESCRIPTOR);
					CallSignalSender sender = (CallSignalSender) ((CallBridge) this).callController;
					CallSignalSender.log.info("start sonic room device discover");
					// Codes 56 and 57 differ only in the literal sent through sendRequest: start
					// or stop.
					sender.connection.sendRequest("start");
					reply.writeNoException();
					return true;
				}
				case 57 : {
					data.enforceInterface(DESCRIPTOR);
					CallSignalSender sender = (CallSignalSender) ((CallBridge) this).callController;
					CallSignalSender.log.info("stop sonic room device discover");
					sender.connection.sendRequest("stop");
					reply.writeNoException();
					return true;
				}
				case 58 : {
					data.enforceInterface(DESCRIPTOR);
					String command = data.readString();
					String value = data.readString();
					CallSignalSender sender = (CallSignalSender) ((CallBridge) this).callController;
					Logger logger = CallSignalSender.log;
					StringBuilder builder = android.support.v4.media.StringBuilders.of("send room control ");
					StringBuilder details = new StringBuilder().append("RoomControlCommand")
							.append(":{command: ");
					// the value of a password command is masked in the log
					boolean isPassword = command.equals("password");
					// For command volume and value 5, the text appended after the prefix reads
					// RoomControlCommand:{command: volume, value: 5}.
					logger.info(builder.append(details.append(command).append(", value: ")
							.append(isPassword ? "******" : value).append("}").toString()).toString());
					IpcClient connection = sender.connection;
					try {
						if (connection.socket == null) {
							IpcClient.LOGGER.severe("socket is null");
						}
						if (connection.socket.getOutputStream() == null) {
							IpcClient.LOGGER.severe("socket.getOutputStream() is null");
						}
						if (connection.listener == null) {
							IpcClient.LOGGER.severe("listener is null");
						}
						// Same request-and-wait pattern as code 48, using RoomDeviceCommandRequest
						// and waiting for the RoomDeviceCommandResponse registered under this id.
						int id = IdGenerator.nextId();
						RoomDeviceCommandRequest request = new RoomDeviceCommandRequest();
						request.setCommand(command);
						request.setValue(value);
						connection.listener.registerType(RoomDeviceCommandResponse.class, id);
						XmlMarshaller.writeMessage(request, id, connection.socket.getOutputStream());
						connection.socket.getOutputStream().flush();
						Object result;
						// wait until the listener has received the matching response
						synchronized (connection.listener.responses) {
							while (true) {
								result = connection.listener.takeResponse(id);
								if (result != null) {
									break;
								}
								connection.listener.responses.wait();
							}
						}
						RoomDeviceCommandResponse response = (RoomDeviceCommandResponse) result;
					} catch (Exception ex) {
						Logger exceptionLogger = IpcClient.LOGGER;
						Level level = Level.SEVERE;
						LogHelper.logException(ex, android.support.v4.media.StringBuilders.of("Catch Exception: "), exceptionLogger,
								level, ex);
						// Unlike codes 48 and 50, a failure here reaches the client:
						// writeException makes readException on the client side throw
						// IllegalStateException with this message. The early return skips
						// writeNoException, so the reply holds only the exception.
						reply.writeException(new IllegalStateException("room control command was not sent"));
						return true;
					}
					reply.writeNoException();
					return true;
				}
				case 59 : {
					data.enforceInterface(DESCRIPTOR);
					boolean value = data.readInt() != 0;
					this.enterVoiceMode(value);
					reply.writeNoException();
					return true;
				}
				case 60 : {
					data.enforceInterface(DESCRIPTOR);
					String sourceId = data.readString();
					this.setVideoInput(sourceId);
					reply.writeNoException();
					return true;
				}
				case 61 : {
					data.enforceInterface(DESCRIPTOR);
					int volume = data.readInt();
					this.setVolume(volume);
					reply.writeNoException();
					return true;
				}
				case 62 : {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					String value = data.readString();
					this.putPrefString(key, value);
					reply.writeNoException();
					return true;
				}
				case 63 : {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					int result = this.hasPref(key) ? 1 : 0;
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 64 : {
					data.enforceInterface(DESCRIPTOR);
					String sessionId = data.readString();
					this.getMediaStatistics(sessionId);
					reply.writeNoException();
					return true;
				}
				case 65 : {
					data.enforceInterface(DESCRIPTOR);
					String terminalId = data.readString();
					String layoutStyle = data.readString();
					int channelNumber = data.readInt();
					// Rebuilds the list with this class's loader, matching the writeList in the
					// proxy's setLayout.
					ArrayList forcedSsrcs = data.readArrayList(getClass().getClassLoader());
					this.setLayout(terminalId, layoutStyle, channelNumber, forcedSsrcs);
					reply.writeNoException();
					return true;
				}
				case 66 : {
					data.enforceInterface(DESCRIPTOR);
					String speaker = data.readString();
					boolean enabled = data.readInt() != 0;
					int volume = data.readInt();
					boolean isPlayImmediately = data.readInt() != 0;
					this.openChannel(speaker, enabled, volume, isPlayImmediately);
					reply.writeNoException();
					return true;
				}
				case 67 : {
					data.enforceInterface(DESCRIPTOR);
					String destAddress = data.readString();
					String destPort = data.readString();
					String userId = data.readString();
					String destUser = data.readString();
					this.startAutoDiscovery(destAddress, destPort, userId, destUser);
					reply.writeNoException();
					return true;
				}
				case 68 : {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					// Code 68 has no proxy method. It replies with CallBridge's string for the
					// key, which may be null.
					String value = ((CallBridge) this).getPrefString(key);
					reply.writeNoException();
					reply.writeString(value);
					return true;
				}
				case 69 : {
					data.enforceInterface(DESCRIPTOR);
					String first = data.readString();
					String second = data.readString();
					this.setWindowState(first, second);
					reply.writeNoException();
					return true;
				}
				case 70 : {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					int result = ((CallBridge) this).getPrefInt(key);
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 71 : {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					// The key is read before the slot, but setPrefSlot takes the slot first, so
					// the read order and the call order differ.
					int slot = data.readInt();
					((CallBridge) this).setPrefSlot(slot, key);
					reply.writeNoException();
					return true;
				}
				case 72 : {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					// Answers exactly like code 63: hasPref for the key, written as 1 or 0.
					int result = this.hasPref(key) ? 1 : 0;
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 73 : {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					boolean value = data.readInt() != 0;
					((CallBridge) this).putPrefBoolean(key, value);
					reply.writeNoException();
					return true;
				}
				case 74 : {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					List list = ((CallBridge) this).getPrefList(key);
					reply.writeNoException();
					// The list goes out with writeList. A client reading it needs a loader that
					// can resolve its element types.
					reply.writeList(list);
					return true;
				}
				case 75 : {
					data.enforceInterface(DESCRIPTOR);
					String key = data.readString();
					// Code 75 is the write counterpart of code 74: the list arrives with writeList
					// tags and is stored under the key.
					ArrayList list = data.readArrayList(getClass().getClassLoader());
					((CallBridge) this).putPrefList(key, list);
					reply.writeNoException();
					return true;
				}
				case 76 : {
					data.enforceInterface(DESCRIPTOR);
					RegistrationInfo info = this.getRegistrationInfo();
					reply.writeNoException();
					if (info != null) {
						reply.writeInt(1);
						reply.writeSerializable(info);
					} else {
						reply.writeInt(0);
					}
					return true;
				}
				case 77 : {
					data.enforceInterface(DESCRIPTOR);
					int result = this.isIdle() ? 1 : 0;
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 78 : {
					data.enforceInterface(DESCRIPTOR);
					int result = this.isSmartPairing() ? 1 : 0;
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case 79 : {
					data.enforceInterface(DESCRIPTOR);
					// The state int is read inline and passed to setState. Nothing follows the
					// no-exception marker.
					this.setState(data.readInt());
					reply.writeNoException();
					return true;
				}
				default : {
					// Unknown codes go to Binder's own handler, which deals with the standard
					// system codes and reports any other as unhandled.
					return super.onTransact(code, data, reply, arg);
				}
			}
		}
	}

	/**
	 * Proxy code 61. The stub passes the int through unchanged.
	 */
	void setVolume(int volume) throws RemoteException;

	/**
	 * Proxy code 65. The forced list crosses the boundary with writeList and readArrayList.
	 */
	void setLayout(String terminalId, String layoutStyle, int channelNumber, ArrayList forcedSsrcs) throws RemoteException;

	void setMuted(int idx, boolean muted) throws RemoteException;

	/**
	 * Serves code 4 and also code 3, which first discards an int.
	 */
	CallState getCallState() throws RemoteException;

	void setCurrentCamera(int index, int camera) throws RemoteException;

	String getServerAddress() throws RemoteException;

	void setContentStatus(int index, MediaState state) throws RemoteException;

	void getMediaStatistics(String sessionId) throws RemoteException;

	void removeListener(Messenger messenger) throws RemoteException;

	void setVideoMuted(int index, boolean muted) throws RemoteException;

	void hangUp() throws RemoteException;

	void answerCall() throws RemoteException;

	/**
	 * Serves code 16. Code 17 sets CallBridge.suspended to the inverse of the flag it receives.
	 */
	boolean isSuspended() throws RemoteException;

	void createCall() throws RemoteException;

	void setVideoInput(String sourceId) throws RemoteException;

	boolean hasPref(String key) throws RemoteException;

	void signOut() throws RemoteException;

	void putPrefString(String key, String value) throws RemoteException;

	int getProvisionMode() throws RemoteException;

	void addListener(Messenger messenger) throws RemoteException;

	SipAccount loadPreferenceInfo() throws RemoteException;

	void enterVoiceMode(boolean voiceMode) throws RemoteException;

	void resetCall(int camera) throws RemoteException;

	void startAutoDiscovery(String destAddress, String destPort, String userId, String destUser) throws RemoteException;

	/**
	 * Sent as code 44 with terminalId written before degrees.
	 */
	void sendRotation(int degrees, String terminalId) throws RemoteException;

	/**
	 * Sent as code 38. A null record is allowed and travels as a 0 flag.
	 */
	boolean makeCall(CallRecord record) throws RemoteException;

	void sendDtmf(String key, String moduleId) throws RemoteException;

	void setAppMode(int mode, boolean flag) throws RemoteException;

	int getAppMode() throws RemoteException;

	void setCallEnabled(int type, boolean enabled) throws RemoteException;

	void requestContacts(String group, String type, String pattern) throws RemoteException;

	boolean isReady() throws RemoteException;

	void signIn() throws RemoteException;

	void openChannel(String speaker, boolean enabled, int volume, boolean isPlayImmediately) throws RemoteException;

	void setWindowState(String windowId, String windowState) throws RemoteException;

	RegistrationInfo getRegistrationInfo() throws RemoteException;

	/**
	 * Proxied as code 14, but case 14 sets the session field itself and does not call this method.
	 */
	void setAudioOnly(int index, boolean audioOnly) throws RemoteException;

	boolean hasCallStatistics(String callId) throws RemoteException;

	/**
	 * Codes 77 and 78 (isIdle and isSmartPairing) share the proxy's readBoolean helper.
	 */
	boolean isIdle() throws RemoteException;

	boolean isSmartPairing() throws RemoteException;

	/**
	 * Sent as code 79 with a single int argument.
	 */
	void setState(int state) throws RemoteException;
}
