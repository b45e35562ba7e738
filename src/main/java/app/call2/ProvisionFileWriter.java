/*
 * Builds ProvisionData.xml in the app's files directory. It parses the bundled raw template
 * R.raw.pdt, overwrites the text of named elements with values from SettingsManager, Provisioner,
 * AppModeManager and MachineDetector, and writes the DOM back to the file. sendConfigChange
 * regenerates the file, hands the file path to the call controller only on its first run, then
 * sends a ConfigChangedReq over the controller's IpcClient socket and blocks until the listener
 * holds the matching response. provisionFilePath is set by createProvisionFile and read by
 * sendConfigChange. Both methods log and swallow any exception.
 */
package app.call2;

import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;

import app.device.AppGlobals;
import app.mode.AppModeManager;
import app.mode.ApplicationModes;
import app.settings.SettingsManager;
import app.signal.CallSignalSender;
import app.sip.model.CdrConfig;
import app.sip.model.ContentConfig;
import app.sip.model.H323Config;
import app.sip.model.HttpTunnelConfig;
import app.sip.model.SipAccount;
import app.util.IdGenerator;
import app.xml.request.ConfigChangedReq;
import app.xml.response.ConfigChangedResponse;
import app.util.XmlMarshaller;
import app.ipc.IpcClient;
import provision.Provisioner;

import com.rallavex.cmad.mobile.android.MachineDetector;
import com.rallavex.cmad.mobile.android.MainService;
import com.rallavex.cmad.mobile.android.phone.R;
import com.rallavex.cmad.mobile.android.xml.schema.LoginInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * @brief Used to write the provision data xml file.
 */
public final class ProvisionFileWriter {

	/** Path of the provision file. */
	public String provisionFilePath;
	/**
	 * Set to true after the file path has first been passed to sendDisplayName, so later
	 * sendConfigChange calls skip that step.
	 */
	public volatile boolean configSent = false;

