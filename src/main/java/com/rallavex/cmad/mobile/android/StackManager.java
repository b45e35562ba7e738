/*
 * Builds the call stack's provisioning XML file in the app's private files directory and points
 * the call controller at it. createProvisionFile parses a bundled template and overwrites its
 * elements with values from the H.323, SIP, CDR, HTTP-tunnel and managed-provisioning settings,
 * then writes the result to disk. reconfig and debugReconfig run that step, pass the file path to
 * the call controller wrapper once, and then signal a configuration change. PROVISION_PATH is
 * shared state set by createProvisionFile and read by configFilePath and getConfigurationValue, so
 * one of the reconfig methods must run before either of those.
 */
package com.rallavex.cmad.mobile.android;

import android.content.Context;
import android.os.SystemClock;

import com.rallavex.cmad.bean.BeanFactory;
import com.rallavex.cmad.call.data.prov.CDRSetting;
import com.rallavex.cmad.call.data.prov.CallSetting;
import com.rallavex.cmad.call.data.prov.H323Setting;
import com.rallavex.cmad.call.data.prov.HttpProxyTunnelSetting;
import com.rallavex.cmad.call.data.prov.SIPSetting;
import com.rallavex.cmad.mobile.android.app.ApplicationMode;
import com.rallavex.cmad.mobile.android.app.ApplicationModeManager;
import com.rallavex.cmad.mobile.android.common.SettingUtil;
import com.rallavex.cmad.mobile.android.debug.AesEcription;
import com.rallavex.cmad.mobile.android.prov.ProvisionManager;
import com.rallavex.cmad.mobile.android.xml.schema.LoginInfo;
import com.rallavex.cmad.mobile.rpservice.R;

import java.io.File;
import java.io.FileInputStream;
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
 * Used as a single eagerly created instance reached through getInstance, so the path and the
 * path-sent flag are shared by every caller.
 */
public class StackManager {

	private static final Logger LOGGER = Logger.getLogger(StackManager.class.getName());
	
	/**
	 * The two flags use distinct bits, so they can be OR-ed together, for example RegH323Stack |
	 * RegSIPStack gives 0x11.
	 */
	public static final int RegH323Stack = 0x00000001;
	public static final int RegSIPStack = 0x00000010;	

	private static StackManager INSTANCE = new StackManager();
	private static final String PROVISION_FILE = "ProvisionData.xml";

	/**
	 * Stays null until createProvisionFile runs; it is set before any file check, so it holds the
	 * path even when creating the file later fails.
	 */
	private String PROVISION_PATH;

	/**
	 * Set once the path has been handed to the call controller wrapper; volatile so that a thread
	 * reading the flag sees the update made on another thread.
	 */
	private volatile boolean filePathConfiged = false;

	private StackManager() {

	}

	public static StackManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Text values written into the template's on/off elements, such as enableH323 and enableSIP.
	 */
	public final static String ENABLE = "enable";
	public final static String DISABLE = "disable";

	/**
	 * Registration modes written to gatekeeperType and sipServerType, depending on whether a
	 * gatekeeper or SIP registration is configured.
	 */
	public final static String OFF_REGISTRATION = "off";
	public final static String SPECIFY_REGISTRATION = "specify";

	public final static String AES_OFF = "off";
	public final static String AES_ON = "on";
	public final static String AES_AUTO = "auto";

