package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * 
 * The content model for type MediaStatistics is
 * 
 *        <ul>
 *        <li> element packetsLost - type string, min occurs 0, max occurs 1.
 *        <li> element callRate - type string, min occurs 0, max occurs 1.
 *        <li> element audioProtocol - type string, min occurs 0, max occurs 1.
 *        <li> element audioRate - type string, min occurs 0, max occurs 1.
 *        <li> element audioReceivedPacket - type string, min occurs 0, max
 *        occurs 1.
 *        <li> element audioPacketsLost - type string, min occurs 0, max occurs
 *        1.
 *        <li> element audioJitter - type string, min occurs 0, max occurs 1.
 *        <li> element videoProtocol - type string, min occurs 0, max occurs 1.
 *        <li> element videoFormat - type string, min occurs 0, max occurs 1.
 *        <li> element videoFrameRate - type string, min occurs 0, max occurs 1.
 *        <li> element videoRateUsed - type string, min occurs 0, max occurs 1.
 *        <li> element videoRate - type string, min occurs 0, max occurs 1.
 *        <li> element videoJitter - type string, min occurs 0, max occurs 1.
 *        <li> element videoPacketsLost - type string, min occurs 0, max occurs
 *        1.
 *        <li> element intraFrameSent - type string, min occurs 0, max occurs 1.
 *        <li> element fullIntraFrameRequest - type string, min occurs 0, max
 *        occurs 1.
 *        <li> element overallCPULoad - type string, min occurs 0, max occurs 1.
 *        <li> element errorConcealment - type string, min occurs 0, max occurs
 *        1.
 *        <li> element channelName - type string, min occurs 0, max occurs 1.
 *        <li> element audioEncrypt - type string, min occurs 0, max occurs 1.
 *        <li> element videoEncrypt - type string, min occurs 0, max occurs 1.
 *        <li> element feccEncrypt - type string, min occurs 0, max occurs 1.
 *        <li> element roundTripTime - type string, min occurs 0, max occurs 1.
 *        <li> element packetLoss - type string, min occurs 0, max occurs 1.
 *        <li> element strSSRC - type string, min occurs 0, max occurs 1.
 *        <li> element strCSRC - type string, min occurs 0, max occurs 1.
 *        <li> element strParticipantName - type string, min occurs 0, max
 *        occurs 1.
 *        <li> element packetsCount - type string, min occurs 0, max occurs 1.
 *        <li> element options - type string, min occurs 0, max occurs 1.
 *        <li> element remoteSystemId - type string, min occurs 0, max occurs 1.
 *        </ul>
 * 
 */
@Default
@Root(name = "MediaStatistics")
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
public class MediaStatistics {
 /**
  * Every statistic is kept as text exactly as received, including counts, rates, jitter and times.
  * No numeric range or unit is checked here, so callers must parse each value and handle null,
  * since an absent element leaves its field null.
  */
 @Element(required = false)
 private String packetsLost;
 @Element(required = false)
 private String callRate;
 @Element(required = false)
 private String audioProtocol;
 @Element(required = false)
 private String audioRate;
 @Element(required = false)
 private String audioReceivedPacket;
 /**
  * audioPacketsLost, videoPacketsLost and packetsLost are separate elements, and packetLoss
  * further down is yet another. Each maps to its own XML name, so these similar fields must not be
  * merged or renamed together.
  */
 @Element(required = false)
 private String audioPacketsLost;
 @Element(required = false)
 private String audioJitter;
 @Element(required = false)
 private String videoProtocol;
 @Element(required = false)
 private String videoFormat;
 @Element(required = false)
 private String videoFrameRate;
 @Element(required = false)
 private String videoRateUsed;
 /**
  * videoRate and videoRateUsed are separate elements, read and written independently. Nothing here
  * relates one to the other.
  */
 @Element(required = false)
 private String videoRate;
 @Element(required = false)
 private String videoJitter;
 @Element(required = false)
 private String videoPacketsLost;
 /**
  * intraFrameSent and fullIntraFrameRequest are distinct elements, each holding its own text
  * value.
  */
 @Element(required = false)
 private String intraFrameSent;
 @Element(required = false)
 private String fullIntraFrameRequest;
 /**
  * overallCPULoad is text like the rest, so any percent sign or unit stays in the string.
  */
 @Element(required = false)
 private String overallCPULoad;
 @Element(required = false)
 private String errorConcealment;
 @Element(required = false)
 private String channelName;
 /**
  * audioEncrypt, videoEncrypt and feccEncrypt are strings, not booleans, so whatever text the
  * sender uses passes through unchanged.
  */
 @Element(required = false)
 private String audioEncrypt;
 @Element(required = false)
 private String videoEncrypt;
 @Element(required = false)
 private String feccEncrypt;
 @Element(required = false)
 private String roundTripTime;
 @Element(required = false)
 private String packetLoss;
 /**
  * The element names follow the field names, so the str prefix on strSSRC, strCSRC and
  * strParticipantName is part of the XML and must stay.
  */
 @Element(required = false)
 private String strSSRC;
 @Element(required = false)
 private String strCSRC;
 @Element(required = false)
 private String strParticipantName;
 @Element(required = false)
 private String packetsCount;
 /**
  * options is one string, and any inner structure is left for the caller to split.
  */
 @Element(required = false)
 private String options;
 /**
  * remoteSystemId is optional like every other element here and reads as null when absent.
  */
 @Element(required = false)
 private String remoteSystemId;