	/**
	 * Create Provision file
	 */
	public final void createProvisionFile() {

		// Logs the start of the write and the current application mode.
		logger.info("ccc. "
				+ "createProvisionFile. begin. aesEcription=" + null
				+ ", getCurrentAppStatus="
				+ ApplicationModes.modeNameOrNull(AppModeManager.getInstance().getAppMode()));

		try {

			// currentThreadTimeMillis counts CPU time spent by this thread, not wall-clock time,
			// so the duration logged at the end is thread CPU time.
			long createProvisionFileTime = SystemClock.currentThreadTimeMillis();

			File provisionFile = new File(AppGlobals.getAppContext().getFilesDir(),
					"ProvisionData.xml");
			this.provisionFilePath = provisionFile.getPath();
			// An existing file that cannot be read or written raises IOException. The catch below
			// only logs it, so nothing is written.
			if (!provisionFile.exists()) {
				provisionFile.createNewFile();
			} else if (!provisionFile.canRead() || !provisionFile.canWrite()) {
				throw new IOException("Cannot create provision file to start stack");
			}

			// All H.323 and SIP values are read up front, before the template is parsed.
			final H323Config config = SettingsManager.getFeatureConfig();
			final boolean H323Enable = config.isGatekeeperEnabled();
			final boolean useGatekeeper = config.isGatekeeperSpecified();
			final String gatekeeperAddress = config.getGatekeeperAddress();
			final String h323Alias = config.getH323Alias();
			final String e164Number = config.getE164Number();
			final String sysName = Provisioner.getInstance().getProvisionConfig().getSystemName();

			final SipAccount sipAccount = SettingsManager.getPreferenceConfig();
			final boolean sipEnable = sipAccount.isRegistered();
			final String proxy = sipAccount.getServerAddress();
			final String registar = sipAccount.getProxyAddress();

			final int locationUDPPort = sipAccount.getLocalPort();
			final int locationTLSPort = sipAccount.getRemotePort();

			final String transport = sipAccount.getTransport().toString();
			final String user = sipAccount.getUser();
			final String authName = sipAccount.getAuthName();
			final String displayName = sipAccount.getDisplayName();
			final String realm = sipAccount.getRealm();
			final boolean supportSimpleSDP = SettingsManager.preferences
					.getBoolean("supportSimpleSDP", false);

			Resources res = AppGlobals.getAppContext().getResources();
			// The template stream is closed in the finally block even when parsing throws.
			InputStream in = res.openRawResource(R.raw.pdt);
			Document doc;
			try {
				DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
				doc = docBuilder.parse(in);
			} finally {
				in.close();
			}

			// Each getElementsByTagName(...).item(0) needs the tag to be in the template. A
			// missing tag yields null, the call throws NullPointerException, and the catch below
			// only logs it, so the file is not rewritten.
			doc.getElementsByTagName("enableH323").item(0)
					.setTextContent(
							H323Enable ? "enable" : "disable");

			// Setting default portrait mode
			Node portraitMode = doc.getElementsByTagName("supportPortraitMode").item(0);
			// Portrait mode is the inverse of hardware_codec_mode, and the choice is also saved to
			// settings. That setting changes even if a later step fails.
			if (SettingsManager.preferences.getBoolean("hardware_codec_mode", false)) {
				portraitMode.setTextContent("false");
				SettingsManager.setBooleanValue("supportPortraitMode", false);
			} else {
				portraitMode.setTextContent("true");
				SettingsManager.setBooleanValue("supportPortraitMode", true);
			}

			Node gatekeeplerType = doc.getElementsByTagName("gatekeeperType").item(0);
			if (useGatekeeper) {
				gatekeeplerType.setTextContent("specify");
			} else {
				gatekeeplerType.setTextContent("off");
			}

			doc.getElementsByTagName("gatekeeperAddress").item(0).setTextContent(gatekeeperAddress);
			doc.getElementsByTagName("h323alias").item(0).setTextContent(h323Alias);

			String configDisplayName = SettingsManager.getDisplayName();
			Node defaultDisplayName = doc.getElementsByTagName("displayName").item(0);
			// TextUtils.isEmpty treats null and "" alike, so an unset configured name falls back
			// to the system name.
			if (!TextUtils.isEmpty(configDisplayName)) {
				defaultDisplayName.setTextContent(configDisplayName);
			} else {
				defaultDisplayName.setTextContent(sysName);
			}

			((Element) doc.getElementsByTagName("e164number").item(0)).setTextContent(e164Number);

			doc.getElementsByTagName("systemName").item(0).setTextContent(sysName);

			// set h.323 listening ports
			int localH323UDPPort = config.getListeningUdpPort();
			((Element) doc.getElementsByTagName("h323ClientListeningUDPPort").item(0))
					.setTextContent(localH323UDPPort + "");
			int localH323TCPPort = config.getListeningTcpPort();
			((Element) doc.getElementsByTagName("h323ClientListeningTCPPort").item(0))
					.setTextContent(localH323TCPPort + "");

			Node inbound;
			Node outbound;

			// Default bandwidth, used where no call rate is configured.
			int defaultBandwidth = SettingsManager.getDefaultBandwidth();

			int h323InRe = config.getInboundCallRate();
			// A rate of zero or less means not configured. For example, an inbound rate of 0 with
			// a default bandwidth of 1024 writes 1024, while a rate of 512 writes 512.
			int h323InboundCallRate = (h323InRe > 0) ? h323InRe : defaultBandwidth;
			int h323OutRate = config.getOutboundCallRate();
			int h323OutboundCallRate = (h323OutRate > 0) ? h323OutRate : defaultBandwidth;

			int startUpSipPort = sipAccount.getPort();
			int startUpSipTLSPort = sipAccount.getTlsPort();
			// The same positive-or-default rule is applied to the SIP port values, which are then
			// written as the SIP inbound and outbound call rates below.
			int startUpSipInbound = (startUpSipPort > 0) ? startUpSipPort : defaultBandwidth;
			int startUpSipOutbound = (startUpSipTLSPort > 0) ? startUpSipTLSPort : defaultBandwidth;

			// First NetSchItem is SIP
			inbound = doc.getElementsByTagName("inboundCallRate").item(0);
			// The template holds two inboundCallRate and two outboundCallRate elements, and the
			// index picks which one is set.
			outbound = doc.getElementsByTagName("outboundCallRate").item(0);
			inbound.setTextContent(startUpSipInbound + "");
			outbound.setTextContent(startUpSipOutbound + "");

			// Second NetSchItem is H323
			inbound = doc.getElementsByTagName("inboundCallRate").item(1);
			outbound = doc.getElementsByTagName("outboundCallRate").item(1);
			inbound.setTextContent(h323InboundCallRate + "");
			outbound.setTextContent(h323OutboundCallRate + "");

			// Always enable h460FireWallTraversal.
			doc.getElementsByTagName("h460FireWallTraversal").item(0).setTextContent("TRUE");

			doc.getElementsByTagName("Model").item(0).setTextContent(AppGlobals.machineDelegate.get().getDeviceName());
			doc.getElementsByTagName("Version").item(0)
					.setTextContent(AppGlobals.getAppContext().getString(R.string.VERSION));

			// The provisioning server is overwritten only in MANAGED mode and only with a
			// non-empty address; otherwise the template's value stays.
			if (AppModeManager.getInstance().getAppMode() == ApplicationModes.MANAGED) {

				Node provisionServer = doc.getElementsByTagName("provisionServer").item(0);
				LoginInfo loginInfo = Provisioner.getInstance().getLoginInfo();
				if (loginInfo != null) {
					if (loginInfo.getServerAddress() != null
							&& loginInfo.getServerAddress().length() > 0) {
						provisionServer.setTextContent(loginInfo.getServerAddress());
					}
				}
			}

			Node aes = (Element) doc.getElementsByTagName("aesEcription").item(0);
			// requestStandAloneUpdate runs before the call mode is read for the encryption
			// element.
			AppModeManager.getInstance().requestStandAloneUpdate();
			// OFF maps to "off" and ON maps to "on". AUTO, and any other value through default,
			// maps to "auto".
			switch (SettingsManager.getCallMode()) {
				case OFF:
					aes.setTextContent("off");
					break;

				case ON:
					aes.setTextContent("on");
					break;

				case AUTO:
				default:
					aes.setTextContent("auto");
					break;
			}

			// Set content enable as true.
			doc.getElementsByTagName("contentEnable").item(0).setTextContent("TRUE");

			// Set maxTransBW.
			((Element) doc.getElementsByTagName("maxTransBW").item(0))
					.setTextContent(defaultBandwidth + "");

			((Element) doc.getElementsByTagName("networkCallRate").item(0))
					.setTextContent(defaultBandwidth + "");

			// Support simple SDP.
			((Element) doc.getElementsByTagName("supportSimpleSDP").item(0))
					.setTextContent(supportSimpleSDP ? "true" : "false");

			// NAT and port-range elements are written only in MANAGED mode; in other modes the
			// template values stay.
			if (AppModeManager.getInstance().getAppMode() == ApplicationModes.MANAGED) {
				final ContentConfig contentConfig = Provisioner.getInstance().getProvisionConfig().getContentConfig();
				String natConfig = "off";
				String autoDetectNATAddr = "off";
				String natWANAddress = "";
				// A null or empty NAT mode leaves natConfig "off", autoDetectNATAddr "off" and an
				// empty WAN address. Otherwise the mode is lowercased: "Auto" becomes natConfig
				// "on" with autoDetectNATAddr "on", "manual" keeps natConfig "manual" and takes
				// the manual WAN address, and any other value is written lowercased with
				// auto-detect off.
				if (contentConfig.getNatMode() != null && !contentConfig.getNatMode().isEmpty()) {
					natConfig = contentConfig.getNatMode().toLowerCase();
					if (natConfig.equals("auto")) {
						natConfig = "on";
						autoDetectNATAddr = "on";
						natWANAddress = "";
					} else if (natConfig.equals("manual")) {
						natWANAddress = contentConfig.getManualWanAddress();
					}
				}

				((Element) doc.getElementsByTagName("natConfig").item(0)).setTextContent("" + natConfig);
				((Element) doc.getElementsByTagName("natWANAddress").item(0)).setTextContent("" + natWANAddress);
				((Element) doc.getElementsByTagName("autoDetectNATAddr").item(0))
						.setTextContent("" + autoDetectNATAddr);
				((Element) doc.getElementsByTagName("tcpStartPort").item(0))
						.setTextContent("" + contentConfig.getTcpStartPort());
				((Element) doc.getElementsByTagName("tcpEndPort").item(0))
						.setTextContent("" + contentConfig.getTcpEndPort());
				((Element) doc.getElementsByTagName("udpStartPort").item(0))
						.setTextContent("" + contentConfig.getUdpStartPort());
				((Element) doc.getElementsByTagName("udpEndPort").item(0))
						.setTextContent("" + contentConfig.getUdpEndPort());
				((Element) doc.getElementsByTagName("useFixedPorts").item(0))
						.setTextContent("" + contentConfig.isUseFixedPorts());
			}

			// SVC is disabled on a device with exactly 2 cores and enabled otherwise, so 4 cores
			// give "TRUE" and 2 give "FALSE". In LAUNCH_MODE it is also disabled whenever
			// isCmaLogin() is false.
			Node enableSVC = (Element) doc.getElementsByTagName("enableSVC").item(0);
			int coreCount = MachineDetector.getInstance().getCoreCount();
			if (AppModeManager.getInstance().getAppMode() == ApplicationModes.LAUNCH_MODE) {
				if (!SettingsManager.isCmaLogin()) {
					enableSVC.setTextContent("FALSE");
				} else {
					enableSVC.setTextContent((coreCount == 2) ? "FALSE" : "TRUE");
				}
			} else {
				enableSVC.setTextContent((coreCount == 2) ? "FALSE" : "TRUE");
			}

			((Element) doc.getElementsByTagName("AccountIdentifier").item(0)).setTextContent(SettingsManager.settingsImpl.getAccountIdentifier());

			((Element) doc.getElementsByTagName("enableSIP").item(0)).setTextContent(
					sipEnable ? "enable" : "disable");
			// sipServerType follows isEnabled(), while enableSIP above follows isRegistered(), so
			// the two elements can differ.
			if (sipAccount.isEnabled()) {
				((Element) doc.getElementsByTagName("sipServerType").item(0))
						.setTextContent("specify");
			} else {
				((Element) doc.getElementsByTagName("sipServerType").item(0))
						.setTextContent("off");
			}

			((Element) doc.getElementsByTagName("sipProxyServer").item(0)).setTextContent(proxy);
			((Element) doc.getElementsByTagName("sipRegistarServer").item(0)).setTextContent(registar);

			((Element) doc.getElementsByTagName("transport").item(0)).setTextContent(transport);
			((Element) doc.getElementsByTagName("userName").item(0)).setTextContent(user);
			((Element) doc.getElementsByTagName("password").item(0)).setTextContent(realm);
			((Element) doc.getElementsByTagName("domain").item(0)).setTextContent(authName);
			((Element) doc.getElementsByTagName("authorizationName").item(0)).setTextContent(displayName);
			((Element) doc.getElementsByTagName("sipClientListeningPort").item(0))
					.setTextContent(locationUDPPort + "");
			((Element) doc.getElementsByTagName("sipClientListeningTLSPort").item(0))
					.setTextContent(locationTLSPort + "");

			// The CDR settings are copied into the CDR elements. The useADLoginCredentials value
			// is written to the second element with that tag.
			final CdrConfig cdrConfig = SettingsManager.getUserInfo();
			((Element) doc.getElementsByTagName("enableCDR").item(0))
					.setTextContent(cdrConfig.isEnabled() ? "TRUE" : "FALSE");
			((Element) doc.getElementsByTagName("CDRServer").item(0)).setTextContent(cdrConfig.getServer());
			((Element) doc.getElementsByTagName("CDRServerAddress").item(0))
					.setTextContent(cdrConfig.getServerAddress());
			((Element) doc.getElementsByTagName("CDRTransport").item(0))
					.setTextContent(cdrConfig.getTransport());
			((Element) doc.getElementsByTagName("useADLoginCredentials").item(1)).setTextContent(
					cdrConfig.isUseAdLoginCredentials() ? "TRUE" : "FALSE");
			((Element) doc.getElementsByTagName("CDRUserName").item(0)).setTextContent(cdrConfig.getUserName());
			((Element) doc.getElementsByTagName("CDRPassword").item(0)).setTextContent(cdrConfig.getPassword());

			// The HTTP CONNECT and tunnel settings are copied as they are, with the two booleans
			// written as "TRUE" or "FALSE".
			final HttpTunnelConfig httpTunnelConfig = SettingsManager.getHttpTunnelConfig();
			((Element) doc.getElementsByTagName("HTTPConnectEnable").item(0))
					.setTextContent(httpTunnelConfig.isHttpConnectEnabled() ? "TRUE" : "FALSE");
			((Element) doc.getElementsByTagName("sipHTTPProxyServer").item(0))
					.setTextContent(httpTunnelConfig.getSipHttpProxyServer());
			((Element) doc.getElementsByTagName("sipHTTPProxyPort").item(0))
					.setTextContent(httpTunnelConfig.getSipHttpProxyPort());
			((Element) doc.getElementsByTagName("sipHTTPUserName").item(0))
					.setTextContent(httpTunnelConfig.getSipHttpUserName());
			((Element) doc.getElementsByTagName("sipHTTPPassword").item(0))
					.setTextContent(httpTunnelConfig.getSipHttpPassword());
			((Element) doc.getElementsByTagName("ICEHTTPProxyServer").item(0))
					.setTextContent(httpTunnelConfig.getIceHttpProxyServer());
			((Element) doc.getElementsByTagName("ICEHTTPProxyPort").item(0))
					.setTextContent(httpTunnelConfig.getIceHttpProxyPort());
			((Element) doc.getElementsByTagName("ICEHTTPUserName").item(0))
					.setTextContent(httpTunnelConfig.getIceHttpUserName());
			((Element) doc.getElementsByTagName("ICEHTTPPassword").item(0))
					.setTextContent(httpTunnelConfig.getIceHttpPassword());
			((Element) doc.getElementsByTagName("HttpTunnelEnable").item(0))
					.setTextContent(httpTunnelConfig.isHttpTunnelEnabled() ? "TRUE" : "FALSE");
			((Element) doc.getElementsByTagName("SipHttpTunnelProxy").item(0))
					.setTextContent(httpTunnelConfig.getSipHttpTunnelProxy());
			((Element) doc.getElementsByTagName("SipHttpTunnelPort").item(0))
					.setTextContent(httpTunnelConfig.getSipHttpTunnelPort());
			((Element) doc.getElementsByTagName("MediaHttpTunnelProxy").item(0))
					.setTextContent(httpTunnelConfig.getMediaHttpTunnelProxy());
			((Element) doc.getElementsByTagName("MediaHttpTunnelPort").item(0))
					.setTextContent(httpTunnelConfig.getMediaHttpTunnelPort());
			((Element) doc.getElementsByTagName("MediaHttpConnectProxy").item(0))
					.setTextContent(httpTunnelConfig.getMediaHttpConnectProxy());
			((Element) doc.getElementsByTagName("MediaHttpConnectPort").item(0))
					.setTextContent(httpTunnelConfig.getMediaHttpConnectPort());
			((Element) doc.getElementsByTagName("MediaHttpConnectUserName").item(0))
					.setTextContent(httpTunnelConfig.getMediaHttpConnectUserName());
			((Element) doc.getElementsByTagName("MediaHttpConnectPassword").item(0))
					.setTextContent(httpTunnelConfig.getMediaHttpConnectPassword());
			((Element) doc.getElementsByTagName("RTPMode").item(0))
					.setTextContent(httpTunnelConfig.getRtpMode());
			((Element) doc.getElementsByTagName("TCPBFCPForced").item(0))
					.setTextContent(httpTunnelConfig.getTcpBfcpForced());

			// The DOM's string form is built only when FINE logging is on.
			if (logger.isLoggable(Level.FINE)) {
				logger.fine(doc.toString());
			}

			// A Transformer created without a stylesheet copies the DOM unchanged, writing it over
			// the file's previous contents.
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult fileResult = new StreamResult(provisionFile);
			transformer.transform(source, fileResult);

			// The difference from the start value gives the thread CPU milliseconds spent building
			// the file.
			long currentThreadTimeUsedMillis = SystemClock.currentThreadTimeMillis();
			logger.info("time consume: ProvisionData file creation:"
					+ (currentThreadTimeUsedMillis - createProvisionFileTime));

		} catch (Exception e) {
			// Every failure ends here, leaving the file empty or with its previous contents, and
			// the caller is not told.
			logger.log(Level.SEVERE, "Can not create provision Data File " + e.getClass().getName() + ":"
					+ e.getMessage(), e);
		}
	}