	/**
	 * Regenerates the provisioning file from the template each time it is called. A non-null
	 * aesEcription overrides the saved media encryption setting. Each lookup uses
	 * getElementsByTagName(...).item(n), so a template missing an element yields null and a
	 * NullPointerException. That exception, like every other one here, is caught and logged at the
	 * end, and the file is then left unchanged or, if it was just created, empty.
	 */
	private void createProvisionFile(AesEcription aesEcription) {
		LOGGER.info("ccc. createProvisionFile. begin. aesEcription=" + aesEcription 
				+ ", getCurrentAppStatus=" + 
				ApplicationModeManager.getInstance().getCurrentAppStatus());
		try {
			// SystemClock.currentThreadTimeMillis counts CPU time spent in this thread, not
			// wall-clock time, so the duration logged at the end leaves out time spent blocked on
			// I/O.
			long t = SystemClock.currentThreadTimeMillis();
			Context context = BeanFactory.getContext();
			File provisionDataFile = new File(context.getFilesDir(), PROVISION_FILE);
			PROVISION_PATH = provisionDataFile.getPath();
			// A missing file is created empty first. An existing file that cannot be read or
			// written aborts the whole rebuild through the outer catch.
			if (!provisionDataFile.exists()) {

				provisionDataFile.createNewFile();

			} else if (!provisionDataFile.canRead() || !provisionDataFile.canWrite()){
				throw new IOException("Cannot create provision file to start stack");
			}

			H323Setting h323Setting = SettingUtil.getH323Setting();
			boolean enableH323 = h323Setting.isEnableCall();
			boolean isGkOn = h323Setting.isGKSpecified();
			String gkAddress = h323Setting.getGkAddress();
			String h323Name = h323Setting.getH323Name();
			String h323Ext = h323Setting.getH323Ext();			

			SIPSetting sipSetting = SettingUtil.getSIPSetting();
			boolean enableSIP = sipSetting.isEnableCall();
			String provyServer = sipSetting.getProxyServer();
			String registrarServer = sipSetting.getRegistrarServer();
			int clientPort = sipSetting.getSipClientListeningPort();
			int clientTLSPort = sipSetting.getSipClientListeningTLSPort();
			String transProtocol = sipSetting.getTransProtocol().toString();
			String userName = sipSetting.getUserName();
			String domain = sipSetting.getDomain();
			String authorizationName = sipSetting.getAuthorizationName();
			String password = sipSetting.getSipPassword();

			boolean sdpEnabled = SettingUtil.isEnableSDP();

			// R.raw.pdt is the template whose elements are overwritten below. The stream is closed
			// in the finally block even when parsing fails, and a failure to close is only logged.
			InputStream in = BeanFactory.getContext().getResources().openRawResource(R.raw.pdt);

			Document docInput;
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder documentBuilder = dbf.newDocumentBuilder();
				docInput = documentBuilder.parse(in);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					LOGGER.severe("Occurs exception when closing provision template " + e);
				}
			}
			docInput.getElementsByTagName("enableH323").item(0).setTextContent(enableH323 ? ENABLE : DISABLE);
			
			Node modelName = docInput.getElementsByTagName("supportPortraitMode").item(0);		
			// The hardware codec choice sets the portrait value both in the generated file and in
			// the saved settings, so this method also changes SettingUtil state as a side effect.
			if (SettingUtil.isEnableHardwareCodec()) {
				modelName.setTextContent("false");
				SettingUtil.setSupportPortraitMode(false);
			}
			else {
				modelName.setTextContent("true");
				SettingUtil.setSupportPortraitMode(true);
			}
			
			Node gatekeeperType = docInput.getElementsByTagName("gatekeeperType").item(0);
			if (isGkOn) {
				gatekeeperType.setTextContent(SPECIFY_REGISTRATION);
			} else {
				gatekeeperType.setTextContent(OFF_REGISTRATION);
			}
			docInput.getElementsByTagName("gatekeeperAddress").item(0).setTextContent(gkAddress);

			docInput.getElementsByTagName("h323alias").item(0).setTextContent(h323Name);
			String displayName = SettingUtil.getCMADDisplayName();
			docInput.getElementsByTagName("displayName").item(0).setTextContent(displayName);
			((Element) docInput.getElementsByTagName("e164number").item(0)).setTextContent(h323Ext);
			int clientPortUDP = h323Setting.getH323ClientListeningUDPPort();
			((Element) docInput.getElementsByTagName("h323ClientListeningUDPPort").item(0))
					.setTextContent("" + clientPortUDP);
			int clientPortTCP = h323Setting.getH323ClientListeningTCPPort();
			((Element) docInput.getElementsByTagName("h323ClientListeningTCPPort").item(0))
					.setTextContent("" + clientPortTCP);
			
			// The general calling rate serves as the fallback for any per-protocol rate that is
			// zero or negative. It is also written unchanged into maxTransBW and networkCallRate.
			int bandwidth = SettingUtil.getCallingRate();
			
			// For example, with an H.323 inbound rate of 0 and a calling rate of 768,
			// inboundCallRate gets 768; an inbound rate of 512 would be kept as is.
			int h323inboundRate = h323Setting.getInboundCallRate() > 0 ? h323Setting.getInboundCallRate() : bandwidth;
			int h323outboundRate  = h323Setting.getOutBoundCallRate() > 0 ? h323Setting.getOutBoundCallRate() : bandwidth; 
			