 /** audioEncrypt - type string, min occurs 0, max occurs 1. */
 public String getAudioEncrypt() {
  return audioEncrypt;
 }

 /** audioJitter - type string, min occurs 0, max occurs 1. */
 public String getAudioJitter() {
  return audioJitter;
 }

 /** audioPacketsLost - type string, min occurs 0, max occurs 1. */
 public String getAudioPacketsLost() {
  return audioPacketsLost;
 }

 /** audioProtocol - type string, min occurs 0, max occurs 1. */
 public String getAudioProtocol() {
  return audioProtocol;
 }

 /** audioRate - type string, min occurs 0, max occurs 1. */
 public String getAudioRate() {
  return audioRate;
 }

 /** audioReceivedPacket - type string, min occurs 0, 
  * max occurs 1. */
 public String getAudioReceivedPacket() {
  return audioReceivedPacket;
 }

 /** callRate - type string, min occurs 0, max occurs 1. */
 public String getCallRate() {
  return callRate;
 }

 /** channelName - type string, min occurs 0, max occurs 1. */
 public String getChannelName() {
  return channelName;
 }

 /** errorConcealment - type string, min occurs 0, max occurs 1. */
 public String getErrorConcealment() {
  return errorConcealment;
 }

 /** feccEncrypt - type string, min occurs 0, max occurs 1. */
 public String getFeccEncrypt() {
  return feccEncrypt;
 }

 /** fullIntraFrameRequest - type string, min 
  * occurs 0, max occurs 1. */
 public String getFullIntraFrameRequest() {
  return fullIntraFrameRequest;
 }

 /** intraFrameSent - type string, min occurs 0, max occurs 1. */
 public String getIntraFrameSent() {
  return intraFrameSent;
 }

 /** options - type string, min occurs 0, max occurs 1. */
 public String getOptions() {
  return options;
 }

 /** overallCPULoad - type string, min occurs 0, max occurs 1. */
 public String getOverallCPULoad() {
  return overallCPULoad;
 }

 /** packetLoss - type string, min occurs 0, max occurs 1. */
 public String getPacketLoss() {
  return packetLoss;
 }

 /** packetsCount - type string, min occurs 0, max occurs 1. */
 public String getPacketsCount() {
  return packetsCount;
 }

 /** packetsLost - type string, min occurs 0, max occurs 1. */
 public String getPacketsLost() {
  return packetsLost;
 }

 /**
  * Returns remoteSystemId as received, or null when the element was absent.
  */
 public String getRemoteSystemId() {
  return remoteSystemId;
 }

 /** roundTripTime - type string, min occurs 0, max occurs 1. */
 public String getRoundTripTime() {
  return roundTripTime;
 }

 /** strCSRC - type string, min occurs 0, max occurs 1. */
 public String getStrCSRC() {
  return strCSRC;
 }

 /** strParticipantName - type string, min occurs 0, 
  * max occurs 1. */
 public String getStrParticipantName() {
  return strParticipantName;
 }

 /** strSSRC - type string, min occurs 0, max occurs 1. */
 public String getStrSSRC() {
  return strSSRC;
 }

 /** videoEncrypt - type string, min occurs 0, max occurs 1. */
 public String getVideoEncrypt() {
  return videoEncrypt;
 }

 /** videoFormat - type string, min occurs 0, max occurs 1. */
 public String getVideoFormat() {
  return videoFormat;
 }

 /** videoFrameRate - type string, min occurs 0, max occurs 1. */
 public String getVideoFrameRate() {
  return videoFrameRate;
 }

 /** videoJitter - type string, min occurs 0, max occurs 1. */
 public String getVideoJitter() {
  return videoJitter;
 }

 /** videoPacketsLost - type string, min occurs 0, 
  * max occurs 1. */
 public String getVideoPacketsLost() {
  return videoPacketsLost;
 }

 /** videoProtocol - type string, min occurs 0, max occurs 1. */
 public String getVideoProtocol() {
  return videoProtocol;
 }

 /** videoRate - type string, min occurs 0, max occurs 1. */
 public String getVideoRate() {
  return videoRate;
 }

 /** videoRateUsed - type string, min occurs 0, max occurs 1. */
 public String getVideoRateUsed() {
  return videoRateUsed;
 }

 /** audioEncrypt - type string, min occurs 0, max occurs 1. */
 public void setAudioEncrypt(String audioEncrypt) {
  this.audioEncrypt = audioEncrypt;
 }

 /** audioJitter - type string, min occurs 0, max occurs 1. */
 public void setAudioJitter(String audioJitter) {
  this.audioJitter = audioJitter;
 }