	/**
	 * Rewrites the provision file, then tells the native side over IPC that the configuration
	 * changed and blocks until it answers.
	 */
	public final void sendConfigChange() {

		// Write ProvisionData file to FilesDir.
		createProvisionFile();

		// The file path is passed to sendDisplayName only on the first call for this instance.
		if (!configSent) {
			((CallSignalSender) MainService.getInstance().getCallController()).sendDisplayName(this.provisionFilePath);
			configSent = true;
		}

		// Send ChangedConfigReq and wait for its response.
		CallSignalSender sender = (CallSignalSender) MainService.getInstance().getCallController();
		CallSignalSender.log.info("Send ChangedConfigReq.");
		IpcClient client = sender.connection;
		try {
			if (client.socket == null) {
				IpcClient.LOGGER.severe("socket is null");
			}
			if (client.socket.getOutputStream() == null) {
				IpcClient.LOGGER.severe("socket.getOutputStream() is null");
			}
			if (client.listener == null) {
				IpcClient.LOGGER.severe("listener is null");
			}
			// The response type is registered under a fresh request id before the request is
			// written, so a reply that arrives at once can still be matched to this id.
			int requestId = IdGenerator.nextId();
			ConfigChangedReq request = new ConfigChangedReq();
			client.listener.registerType(ConfigChangedResponse.class, requestId);
			XmlMarshaller.writeMessage(request, requestId, client.socket.getOutputStream());
			client.socket.getOutputStream().flush();
			Object result;
			// The loop holds the listener's responses lock. takeResponse returns null until the
			// reply for this id has arrived, and wait() releases the lock until the responses
			// object is notified. There is no timeout, so the thread blocks until the matching
			// response is stored.
			synchronized (client.listener.responses) {
				// Wait until the listener has received the response for this request.
				while (true) {
					result = client.listener.takeResponse(requestId);
					if (result != null) {
						break;
					}
					client.listener.responses.wait();
				}
			}
			ConfigChangedResponse response = (ConfigChangedResponse) result;
		} catch (Exception e) {
			// Any failure, including an interrupted wait, is logged and not passed on to the
			// caller.
			IpcClient.LOGGER.log(Level.SEVERE, "Catch Exception: " + e.getMessage(), e);
		}
	}

	public static final Logger logger = Logger.getLogger(ProvisionFileWriter.class.getName());
	/**
	 * Shared instance; provisionFilePath and configSent live on it between calls.
	 */
	public static ProvisionFileWriter INSTANCE = new ProvisionFileWriter();
}