			int sipinboundRate = sipSetting.getInboundCallRate() > 0 ? sipSetting.getInboundCallRate() : bandwidth; 
			int sipoutboundRate = sipSetting.getOutBoundCallRate() > 0 ? sipSetting.getOutBoundCallRate() : bandwidth;
			
			// first occurrence is the SIP rate, second is the H.323 rate
			Node itemSIP_inboundCallRate = docInput.getElementsByTagName("inboundCallRate").item(0);
			Node itemSIP_outboundCallRate = docInput.getElementsByTagName("outboundCallRate").item(0);
			itemSIP_inboundCallRate.setTextContent("" + sipinboundRate);
			itemSIP_outboundCallRate.setTextContent("" + sipoutboundRate);
			
			Node itemSIP_inboundCallRate_1 = docInput.getElementsByTagName("inboundCallRate").item(1);
			Node itemSIP_outboundCallRate_1 = docInput.getElementsByTagName("outboundCallRate").item(1);
			itemSIP_inboundCallRate_1.setTextContent("" + h323inboundRate);
			itemSIP_outboundCallRate_1.setTextContent("" + h323outboundRate);
			
			// H.460 traversal is always written as FALSE, whatever the settings say.
			docInput.getElementsByTagName("h460FireWallTraversal").item(0).setTextContent("FALSE");

			docInput.getElementsByTagName("Model").item(0).setTextContent(
					BeanFactory.getMachineDelegate().getModel());
			docInput.getElementsByTagName("Version").item(0).setTextContent(
					BeanFactory.getContext().getString(R.string.VERSION));
			// The template's provisionServer value is replaced only in Managed mode, and only when
			// the current login info has a non-empty server address; otherwise the template value
			// stays.
			boolean foundaddress = ApplicationModeManager.getInstance().getCurrentAppStatus() == ApplicationMode.Managed;
			if (foundaddress) {
				Node pcItem = docInput.getElementsByTagName("provisionServer").item(0);
				LoginInfo loginInfo = ProvisionManager.getProvManager().getCurrentLoginInfoForProvision();
				if (loginInfo != null) {
					if (loginInfo.getServerAddress() != null && loginInfo.getServerAddress().length() > 0) {
						pcItem.setTextContent(loginInfo.getServerAddress());						
					}
				}
			}
			
			Element aesEcriptionElement = (Element) docInput.getElementsByTagName("aesEcription").item(0);
			
			ApplicationModeManager.getInstance().isFreeVersion();

			final String aes_off = "off";
			final String aes_on = "on";
			final String aes_auto = "auto";

			// An explicit argument (from debugReconfig) wins over the saved media encryption type
			// (used by reconfig, which passes null). In both switches, any value other than OFF or
			// ON is written as auto.
			if (aesEcription != null) {
				switch (aesEcription) {
				case OFF:
					aesEcriptionElement.setTextContent(aes_off);
					break;
				case ON:
					aesEcriptionElement.setTextContent(aes_on);
					break;
				default:
					aesEcriptionElement.setTextContent(aes_auto);

				}
			} else {

				switch (SettingUtil.getMediaEncryptionType()) {
				case OFF:
					aesEcriptionElement.setTextContent(aes_off);
					break;
				case ON:
					aesEcriptionElement.setTextContent(aes_on);
					break;
				default:
					aesEcriptionElement.setTextContent(aes_auto);

				}
			}

			Node contentEnable = docInput.getElementsByTagName("contentEnable").item(0);
			// Content sharing is always enabled in the generated file.
			contentEnable.setTextContent("TRUE");

			((Element) docInput.getElementsByTagName("maxTransBW").item(0)).setTextContent("" + bandwidth);
			((Element) docInput.getElementsByTagName("networkCallRate").item(0)).setTextContent("" + bandwidth);
			((Element) docInput.getElementsByTagName("supportSimpleSDP").item(0)).setTextContent(sdpEnabled ? "true" : "false");