 /** audioPacketsLost - type string, min occurs 0, max occurs 1. */
 public void setAudioPacketsLost(String audioPacketsLost) {
  this.audioPacketsLost = audioPacketsLost;
 }

 /** audioProtocol - type string, min occurs 0, max occurs 1. */
 public void setAudioProtocol(String audioProtocol) {
  this.audioProtocol = audioProtocol;
 }

 /** audioRate - type string, min occurs 0, max occurs 1. */
 public void setAudioRate(String audioRate) {
  this.audioRate = audioRate;
 }

 /** audioReceivedPacket - type string, min occurs 0, 
  * max occurs 1. */
 public void setAudioReceivedPacket(String audioReceivedPacket) {
  this.audioReceivedPacket = audioReceivedPacket;
 }

 /** callRate - type string, min occurs 0, max occurs 1. */
 public void setCallRate(String callRate) {
  this.callRate = callRate;
 }

 /** channelName - type string, min occurs 0, max occurs 1. */
 public void setChannelName(String channelName) {
  this.channelName = channelName;
 }

 /** errorConcealment - type string, min occurs 0, max occurs 1. */
 public void setErrorConcealment(String errorConcealment) {
  this.errorConcealment = errorConcealment;
 }

 /** feccEncrypt - type string, min occurs 0, max occurs 1. */
 public void setFeccEncrypt(String feccEncrypt) {
  this.feccEncrypt = feccEncrypt;
 }

 /** fullIntraFrameRequest - type string, min occurs 0, max occurs 1. */
 public void setFullIntraFrameRequest(String fullIntraFrameRequest) {
  this.fullIntraFrameRequest = fullIntraFrameRequest;
 }

 /** intraFrameSent - type string, min occurs 0, max occurs 1. */
 public void setIntraFrameSent(String intraFrameSent) {
  this.intraFrameSent = intraFrameSent;
 }

 /** options - type string, min occurs 0, max occurs 1. */
 public void setOptions(String options) {
  this.options = options;
 }

 /** overallCPULoad - type string, min occurs 0, max occurs 1. */
 public void setOverallCPULoad(String overallCPULoad) {
  this.overallCPULoad = overallCPULoad;
 }

 /** packetLoss - type string, min occurs 0, max occurs 1. */
 public void setPacketLoss(String packetLoss) {
  this.packetLoss = packetLoss;
 }

 /** packetsCount - type string, min occurs 0, max occurs 1. */
 public void setPacketsCount(String packetsCount) {
  this.packetsCount = packetsCount;
 }

 /** packetsLost - type string, min occurs 0, max occurs 1. */
 public void setPacketsLost(String packetsLost) {
  this.packetsLost = packetsLost;
 }

 /**
  * Because the element is not required, null is accepted here and leaves remoteSystemId unset.
  */
 public void setRemoteSystemId(String remoteSystemId) {
  this.remoteSystemId = remoteSystemId;
 }

 /** roundTripTime - type string, min occurs 0, max occurs 1. */
 public void setRoundTripTime(String roundTripTime) {
  this.roundTripTime = roundTripTime;
 }

 /** strCSRC - type string, min occurs 0, max occurs 1. */
 public void setStrCSRC(String strCSRC) {
  this.strCSRC = strCSRC;
 }

 /** strParticipantName - type string, min occurs 0, max occurs 1. */
 public void setStrParticipantName(String strParticipantName) {
  this.strParticipantName = strParticipantName;
 }

 /** strSSRC - type string, min occurs 0, max occurs 1. */
 public void setStrSSRC(String strSSRC) {
  this.strSSRC = strSSRC;
 }

 /** videoEncrypt - type string, min occurs 0, max occurs 1. */
 public void setVideoEncrypt(String videoEncrypt) {
  this.videoEncrypt = videoEncrypt;
 }

 /** videoFormat - type string, min occurs 0, max occurs 1. */
 public void setVideoFormat(String videoFormat) {
  this.videoFormat = videoFormat;
 }

 /** videoFrameRate - type string, min occurs 0, max occurs 1. */
 public void setVideoFrameRate(String videoFrameRate) {
  this.videoFrameRate = videoFrameRate;
 }

 /** videoJitter - type string, min occurs 0, max occurs 1. */
 public void setVideoJitter(String videoJitter) {
  this.videoJitter = videoJitter;
 }

 /** videoPacketsLost - type string, min occurs 0, max occurs 1. */
 public void setVideoPacketsLost(String videoPacketsLost) {
  this.videoPacketsLost = videoPacketsLost;
 }

 /** videoProtocol - type string, min occurs 0, max occurs 1. */
 public void setVideoProtocol(String videoProtocol) {
  this.videoProtocol = videoProtocol;
 }

 /** videoRate - type string, min occurs 0, max occurs 1. */
 public void setVideoRate(String videoRate) {
  this.videoRate = videoRate;
 }

 /** videoRateUsed - type string, min occurs 0, max occurs 1. */
 public void setVideoRateUsed(String videoRateUsed) {
  this.videoRateUsed = videoRateUsed;
 }
}