			// NAT and port-range elements are written only in Managed mode; in other modes the
			// template's values stay.
			if (ApplicationModeManager.getInstance().getCurrentAppStatus() == ApplicationMode.Managed) {
				String nat = "off";
				String natWANAddress = "";
                String autoDetectNATAddr = "off";
				CallSetting callSetting = ProvisionManager.getProvManager().getProvisionSetting().getCallSetting();
				// A null or empty NAT config gives natConfig off with autodetection off. auto
				// becomes natConfig on with autodetection on. manual stays manual and takes the
				// WAN address from the provisioned settings. Any other value is written lowercased
				// with an empty WAN address.
				if (callSetting.getNATConfig() != null && !callSetting.getNATConfig().isEmpty()) {
					nat = callSetting.getNATConfig().toLowerCase();
					if (nat.equals("auto")) {
						nat = "on";
                        autoDetectNATAddr = "on";
					} else if (nat.equals("manual")) {
						natWANAddress = callSetting.getNATWANAddress();
                        autoDetectNATAddr = "off";
					}
				}
				((Element) docInput.getElementsByTagName("natConfig").item(0)).setTextContent("" + nat);
				((Element) docInput.getElementsByTagName("natWANAddress").item(0)).setTextContent("" + natWANAddress);
                ((Element) docInput.getElementsByTagName("autoDetectNATAddr").item(0)).setTextContent("" + autoDetectNATAddr);
				
				((Element) docInput.getElementsByTagName("tcpStartPort").item(0)).setTextContent("" + callSetting.getTcpPortStart());
				((Element) docInput.getElementsByTagName("tcpEndPort").item(0)).setTextContent("" + callSetting.getTcpPortEnd());
				((Element) docInput.getElementsByTagName("udpStartPort").item(0)).setTextContent("" + callSetting.getUdpPortStart());
				((Element) docInput.getElementsByTagName("udpEndPort").item(0)).setTextContent("" + callSetting.getUdpPortEnd());
				
				((Element) docInput.getElementsByTagName("useFixedPorts").item(0)).setTextContent("" + callSetting.isUseFixedPorts());
			}

			// The enableSVC value depends on the app mode, the SVC setting and the decoder type.
			Element enableSVCNode = (Element) docInput.getElementsByTagName("enableSVC").item(0);
			
			// SVC is turned off when a hardware decoder is used
			int flag = MachineDetector.getInstance().getDecoderType()==DecoderType.HARDWARE ? 1 : 0;
			
			
            // In LauchMode, a disabled SVC setting forces FALSE; otherwise SVC is TRUE only when
            // the decoder is not hardware. In other modes the SVC setting is not consulted, and
            // only the decoder type decides.
            if (ApplicationModeManager.getInstance().getCurrentAppStatus() == ApplicationMode.LauchMode) {
				if (!SettingUtil.isSVCEnabled()) {
					enableSVCNode.setTextContent("FALSE");						
				}
				else {
					enableSVCNode.setTextContent(flag != 0 ? "FALSE" : "TRUE");
				}
			}
			else {
				enableSVCNode.setTextContent(flag != 0 ? "FALSE" : "TRUE");
			}

			((Element) docInput.getElementsByTagName("AccountIdentifier").item(0)).setTextContent(SettingUtil.getAccountIdentifier());
			((Element) docInput.getElementsByTagName("enableSIP").item(0)).setTextContent(enableSIP ? ENABLE : DISABLE);

			// sipServerType is specify when SIP registration is enabled and off otherwise, the
			// same scheme used for gatekeeperType.
			if (sipSetting.isEnableRegistration()) {
				((Element) docInput.getElementsByTagName("sipServerType").item(0)).setTextContent(SPECIFY_REGISTRATION);
			} else {
				((Element) docInput.getElementsByTagName("sipServerType").item(0)).setTextContent(OFF_REGISTRATION);
			}
			((Element) docInput.getElementsByTagName("sipProxyServer").item(0)).setTextContent(provyServer);
			((Element) docInput.getElementsByTagName("sipRegistarServer").item(0)).setTextContent(registrarServer);			
			((Element) docInput.getElementsByTagName("transport").item(0)).setTextContent(transProtocol);
			((Element) docInput.getElementsByTagName("userName").item(0)).setTextContent(userName);
			((Element) docInput.getElementsByTagName("password").item(0)).setTextContent(password);
			((Element) docInput.getElementsByTagName("domain").item(0)).setTextContent(domain);
			((Element) docInput.getElementsByTagName("authorizationName").item(0)).setTextContent(authorizationName);
			((Element) docInput.getElementsByTagName("sipClientListeningPort").item(0)).setTextContent("" + clientPort);
			((Element) docInput.getElementsByTagName("sipClientListeningTLSPort").item(0)).setTextContent(""
					+ clientTLSPort);
			
			// CDR values are copied as they are. Its useADLoginCredentials flag goes to the second
			// element with that tag (item(1)), so the template must contain at least two.
			CDRSetting cdrSetting = SettingUtil.getCDRSetting();
			((Element) docInput.getElementsByTagName("enableCDR").item(0))
					.setTextContent(cdrSetting.isEnableCDR() ? "TRUE" : "FALSE");
			((Element) docInput.getElementsByTagName("CDRServer").item(0)).setTextContent(cdrSetting.getCdrServer());
			((Element) docInput.getElementsByTagName("CDRServerAddress").item(0)).setTextContent(cdrSetting
					.getCdrServerAddress());
			((Element) docInput.getElementsByTagName("CDRTransport").item(0)).setTextContent(cdrSetting.getTransport());
			((Element) docInput.getElementsByTagName("useADLoginCredentials").item(1)).setTextContent(cdrSetting
					.isUseADLoginCredentials() ? "TRUE" : "FALSE");
			((Element) docInput.getElementsByTagName("CDRUserName").item(0)).setTextContent(cdrSetting.getCdrUserName());
			((Element) docInput.getElementsByTagName("CDRPassword").item(0)).setTextContent(cdrSetting.getCdrPassword());
			
			// HTTP CONNECT and tunnel proxy settings for SIP, ICE and media are copied one to one
			// into the template.
			HttpProxyTunnelSetting httpProxyTunnelSetting = SettingUtil.getHttpProxyTunnelSetting();
			((Element) docInput.getElementsByTagName("HTTPConnectEnable").item(0)).setTextContent(
					httpProxyTunnelSetting.isHttpConnectEnable() ? "TRUE" : "FALSE");
			((Element) docInput.getElementsByTagName("sipHTTPProxyServer").item(0)).setTextContent(
					httpProxyTunnelSetting.getSipHTTPProxyServer());
			((Element) docInput.getElementsByTagName("sipHTTPProxyPort").item(0)).setTextContent(
					httpProxyTunnelSetting.getSipHTTPProxyPort());
			((Element) docInput.getElementsByTagName("sipHTTPUserName").item(0)).setTextContent(
					httpProxyTunnelSetting.getSipHTTPUserName());
			((Element) docInput.getElementsByTagName("sipHTTPPassword").item(0)).setTextContent(
					httpProxyTunnelSetting.getSipHTTPPassword());
			((Element) docInput.getElementsByTagName("ICEHTTPProxyServer").item(0)).setTextContent(
					httpProxyTunnelSetting.getIceHTTPProxyServer());
			((Element) docInput.getElementsByTagName("ICEHTTPProxyPort").item(0)).setTextContent(
					httpProxyTunnelSetting.getIceHTTPProxyPort());
			((Element) docInput.getElementsByTagName("ICEHTTPUserName").item(0)).setTextContent(
					httpProxyTunnelSetting.getIceHTTPUserName());
			((Element) docInput.getElementsByTagName("ICEHTTPPassword").item(0)).setTextContent(
					httpProxyTunnelSetting.getIceHTTPPassword());
			((Element) docInput.getElementsByTagName("HttpTunnelEnable").item(0)).setTextContent(
					httpProxyTunnelSetting.isHttpTunnelEnable() ? "TRUE" : "FALSE");
			((Element) docInput.getElementsByTagName("SipHttpTunnelProxy").item(0)).setTextContent(
					httpProxyTunnelSetting.getSipHttpTunnelProxy());
			((Element) docInput.getElementsByTagName("SipHttpTunnelPort").item(0)).setTextContent(
					httpProxyTunnelSetting.getSipHttpTunnelPort());
			((Element) docInput.getElementsByTagName("MediaHttpTunnelProxy").item(0)).setTextContent(
					httpProxyTunnelSetting.getMediaHttpTunnelProxy());
			((Element) docInput.getElementsByTagName("MediaHttpTunnelPort").item(0)).setTextContent(
					httpProxyTunnelSetting.getMediaHttpTunnelPort());
			((Element) docInput.getElementsByTagName("MediaHttpConnectProxy").item(0)).setTextContent(
					httpProxyTunnelSetting.getMediaHttpConnectProxy());
			((Element) docInput.getElementsByTagName("MediaHttpConnectPort").item(0)).setTextContent(
					httpProxyTunnelSetting.getMediaHttpConnectPort());
			((Element) docInput.getElementsByTagName("MediaHttpConnectUserName").item(0)).setTextContent(
					httpProxyTunnelSetting.getMediaHttpConnectUserName());
			((Element) docInput.getElementsByTagName("MediaHttpConnectPassword").item(0)).setTextContent(
					httpProxyTunnelSetting.getMediaHttpConnectPassword());
			((Element) docInput.getElementsByTagName("RTPMode").item(0)).setTextContent(
					httpProxyTunnelSetting.getRtpMode());
			((Element) docInput.getElementsByTagName("TCPBFCPForced").item(0)).setTextContent(
					httpProxyTunnelSetting.getTcpBFCPForced());
			
			// The document is logged only at FINE level.
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.fine("" + docInput.toString());
			}
			
			
			// A default Transformer serializes the edited DOM over the file. This runs only after
			// every edit above has succeeded, so a failure part way through leaves the earlier
			// file contents in place.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.transform(new DOMSource(docInput), new StreamResult(provisionDataFile));
			
			LOGGER.info("time consume: ProvisionData file creation:" + (SystemClock.currentThreadTimeMillis() - t));

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Can not create provision Data File " 
					+ e.getClass().getName() + ":" + e.getMessage(), e);
		}

	}

	/**
	 * Rebuilds the file and notifies the stack first. Login to the provisioning server follows
	 * only when the saved provision mode is Managed, which is read from SettingUtil rather than
	 * from the current mode used in createProvisionFile.
	 */
	public void provisionSettingAndInitStack() {
		reconfig();
		
		if (SettingUtil.getSavedProvisionMode() == ApplicationMode.Managed) {
			ProvisionManager.getProvManager().loginProvisionServer();
		}
	}	

	
	/**
	 * Sends PROVISION_PATH to the call controller wrapper only on the first call; later calls
	 * return at once because the path does not change within the app's files directory. It relies
	 * on createProvisionFile having set PROVISION_PATH before it runs.
	 */
	private void configFilePath() {
		if (filePathConfiged) {
			return;
		}
		MainService.getInstance().getCallControllerWrapper().setConfigFilePath(PROVISION_PATH);
		filePathConfiged = true;
	}

	/**
	 * The order matters: the file must be rewritten before the path is registered and before
	 * configChanged tells the wrapper to reload it.
	 */
	public void reconfig() {
		createProvisionFile(null);
		configFilePath();
		MainService.getInstance().getCallControllerWrapper().configChanged();
	}
	
	/**
	 * Same sequence as reconfig, except that the given encryption mode is written instead of the
	 * saved media encryption type.
	 */
	public void debugReconfig(AesEcription aesEcription) {
		createProvisionFile(aesEcription);
		configFilePath();
		MainService.getInstance().getCallControllerWrapper().configChanged();
	}
	
	/**
	 * Parses the file at PROVISION_PATH and returns the text of its first aesEcription element. If
	 * PROVISION_PATH is still null, or the file is missing or cannot be parsed, the exception is
	 * logged and defaultValue is returned.
	 */
	public String getConfigurationValue(String Tag, String defaultValue) {
		InputStream fileInputStream = null;
		String returnString = defaultValue;

		try {
			fileInputStream = new FileInputStream(PROVISION_PATH);

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = dbf.newDocumentBuilder();
			Document docInput = documentBuilder.parse(fileInputStream);

			Element contentEnableNode = (Element) docInput.getElementsByTagName("aesEcription").item(0);
			returnString = contentEnableNode.getTextContent();

		} catch (Exception e) {
			LOGGER.severe("Occurs exception when reading from provision Data File "+e);

		} finally {
			// The stream is closed only if it was opened; a failure to close is logged and does
			// not change the value returned.
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (Exception e) {
				LOGGER.severe("Occurs exception when reading from provision Data File "+e);
			}
		}
		return returnString;
	}


}
